/*
 * In onCreate the listeners are set on the PoolProxyChannel singleton before loadConfig and
 * channel.onCreate run, so any callback the channel raises while starting already reaches report.
 * Each listener turns its answer into one line, such as "login" plus the open id or "pay failed"
 * plus the custom value and message, and tests read these lines from results. Every other override
 * calls super first and then passes the same arguments to the channel; onKeyDown is the exception
 * and returns the channel's answer without calling super.
 */
package com.sybevio.app.sdk.example;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.sybevio.app.sdk.PoolProxyChannel;
import com.sybevio.app.sdk.framework.PoolLoginInfo;
import com.sybevio.app.sdk.framework.PoolProxy;
import com.sybevio.app.sdk.framework.PoolSdkConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The host's part, as a game does it: sets the pool framework's listeners, initialises the channel and
 * forwards its lifecycle, key, activity-result and permission calls to PoolProxyChannel. Every answer
 * the game gets is printed and kept in {@link #results}.
 */
public class GameActivity extends AppCompatActivity {

    /**
     * A CopyOnWriteArrayList lets listeners add lines from other threads while a test is reading
     * the list.
     */
    public final List<String> results = new CopyOnWriteArrayList<>();

    private final PoolProxyChannel channel = PoolProxyChannel.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        channel.setCallBackListener((code, msg) -> report("callback " + code + " " + msg));
        channel.setLoginListener(new PoolProxy.LoginListener() {
            @Override
            public void onLoginSuccess(PoolLoginInfo info) {
                report("login " + info.getOpenId());
            }

            @Override
            public void onLoginFailed(String msg) {
                report("login failed " + msg);
            }
        });
        channel.setLogoutListener(() -> report("logout"));
        channel.setExitDialogListener((code, msg) -> report("exit " + code + " " + msg));
        channel.setPayListener((custom, msg) -> report("pay failed " + custom + " " + msg));
        PoolSdkConfig.loadConfig(this);
        channel.onCreate(this);
    }

    private void report(String line) {
        System.out.println("game: " + line);
        results.add(line);
    }

    @Override
    protected void onResume() {
        super.onResume();
        channel.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        channel.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        channel.onDestroy(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is never called, so the channel's return value alone decides whether the
        // key counts as handled.
        return channel.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result reaches the channel, including requests that SDK screens start on
        // this activity, such as the activity popup's request 1234.
        channel.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        channel.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
