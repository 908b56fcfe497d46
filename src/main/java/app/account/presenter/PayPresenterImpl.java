/*
 * Queries an order's payment status through PayManager and sends each result to three places: an
 * analytics pay event, the OrderStatusCallback view, and the SDK-wide callback in TSdkCore when
 * one is set. The pay event combines fields from the status JSON with the product id and currency
 * held in PayManager's current PayInfo.
 */
package app.account.presenter;

import android.app.Activity;
import android.text.TextUtils;

import app.contract.OrderStatusActions;
import app.contract.OrderStatusCallback;

import com.talriria.sdk.oversea.core.api.PayInfo;
import com.talriria.sdk.oversea.core.api.SDKResult;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.manager.AccountManager;
import com.talriria.sdk.oversea.core.manager.PayManager;
import com.talriria.sdk.oversea.core.manager.TrackManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayPresenterImpl implements OrderStatusActions {

    private OrderStatusCallback resultView;

    public PayPresenterImpl(Activity context, OrderStatusCallback resultView) {
        this.resultView = resultView;
    }

    /**
     * Cost, currency and server id come from the status JSON, where optString gives an empty
     * string for a missing key. The goods id comes from PayInfo.
     */
    private void reportPayEvent(JSONObject jsonObject, String orderId){
        AccountManager.getInstance().getLoginData();
        String cost = jsonObject.optString("cost");
        String currency = jsonObject.optString("currency");
        String serverId = jsonObject.optString("s_id");
        PayInfo payInfo = PayManager.getInstance().getPayInfo();
        // a "USD_Cent" pay currency means the cost is given in cents
        boolean isCentCost = !TextUtils.isEmpty(payInfo.getCurrency()) && "USD_Cent".equals(payInfo.getCurrency());
        String productId = payInfo.getProductId();

        Map<String,Object> payParams = new HashMap<String, Object>();
        // With a USD_Cent pay currency, a cost of "499" becomes 499 / 100 = 4.99 and is sent as
        // "4.99"; an empty or non-numeric cost then throws NumberFormatException. For any other
        // currency the cost string passes through as it is.
        payParams.put("revenue", isCentCost? String.valueOf(Double.valueOf(cost)/100): cost);
        // The JSON currency is mapped USD_Cent to USD and RMB to CNY, and any other value is sent
        // unchanged.
        if ("USD_Cent".equals(currency)) {
            payParams.put("currency", "USD");
        }else if ("RMB".equals(currency)) {
            payParams.put("currency", "CNY");
        }else {
            payParams.put("currency", currency);
        }
        payParams.put("content_type", "Android_WEB");
        payParams.put("order_id", orderId);
        payParams.put("s_id", serverId);
        payParams.put("goods_id", productId);

        TrackManager.getInstance().trackPayEvent(payParams);
    }

    @Override
    public void queryOrderStatus(String uid, String order) {
        PayManager.getInstance().queryOrderStatus(uid, order, new PayManager.PayQueryCallback() {
            @Override
            public void onStatus(String status, JSONObject jsonObject, String orderId) {
                // The pay event is reported for every status, whatever its value, before the view
                // is told.
                reportPayEvent(jsonObject, orderId);
                resultView.onOrderStatus(status);
                if (TSdkCore.getInstance().sdkCallback != null){
                    // Result code 5001 carries the status; the failure path uses 5002 with the
                    // error text.
                    TSdkCore.getInstance().sdkCallback.onResult(new SDKResult(5001, null, status));
                }
            }
            @Override
            public void onFail(String error) {
                resultView.onOrderStatusFail(error);
                if (TSdkCore.getInstance().sdkCallback != null){
                    TSdkCore.getInstance().sdkCallback.onResult(new SDKResult(5002, null, error));
                }
            }
        });
    }
}
