package com.sybevio.app.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.OperatorServer;

/**
 * What the start example and the tests share: one operator-server stand-in on 127.0.0.1 for the whole
 * run (the SDK reads its base once), the device's permission grants, and a started game. Connections to
 * any other host (the libraries' own servers, the captcha's image host) go to a closed local port, so
 * nothing leaves this machine.
 */
public final class Host {

    /**
     * Null until server() runs. Tests read this field directly only after startGame or server()
     * has started the server.
     */
    public static OperatorServer server;

    private Host() {
    }

    /** Starts the stand-in once and points the SDK and the pool framework at it. */
    public static synchronized OperatorServer server() {
        // Synchronized and started only once, because the SDK reads its base URL only once.
        if (server == null) {
            try {
                server = OperatorServer.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            // Loopback connects directly. Every other host goes through a proxy on a local port
            // where nothing listens, so the connection fails fast instead of leaving the machine.
            ProxySelector.setDefault(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    // Plain sockets are looked up with the "socket" scheme and need a SOCKS proxy;
                    // anything else gets an HTTP proxy.
                    Proxy.Type closed = "socket".equals(uri.getScheme()) ? Proxy.Type.SOCKS : Proxy.Type.HTTP;
                    return Collections.singletonList("127.0.0.1".equals(uri.getHost()) ? Proxy.NO_PROXY
                            : new Proxy(closed, new InetSocketAddress("127.0.0.1", 9)));
                }

                // Left empty: a refused connection is not retried or reported here.
                @Override
                public void connectFailed(URI uri, SocketAddress address, IOException e) {
                }
            });
            // Set after start, because baseUrl includes the port the server bound.
            System.setProperty("tsdk.api.base", server.baseUrl());
            System.setProperty("pool.server.base", server.baseUrl());
        }
        return server;
    }

    /** Starts the game activity (which initialises the SDK) with the storage permissions granted. */
    public static ActivityController<GameActivity> startGame() {
        server();
        // The grants come before setup, so init runs without asking for permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(GameActivity.class).setup();
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive from other threads). */
    public static void waitFor(BooleanSupplier condition) {
        // Gives up after 15 seconds with an AssertionError.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Runs main-looper tasks posted by HTTP threads, then sleeps so those threads can make
            // progress.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // A final idle runs whatever the answer posted. With a condition that is already true,
        // waitFor only drains the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the game has received the given answer. */
    public static void waitForResult(GameActivity game, String line) {
        waitFor(() -> game.results.contains(line));
    }
}
