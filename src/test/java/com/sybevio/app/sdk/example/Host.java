package com.sybevio.app.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import standin.OperatorServer;

/**
 * What the start example and the tests share: one operator-server stand-in on 127.0.0.1 for the whole
 * run (the SDK reads its base once), the device's permission grants, and a started game.
 */
public final class Host {

    public static OperatorServer server;

    private Host() {
    }

    /** Starts the stand-in once and points the SDK and the pool framework at it. */
    public static synchronized OperatorServer server() {
        if (server == null) {
            try {
                server = OperatorServer.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("tsdk.api.base", server.baseUrl());
            System.setProperty("pool.server.base", server.baseUrl());
        }
        return server;
    }

    /** Starts the game activity (which initialises the SDK) with the storage permissions granted. */
    public static ActivityController<GameActivity> startGame() {
        server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(GameActivity.class).setup();
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive from other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the game has received the given answer. */
    public static void waitForResult(GameActivity game, String line) {
        waitFor(() -> game.results.contains(line));
    }
}
