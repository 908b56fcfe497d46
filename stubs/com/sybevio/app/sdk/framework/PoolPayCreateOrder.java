package com.sybevio.app.sdk.framework;

import android.app.Activity;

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
 * Stand-in for the pool aggregator framework's PoolPayCreateOrder (outside code that no registry
 * serves): POSTs the game's order to the pool server's /pool/createOrder, which answers
 * {"ret":1,"queryId":...,"postAmount":...,"serverId":...,"roleId":...} or {"ret":0,"msg":...},
 * answers the listener on the activity's UI thread, and picks the store product id.
 */
public class PoolPayCreateOrder {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final PoolPayInfo payInfo;
    private final String userId;
    private final String url;

    public PoolPayCreateOrder(PoolPayInfo payInfo, String userId, String url) {
        this.payInfo = payInfo;
        this.userId = userId;
        this.url = url;
    }

    public void createOrder(final Activity activity, final PoolPayOrderListener listener) {
        FormBody body = new FormBody.Builder()
                .add("amount", value(payInfo.getAmount()))
                .add("productName", value(payInfo.getProductName()))
                .add("roleId", value(payInfo.getRoleID()))
                .add("serverId", value(payInfo.getServerID()))
                .add("roleName", value(payInfo.getRoleName()))
                .add("custom", value(payInfo.getCustom()))
                .add("userId", value(userId))
                .build();
        Request request = new Request.Builder().url(url).post(body).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed(activity, listener, "create order fail:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    if (json.optInt("ret") != 1) {
                        failed(activity, listener, json.optString("msg"));
                        return;
                    }
                    final PoolPayOrderInfo orderInfo = new PoolPayOrderInfo(json.optString("queryId"),
                            json.optString("postAmount"), json.optString("serverId"), json.optString("roleId"));
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCreateOrderSuccess(orderInfo);
                        }
                    });
                } catch (JSONException e) {
                    failed(activity, listener, "create order fail:" + e.getMessage());
                }
            }
        });
    }

    /**
     * The store product id the game ships in poolsdk.properties under
     * product.&lt;postAmount&gt;.&lt;productName&gt;, for the amount the pool server confirmed.
     */
    public String getProductIdByAmountAndProductName(PoolPayOrderInfo orderInfo, PoolPayInfo payInfo) {
        return PoolSdkConfig.getConfigByKey("product." + orderInfo.getPostAmount() + "." + payInfo.getProductName());
    }

    private static void failed(Activity activity, final PoolPayOrderListener listener, final String error) {
        PoolSdkLog.logError(error);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onCreateOrderFailed(error);
            }
        });
    }

    /** A form field the game left unset is sent empty. */
    private static String value(String s) {
        return s == null ? "" : s;
    }
}
