package com.sybevio.app.sdk.framework;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the pool aggregator framework's PoolLoginChecker (outside code that no registry
 * serves): POSTs the login's uid and token to {pool server base}/pool/loginCheck, which answers
 * {"ret":1,"uid":...} or {"ret":0,"msg":...}, and answers the login listener on the main thread.
 */
public class PoolLoginChecker {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final PoolLoginInfo info;
    private final PoolProxy.LoginListener listener;

    public PoolLoginChecker(PoolLoginInfo info, PoolProxy.LoginListener listener) {
        this.info = info;
        this.listener = listener;
    }

    public void startCheck() {
        FormBody body = new FormBody.Builder()
                .add("uid", info.getOpenId())
                .add("token", info.getToken())
                .build();
        Request request = new Request.Builder()
                .url(PoolSdkConfig.getPoolServerBase() + "/pool/loginCheck")
                .post(body)
                .build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer(false, "login check fail:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    if (json.optInt("ret") == 1) {
                        PoolProxy.sdkUserId = json.optString("uid");
                        answer(true, null);
                    } else {
                        answer(false, json.optString("msg"));
                    }
                } catch (JSONException e) {
                    answer(false, "login check fail:" + e.getMessage());
                }
            }
        });
    }

    private void answer(final boolean success, final String msg) {
        if (!success) {
            PoolSdkLog.logError(msg);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (success) {
                    listener.onLoginSuccess(info);
                } else {
                    listener.onLoginFailed(msg);
                }
            }
        });
    }
}
