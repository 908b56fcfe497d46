/*
 * Static entry points for the channel modules, each forwarding to a core singleton: TSdkCore for
 * the main thread, product id and channel mark, AccountManager for the login, GlobalState for the
 * debug flag, and ApiClient for HTTP. The two Google methods build the request fields themselves
 * and turn the outcome over to the caller: postGoogleRequest posts a form through postRequest,
 * while postGoogleQuerySkuDetails posts JSON and wraps the server's answer in an SDKResult.
 */
package com.talriria.sdk.oversea.core.api;

import com.talriria.sdk.oversea.core.common.entity.LoginData;
import com.talriria.sdk.oversea.core.common.entity.PurchaseData;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.http.ApiClient;
import com.talriria.sdk.oversea.core.http.ApiUrl;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseData;
import com.talriria.sdk.oversea.core.manager.AccountManager;

import java.util.HashMap;

import app.state.GlobalState;

/**
 * SDK内部接口, used by the channel modules (Google pay, Facebook share, AppsFlyer track); each
 * member hands on to the core class that holds it.
 */
public class InternalAPI {

    public static void runOnUIThread(Runnable runnable) {
        TSdkCore.getInstance().runOnMainThread(runnable);
    }

    public static LoginData getLoginData() {
        return AccountManager.getInstance().getLoginData();
    }

    /**
     * Concatenating with "" turns the int productId into its decimal text, so 1024 becomes "1024".
     */
    public static String getPid() {
        return "" + TSdkCore.getInstance().productId;
    }

    public static String getChannelMark() {
        return TSdkCore.getInstance().channelMark;
    }

    public static boolean getDebug() {
        return GlobalState.isDebug;
    }

    public static void postRequest(String url, HashMap<String, String> params, ApiCallback callback) {
        ApiClient.getInstance().postForm(url, params, callback);
    }

    /**
     * 谷歌支付发货通知: posts the purchase to googleCallBack.
     */
    public static void postGoogleRequest(PurchaseData data, ApiCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // p_id comes from the PurchaseData itself, not from getPid(); only the channel mark is
        // taken from the core.
        params.put("p_id", data.getPid());
        params.put("channel_mark", getChannelMark());
        params.put("orderId", data.getOrderId());
        params.put("gg_orderId", data.getGg_orderId());
        params.put("goodsId", data.getGoodsId());
        params.put("currency", data.getCurrency());
        params.put("cost", data.getCost());
        params.put("originalJson", data.getOriginalJson());
        params.put("signature", data.getSignature());
        postRequest(ApiUrl.API_GOOGLE_PAY, params, callback);
    }

    /**
     * 从服务器查询谷歌商品列表: 5011 with the JSON array of SkuData, or 5012 with the message.
     */
    public static void postGoogleQuerySkuDetails(final TSdkCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("p_id", getPid());
        // These two query fields are fixed: pay style "3" and currency USD go out with every call.
        params.put("paystyle", "3");
        params.put("currency", "USD");
        ApiClient.getInstance().postJson(ApiUrl.API_GOOGLE_QUERY, params, new ApiCallback() {
            @Override
            public void onFailure(Throwable t) {
                // A transport failure gives 5012 with null data and the throwable's message, which
                // may itself be null.
                callback.onResult(new SDKResult(5012, null, t.getMessage()));
            }

            @Override
            public void onSuccess(int status, ResponseData data) {
                // Only ret 1 counts as success; any other ret reports 5012 with the server's msg
                // and no data.
                if (data.getRet() == 1) {
                    callback.onResult(new SDKResult(5011, data.getData(), data.getMsg()));
                } else {
                    callback.onResult(new SDKResult(5012, null, data.getMsg()));
                }
            }
        });
    }
}
