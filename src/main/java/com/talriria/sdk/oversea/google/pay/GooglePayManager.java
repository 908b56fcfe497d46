/*
 * Runs in-app purchases through Google Play billing and reports each paid purchase to the game
 * server for delivery, keeping a SharedPreferences record so unfinished orders survive restarts.
 * pay queries the product, builds a payload stored under the product id, and starts the billing
 * flow; BillingManager then calls onPurchased, which records the purchase by token, copies Play's
 * order data into the payload and consumes it. onConsumed queues a handler message that sends the
 * payload to the server, and on a network failure the send is queued again with a growing delay
 * until a cap drops the order. The singleton's maps, prefs and handler are shared by all these
 * paths, and initialize must run before pay or any query because it creates the prefs, editor and
 * billing manager. At startup, stored payloads that already carry a token are sent again, and
 * updating role data re-queries unconsumed purchases.
 */
package com.talriria.sdk.oversea.google.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.talriria.sdk.oversea.core.api.InternalAPI;
import com.talriria.sdk.oversea.core.api.SDKResult;
import com.talriria.sdk.oversea.core.api.TSdkCallback;
import com.talriria.sdk.oversea.core.callback.Callback;
import com.talriria.sdk.oversea.core.callback.RequestCodeOffset;
import com.talriria.sdk.oversea.core.callback.TLCallbackManager;
import com.talriria.sdk.oversea.core.common.entity.OrderData;
import com.talriria.sdk.oversea.core.common.entity.PurchaseData;
import com.talriria.sdk.oversea.core.common.entity.RoleData;
import com.talriria.sdk.oversea.core.common.entity.SkuData;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.http.ApiUrl;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseData;
import com.talriria.sdk.oversea.core.manager.TrackManager;
import com.talriria.sdk.oversea.core.pay.TLSdkAbsPay;
import com.talriria.sdk.oversea.core.utils.LogUtils;
import com.talriria.sdk.oversea.core.utils.SDKUtils;
import com.talriria.sdk.oversea.core.utils.ToastUtils;
import com.talriria.sdk.oversea.google.purchase.BillingManager;
import com.talriria.sdk.oversea.google.purchase.CurrencyRegion;
import com.talriria.sdk.oversea.google.pay.entity.GGPayloadData;
import com.talriria.sdk.oversea.google.pay.entity.SkuDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance holds all pending-order state, so every billing callback and handler message
 * works on the same maps, prefs and flow payload.
 */
public class GooglePayManager extends TLSdkAbsPay implements Handler.Callback, BillingManager.BillingCallback{

    /**
     * Store named gg_pay_info. Each key is a product id and each value an encoded payload, written
     * when a flow starts and again after purchase. The entry is removed once the server confirms
     * or retries give up.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private BillingManager billingManager;
    /**
     * Request code under which initialize registers an activity-result callback; that callback
     * only logs and reports the result as handled.
     */
    private static final int requestCode = RequestCodeOffset.GGIabBilling.toRequestCode();
    private Activity activity;

    // 是否正在支付中
    private boolean payInProgress = false;

    /**
     * Purchases waiting for consume or server confirmation, keyed by purchase token. Message 2
     * resolves its token here, and a missing entry is logged as a lost order.
     */
    private Map<String, Purchase> pendingPurchases = new HashMap<>();
    /**
     * In-memory copy of the stored payloads, keyed by product id like the prefs. A second order
     * for the same product replaces the first.
     */
    private Map<String,GGPayloadData> payloadCache = new HashMap<>();
    /**
     * Order id appended to result toasts. pay sets it, and each server send replaces it with the
     * payload's order id.
     */
    private String currentOrderId ="";
    /**
     * Reused product query list; pay and querySkuDetails clear it before filling it.
     */
    private List<QueryProductDetailsParams.Product> productList = new ArrayList<>();

    // 单例实例
    private static GooglePayManager instance = null;

    /**
     * Private so that getInstance is the only way to obtain the shared object.
     */
    private GooglePayManager() {}

    /**
     * Payload of the most recent flow. It is assigned only in buildAndCachePayload, so after the
     * first flow it stays set, and later purchases are matched against its product id.
     */
    private GGPayloadData payloadData = null;

    /**
     * Bound to the looper of the thread that first calls getInstance. That call must therefore
     * come from a thread with a looper, normally the main thread, and all queued messages run on
     * it.
     */
    private Handler handler = new Handler(Looper.myLooper(),this);

    /**
     * Callback of the latest pay call; notifyResult sends every result code to it, including
     * results from background delivery.
     */
    private TSdkCallback payCallback;
    private OrderData orderData;

    /**
     * Set by updateRoleData; registerOrder sends nothing while it is null.
     */
    private RoleData roleData = null;
    /**
     * Pid used by tracking. With the value 33, trackPayEvent and trackPayFailed divide amounts by
     * 100.
     */
    private int orderPid;
    /**
     * Copied from the order in pay; when true, tracking also divides amounts by 100.
     */
    private boolean isBranch;


    private String buildAndCachePayload(String account, int pid, String orderId,
                                        String productId,String amount,String currency,String role) {

        // Starts with a try count of 1 and not paid, so the first server send raises the count to
        // 2. The payload is not put in payloadCache until the purchase arrives.
        GGPayloadData data = new GGPayloadData();
        data.setGoodsId(productId);
        data.setOrderId(orderId);
        data.setCost(amount);
        data.setCurrency(currency);
        data.setPid(pid);
        data.setName(role);

        data.setAccount(account);
        data.setTimePlus(1);
        data.setHasPay(false);
        payloadData = data;
        LogUtils.d("GG iab-billing : 添加本地缓存-->" + payloadData.toString());

        // Stored under the product id, overwriting any earlier entry for that product;
        // decodeSpecial reverses the encoding when restoreCachedPurchase or
        // notifySupplementDelivery reads it back.
        String encode = SDKUtils.encodeSpecial(payloadData.toString());
        prefsEditor.putString(productId, encode).apply();

        // The returned text is only logged by launchPurchaseFlow.
        return data.toString();
    }

    /**
     * 当支付有结果时，回调
     *
     * @param code  结果码
     * @param msg   结果说明
     */
    private void notifyResult(int code,String msg, final String data) {

        // Code 5001 (Play reports the purchase) and code 5010 (server confirmed) show no toast;
        // every other code shows the message with the current order id. Every call clears
        // payInProgress.
        if(code != 5001 && code != 5010){
            ToastUtils.showLong(msg+"("+ResourcesUtils.getString("tling_sdk_text_order",activity)+currentOrderId+")");
        }

        if(payCallback != null){
            payCallback.onResult(new SDKResult(code, data,msg ));
        }

        if(payInProgress){
            payInProgress = false;
        }
    }

    /**
     * 通知发货
     * @param purchase
     */
    private void notifyDelivery(final Purchase purchase){
        LogUtils.d("GG iab-billing : notifyAllDelivery 通知发货");
        LogUtils.d("GG iab-billing : 商品:"+ purchase.getProducts().get(0)+",订单:"+purchase.getOrderId()+", 通知发货");
        // Queues message 2 with the purchase token unless message 2 for that token is already
        // waiting; handleMessage then finds the purchase and its cached payload.
        if(!handler.hasMessages(2,purchase.getPurchaseToken())){
            handler.sendMessage(handler.obtainMessage(2,purchase.getPurchaseToken()));
        }
    }

    /**
     * 延迟通知给服务端
     */
    private void notifyDeliveryDelayed(final Purchase purchase,int what,long delay,Throwable throwable){

        // The delay is in milliseconds, 5000 times the try count squared. For a fresh payload the
        // first failure has count 2 and waits 20000. Count 63 waits 19845000, while count 64 would
        // need 20480000, which passes the limit and drops the order.
        if(delay <= 20000000L){
            LogUtils.d("GG iab-billing : notifyAllDeliveryDelay 通知发货");
            LogUtils.d("GG iab-billing : 商品:"+ purchase.getProducts().get(0)+",订单:"+purchase.getOrderId()+", 通知发货");
            // Sends the same what code with the token again, so handleMessage looks the purchase
            // and payload up anew and doNotifyDelivery raises the count for the next wait.
            handler.sendMessageDelayed(handler.obtainMessage(what,purchase.getPurchaseToken()),delay);

        }else{
            LogUtils.d("GG iab-billing : notifyAllDeliveryDelay 通知发货超过次数，已丢单");

            // Giving up removes the order from both maps and from prefs, so startup re-delivery no
            // longer finds it. The last network error's message is appended to the 5006 result.
            if(pendingPurchases.containsKey(purchase.getPurchaseToken())){
                pendingPurchases.remove(purchase.getPurchaseToken());
            }
            if(payloadCache.containsKey(purchase.getProducts().get(0))){
                payloadCache.remove(purchase.getProducts().get(0));
            }

            prefsEditor.remove(purchase.getProducts().get(0)).apply();

            LogUtils.d("GG iab-billing : 去掉缓存的订单");

            notifyResult(5006, ResourcesUtils.getString("tling_sdk_text_delivery_fail",activity)+throwable.getMessage(),null);

        }
    }

    /**
     * 通知服务端
     *
     * @param payLoadData       payload
     *
     */
    private void doNotifyDelivery(final Purchase purchase,final int what, final GGPayloadData payLoadData) {

        LogUtils.d("GG iab-billing : doNotifyDelivery ");
        // A null payload, for example message 3 for a product whose cache entry was already
        // removed, sends nothing and reports no result.
        if (payLoadData == null) {
            LogUtils.d("GG iab-billing : PayLoadData == null");
            return;
        }

        currentOrderId = payLoadData.getOrderId();

        // Counts attempts on the in-memory payload, restarting at 1 if the count is zero or less.
        // The count sets the wait used after a network failure.
        if(payLoadData.getTimePlus() > 0){
            payLoadData.setTimePlus(payLoadData.getTimePlus()+1);
        }else{
            payLoadData.setTimePlus(1);
        }

        PurchaseData purchaseData = new PurchaseData();
        purchaseData.setGoodsId(payLoadData.getGoodsId());
        purchaseData.setOrderId(payLoadData.getOrderId());
        purchaseData.setCurrency(payLoadData.getCurrency());
        purchaseData.setCost(payLoadData.getCost());
        purchaseData.setPid(""+payLoadData.getPid());

        String orderId = "";

        // With no Purchase (startup re-delivery), the signature, receipt JSON and Play order id
        // come from the payload stored after purchase. Otherwise they come straight from the live
        // Purchase.
        if(purchase == null){
            purchaseData.setSignature(payLoadData.getSignature());
            purchaseData.setOriginalJson(payLoadData.getOriginalJson());
            orderId = payLoadData.getPayOrderId();
        }else{
            purchaseData.setSignature(purchase.getSignature());
            purchaseData.setOriginalJson(purchase.getOriginalJson());
            orderId = purchase.getOrderId();
        }

        purchaseData.setGg_orderId(orderId);


        // The server confirms with ret 1, which clears the order everywhere. Any other ret reports
        // 5006 and keeps the stored entry, so a later startup sends it again if it has a token.
        InternalAPI.postGoogleRequest(purchaseData,new ApiCallback() {
            @Override
            public void onSuccess(int code, ResponseData data) {

                LogUtils.d("GG iab-billing : 发货回调--》"+data);

                if(data.getRet() == 1){
                    // Removes the order by the payload's token and product id, the same keys under
                    // which onPurchased and savePurchasePayload stored it.
                    if(pendingPurchases.containsKey(payLoadData.getToken())){
                        pendingPurchases.remove(payLoadData.getToken());
                    }
                    if(payloadCache.containsKey(payLoadData.getGoodsId())){
                        payloadCache.remove(payLoadData.getGoodsId());
                    }

                    prefsEditor.remove(payLoadData.getGoodsId()).apply();

                    LogUtils.d("GG iab-billing : 去掉缓存的订单");

                    notifyResult(5010,"consume successful.",null);
                    LogUtils.d("GG iab-billing : doNotifyDelivery Success");

                }else{

                    LogUtils.d("GG iab-billing : doNotifyDelivery Fail -->"+data.getMsg());

                    notifyResult(5006, ResourcesUtils.getString("tling_sdk_text_delivery_fail",activity)+data.getMsg(),null);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                LogUtils.d("GG iab-billing : doNotifyDelivery Fail -->"+throwable.getMessage());

                // Only live purchases are retried. A network failure during startup re-delivery
                // reports nothing and leaves the prefs entry for the next start.
                if(purchase != null){
                    // The int product is widened to long; for example, count 3 gives 5000*3*3 =
                    // 45000 ms.
                    notifyDeliveryDelayed(purchase,what, 5000*payLoadData.getTimePlus()*payLoadData.getTimePlus(),throwable);
                }
            }
        });

    }

    /**
     * Marks the flow's payload as paid by copying in Play's order id, token, receipt JSON and
     * signature. It then stores the payload under the purchase's first product id, caches it, and
     * consumes the purchase with the payload text so onConsumed can track it. Prefs are written
     * before consuming, so the paid record exists even if the app stops before delivery.
     */
    private void savePurchasePayload(Purchase purchase, GGPayloadData payloadData) {

        payloadData.setPayOrderId(purchase.getOrderId());
        payloadData.setToken(purchase.getPurchaseToken());
        payloadData.setOriginalJson(purchase.getOriginalJson());
        payloadData.setSignature(purchase.getSignature());
        payloadData.setHasPay(true);

        String encode = SDKUtils.encodeSpecial(payloadData.toString());
        prefsEditor.putString(purchase.getProducts().get(0), encode).apply();
        payloadCache.put(purchase.getProducts().get(0), payloadData);

        consumeWithPayload(purchase, payloadData.toString());
    }

    private void consumeWithPayload(Purchase purchase, String payload) {

        LogUtils.d("GG iab-billing : inConsume : payloadData -->" + payload + "\n+purchase id:"+ purchase.getProducts().get(0));
        // The result arrives in onConsumed with this payload; an empty payload makes tracking skip
        // the event there.
        billingManager.consume(purchase, payload);
    }

    private void queryDetailsAgain(final TSdkCallback callback){

        // Used when Play cannot answer: asks the server for its product list and rebuilds it as
        // SkuDetail items. It reports 5011 with the joined text, or 5012 with the server message.
        InternalAPI.postGoogleQuerySkuDetails(new TSdkCallback() {
            @Override
            public void onResult(SDKResult result) {
                if (result.code == 5011) {

                    JsonParser parser = new JsonParser();
                    LogUtils.d("二次查询："+result.data);
                    JsonArray array = parser.parse(result.data).getAsJsonArray();

                    Gson gson = new Gson();
                    SkuData bean;

                    StringBuilder temp = new StringBuilder();
                    temp.append("[");

                    for (int i = 0; i < array.size(); i++) {
                        bean = gson.fromJson(array.get(i), SkuData.class);
                        SkuDetail data = new SkuDetail();
                        data.setProductId(bean.getCommodity_id());
                        // Server amounts always get a dollar sign whatever the currency field
                        // holds; for example, amount 4.99 becomes "$4.99". The type is fixed to
                        // inService, while Play items carry Play's product type.
                        data.setPrice("$" + bean.getAmount());
                        data.setPrice_currency_code(bean.getCurrency());
                        data.setDescription(bean.getName());
                        data.setType("inService");

                        // Closes the array after the last item and puts a comma after the others,
                        // so two items give [a,b].
                        temp.append(i == array.size() - 1 ? data.toString() + "]" : data.toString() + ",");
                    }
                    callback.onResult(new SDKResult(5011, temp.toString(), "查询成功"));
                }else{
                    callback.onResult(new SDKResult(5012, null, "查询失败"+result.msg));
                }
            }
        });
    }

    /**
     * 支付埋点
     * @param data
     */
    private void trackPayEvent(String data){
        LogUtils.d("GG iab-billing : eventTrack -->" + data);

        // Consumes done with an empty payload, such as purchases with no stored record, send no
        // event.
        if (TextUtils.isEmpty(data))
            return;

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data);

            String cost = jsonObject.optString("cost");
            String currency = jsonObject.optString("currency");
            String roleName = jsonObject.optString("name");
            String orderId = jsonObject.optString("orderId");
            String goodsId = jsonObject.optString("goodsId");
            String goodsName = jsonObject.optString("goodsName");
            String payOrderId = jsonObject.optString("payOrderId");
            String account = jsonObject.optString("account");

            Map<String, Object> payParams = new HashMap<>();

            // Amounts are treated as cents for pid 33 and for branch orders, so cost 499 becomes
            // 4.99; other orders pass the cost through unchanged. A non-numeric cost throws
            // NumberFormatException, which onConsumed catches.
            if(orderPid == 33){
                cost = String.valueOf(Double.valueOf(cost)/100);
            }else{
                if(isBranch){
                    cost = String.valueOf(Double.valueOf(cost)/100);
                }
            }

            payParams.put("revenue", cost);

            // USD_Cent and RMB are mapped to the standard codes USD and CNY; any other code is
            // sent as stored.
            if ("USD_Cent".equals(currency)) {
                payParams.put("currency", "USD");
            } else if ("RMB".equals(currency)) {
                payParams.put("currency", "CNY");
            } else {
                payParams.put("currency", currency);
            }

            payParams.put("content_type", "Android_GG");
            payParams.put("order_id", orderId);
            payParams.put("goods_id", goodsId);
            payParams.put("pay_order_id", payOrderId);
            payParams.put("role_name", roleName);
            TrackManager.getInstance().trackPayEvent(payParams);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 启动支付界面
     *
     * @param purchaseList 商品详情参数列表
     */
    private void launchPurchaseFlow(String account, int pid,String productId,String orderId,
                                    String amount, String currency,String roleName,ArrayList<BillingFlowParams.ProductDetailsParams> purchaseList){

        // Stored because trackPayEvent reads orderPid, not the pid inside the payload.
        orderPid = pid;

        String payload = buildAndCachePayload(account,pid,orderId,productId,amount,currency,roleName);
        LogUtils.d("GG iab-billing : launchPurchaseFlow. payload -->" + payload);
        // The first argument joins pid and the order's uid with an underscore, so pid 12 and uid
        // 345 give "12_345". The outcome comes back through onPurchased or onError.
        billingManager.launchBillingFlow(pid+"_"+orderData.getUid(),purchaseList);
    }

    public static GooglePayManager getInstance() {
        // Synchronized so that concurrent first calls create only one instance.
        synchronized (GooglePayManager.class) {
            if (instance == null) {
                instance = new GooglePayManager();
            }
            return instance;
        }
    }

    /**
     * Connection readiness needs no action here; pending purchases are queried through
     * updateRoleData instead.
     */
    @Override
    public void onReady() {

    }

    /**
     * 订单丢失，再次通知服务器
     * @param msg
     * @return
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Message 1 re-queries unconsumed purchases. Message 2 carries a purchase token and sends
        // that live purchase to the server. Message 3 carries a product id and sends a stored
        // payload with no Purchase object. Other codes are left unhandled.
        switch (msg.what) {
            case 1:
                billingManager.queryPurchases();
                return true;
            case 2:
                String token = (String) msg.obj;

                if(!TextUtils.isEmpty(token)){

                    // A token with no pending purchase, such as one already confirmed and removed,
                    // is only logged.
                    Purchase purchase = pendingPurchases.get(token);

                    if(purchase != null){
                        LogUtils.d("通知的商品 id:"+purchase.getProducts().get(0));
                        // The payload is looked up by the purchase's first product id. If none is
                        // cached, doNotifyDelivery returns without sending.
                        GGPayloadData payLoadData = payloadCache.get(purchase.getProducts().get(0));
                        doNotifyDelivery(purchase,2,payLoadData);
                    }else{
                        LogUtils.d("GG iab-billing : Google 订单丢失");
                    }
                }

                return true;
            case 3:
                String productId = (String) msg.obj;

                if(!TextUtils.isEmpty(productId)){
                    GGPayloadData payLoadData = payloadCache.get(productId);
                    LogUtils.d("GG iab-billing : 需要补发货");
                    doNotifyDelivery(null,3,payLoadData);
                }
                return true;

        }
        return false;
    }


    

    private void restoreCachedPurchase(Purchase purchase){

        // Used when no flow payload is in memory, for example after a restart. With no stored
        // entry, or text that does not parse, the purchase is consumed with an empty payload.
        // onConsumed then sends no tracking event, and delivery finds a payload only if one is
        // already cached.
        String payload = prefs.getString(purchase.getProducts().get(0), "");
        LogUtils.d("GG iab-billing : queryInventory :payload ="+payload);

        if(TextUtils.isEmpty(payload)){
            consumeWithPayload(purchase, "");
            return;
        }

        String decode = SDKUtils.decodeSpecial(payload);

        LogUtils.d("GG iab-billing : 读取本地缓存-->" + decode);
        GGPayloadData payLoadData = null;
        try {
            if(!TextUtils.isEmpty(decode)){
                Gson gson = new Gson();
                payLoadData = gson.fromJson(decode,GGPayloadData.class);
                // Restores the pid so that revenue scaling in trackPayEvent matches the original
                // order.
                orderPid = payLoadData.getPid();

                // Fills Play's purchase data into the restored payload and writes it back, so
                // startup re-delivery can send it without a Purchase object.
                payLoadData.setPayOrderId(purchase.getOrderId());
                payLoadData.setToken(purchase.getPurchaseToken());
                payLoadData.setOriginalJson(purchase.getOriginalJson());
                payLoadData.setSignature(purchase.getSignature());
                payLoadData.setHasPay(true);

                String encode = SDKUtils.encodeSpecial(payLoadData.toString());
                prefsEditor.putString(purchase.getProducts().get(0), encode).apply();
                payloadCache.put(purchase.getProducts().get(0), payLoadData);
            }

        } catch (JsonSyntaxException e) {
            // A stored value that is not valid JSON is only printed, and the purchase is consumed
            // without a payload.
            e.printStackTrace();
        }

        if(payLoadData != null){
            consumeWithPayload(purchase, payLoadData.toString());
        }else{
            consumeWithPayload(purchase, "");
        }
    }

    @Override
    public void onError(int state, String errorMsg) {

        LogUtils.d("GG iab-billing : onError : state ->"+state+",error -->"+errorMsg);

        // States 0 and 4 and any unknown state are reported only while a pay call is running, as
        // failure 5002 with a failure event. State 1 reports a cancel (5003) and state 2 a failure
        // (5002) even when no pay is running. State 3 reports 5006 with no event.
        switch (state){
            case 0:
                if(!payInProgress)
                    return;

                trackPayFailed(orderData);
                notifyResult(5002,errorMsg, null);

                break;

            case 1:
                notifyResult(5003,ResourcesUtils.getString("tling_sdk_text_pay_cancel",activity), null);
                break;

            case 2:
                trackPayFailed(orderData);
                notifyResult(5002,errorMsg, null);
                break;

            case 3:
                notifyResult(5006,errorMsg, null);
                break;

            case 4:
                if(!payInProgress)
                    return;

                trackPayFailed(orderData);
                notifyResult(5002,errorMsg, null);

                break;
            default:
                if(!payInProgress)
                    return;

                trackPayFailed(orderData);
                notifyResult(5002,errorMsg, null);
        }

    }

    @Override
    public void notifySupplementDelivery() {

        LogUtils.d("GG iab-billing :  notifySupplementDelivery()");

        // Returns if initialize has not created the prefs yet.
        if(prefs == null)
            return;

        // Every stored entry is decoded and cached by goods id. Only entries that carry a token,
        // meaning they were written after Play reported the purchase, are queued as message 3;
        // entries from flows that never completed stay cached only.
        Map<String, ?> payloads = prefs.getAll();
        ArrayList<Map.Entry<String,?>> entries = new ArrayList<>();
        for (Map.Entry<String, ?> entry : payloads.entrySet()) {
            // The cast holds because every value this class writes to the store is a string.
            String value = (String) entry.getValue();

            String decode = SDKUtils.decodeSpecial(value);

            LogUtils.d("GG iab-billing : 读取本地缓存-->" + decode);
            GGPayloadData payLoadData;
            try {
                if(!TextUtils.isEmpty(decode)){
                    Gson gson = new Gson();
                    payLoadData = gson.fromJson(decode,GGPayloadData.class);
                    payloadCache.put(payLoadData.getGoodsId(), payLoadData);

                    if(!TextUtils.isEmpty(payLoadData.getToken()) && !handler.hasMessages(3,payLoadData.getToken())){
                        LogUtils.d("GG iab-billing : 补发货-->"+payLoadData);
                        handler.sendMessage(handler.obtainMessage(3,payLoadData.getGoodsId()));
                    }
                }

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    public void initialize(Activity activity, TSdkCallback callback) {

        Log.d("GG iab-billing : ", "初始化谷歌支付模块");

        // Must run before pay, the queries or updateRoleData, since they use the prefs, the editor
        // and the billingManager created here.
        this.activity = activity;
        prefs = activity.getSharedPreferences("gg_pay_info", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        billingManager = new BillingManager(activity, this);

        TLCallbackManager.getInstance().registerCallbackImpl(requestCode, new Callback() {

            @Override
            public boolean onActivityResult(int resultCode, Intent intent) {

                LogUtils.d("GG iab-billing : resultCode :"+resultCode+" ,data :"+intent);

                return true;
            }
        });

        // Sends stored paid orders again at once, so deliveries cut short by an earlier exit are
        // retried.
        notifySupplementDelivery();

    }

    public void updateRoleData(Activity activity,RoleData roleData) {
        this.roleData = roleData;
        // Message 1 makes the handler call queryPurchases, whose answer arrives in
        // onPurchasesResult. The role is used later by registerOrder.
        handler.sendEmptyMessage(1);
    }

    /**
     * 消耗成功后，回调
     *
     * @param result        状态
     * @param purchaseToken
     */
    @Override
    public void onConsumed(BillingResult result,String purchaseToken,String payload) {
        LogUtils.d("GG iab-billing : Consume finished. Purchase: " + purchaseToken + ", result: " + result.getDebugMessage());

       // For product event001 it registers an order with the role data instead of sending the
       // payload; otherwise it queues message 2. A token that is not pending is skipped, but the
       // payload is still tracked.
       Purchase purchase = pendingPurchases.get(purchaseToken);
       if(purchase != null){
          Log.d("GG iab-billing : ", "purchase id :" + purchase.getProducts().get(0));
           if("event001".equals(purchase.getProducts().get(0))){
               registerOrder(purchase);
           }else{
               notifyDelivery(purchase);
           }
       }

        // Tracking errors, including a non-numeric amount, are caught so the consume callback
        // finishes.
        try{
            trackPayEvent(payload);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onPurchased(List<Purchase> purchases) {
        LogUtils.d("GG iab-billing : onPurchasesUpdated : "+purchases.size());
        for (Purchase purchase : purchases) {
            LogUtils.d("purchase == id:" + purchase.getProducts().get(0) + " state :" + purchase.getPurchaseState()+" 是否已购买 :"+purchase.isAcknowledged());
            // Only PURCHASED states are handled; PENDING purchases are logged and left for a later
            // update or query.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

                // Code 5001 is reported as soon as Play reports the purchase, before the server
                // confirms; the server result follows later as 5010 or 5006.
                notifyResult(5001, ResourcesUtils.getString("tling_sdk_pay_success",activity),null);

                LogUtils.d("GG iab-billing : purchase token: " + purchase.getPurchaseToken());
                pendingPurchases.put(purchase.getPurchaseToken(), purchase);
                // A purchase matching the current flow's product gets that payload completed and
                // saved. A different product is consumed with no payload. With no flow in this
                // session, the stored payload is restored from prefs.
                if (payloadData != null) {
                    LogUtils.d("GG iab-billing : mPayLoadData.toString() : " + payloadData.toString());
                    LogUtils.d("GG iab-billing : purchase.getProducts() : " + purchase.getProducts().get(0) + ",payloadData.getGoodsId() :" + payloadData.getGoodsId());

                    if (purchase.getProducts().get(0).equals(payloadData.getGoodsId())) {
                        savePurchasePayload(purchase, payloadData);
                    } else {
                        consumeWithPayload(purchase, "");
                    }
                } else {
                    restoreCachedPurchase(purchase);
                }

            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                LogUtils.d("GG iab-billing : 支付未完成状态 : " + purchase.getProducts().get(0));
            }
        }
    }

    public void registerOrder(final Purchase purchase){

        // Without role data nothing is sent, and the purchase stays in pendingPurchases.
        if(roleData != null){
            HashMap<String,String> hashMap = new HashMap<>();
            hashMap.put("account",InternalAPI.getLoginData().getAccount());
            hashMap.put("p_id",InternalAPI.getPid());
            hashMap.put("s_id",""+roleData.getSid());
            hashMap.put("role_id",roleData.getRoleId());
            hashMap.put("name",roleData.getName());
            hashMap.put("remark",roleData.getRemark());
            hashMap.put("channel","Android");
            hashMap.put("productId",purchase.getProducts().get(0));
            hashMap.put("channel_mark", InternalAPI.getChannelMark());
            // This request reports a zero amount in USD together with the Play order id, not the
            // payload's price.
            hashMap.put("amount","0");
            hashMap.put("currency","USD");

            hashMap.put("pay_order",purchase.getOrderId());

            Log.d("GG iab-billing : ","RegOrder =="+hashMap.toString()
                    +"\nSignature :"+purchase.getSignature()
                    + "\nOriginalJson :"+purchase.getOriginalJson()
                    +"\nPurchaseToken :"+purchase.getPurchaseToken());
            InternalAPI.postRequest(ApiUrl.API_GOOGLE_REG_ORDER, hashMap, new ApiCallback() {
                @Override
                public void onSuccess(int code, ResponseData data) {
                    if(data.getRet() == 1){
                        if(pendingPurchases.containsKey(purchase.getPurchaseToken())){
                            pendingPurchases.remove(purchase.getPurchaseToken());
                        }
                        if(payloadCache.containsKey(purchase.getProducts().get(0))){
                            payloadCache.remove(purchase.getProducts().get(0));
                        }

                        prefsEditor.remove(purchase.getProducts().get(0)).apply();

                        LogUtils.d("GG iab-billing : 去掉缓存的订单");

                        notifyResult(5010,"consume successful.",null);
                        LogUtils.d("GG iab-billing : doNotifyDelivery Success");

                    }else{

                        LogUtils.d("GG iab-billing : doNotifyDelivery Fail -->"+data.getMsg());

                        notifyResult(5006, ResourcesUtils.getString("tling_sdk_text_delivery_fail",activity)+data.getMsg(),null);
                    }
                }

                @Override
                public void onFailure(Throwable throwable) {
                    // A network failure is only logged: unlike doNotifyDelivery, there is no retry
                    // and no result callback.
                    LogUtils.d("GG iab-billing : doNotifyDelivery Fail -->"+throwable.getMessage());

                }
            });

        }

    }

    public void reset() {

    }

    @Override
    public void dispose() {

        LogUtils.d("GG iab-billing : dispose");

        // Releases the billing manager; the instance, its maps and its prefs are kept.
        billingManager.destroy();
    }

    @Override
    public void pay(Activity activity,final OrderData orderData, TSdkCallback callback) {

        // A null activity keeps the earlier one for toasts and resources.
        if(activity != null){
            this.activity = activity;
        }

        isBranch = orderData.isBranch();

        payCallback = callback;
        this.orderData = orderData;

        LogUtils.d("GG iab-billing : google pay.");
        currentOrderId = orderData.getOrder_id();

        // Queries only the ordered product, as a one-time INAPP purchase.
        productList.clear();
        productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(orderData.getProduct_id())
                .setProductType(BillingClient.ProductType.INAPP).build());

        // Set before the query, so billing errors during the query reach the callback through
        // onError.
        payInProgress = true;

        billingManager.queryProductDetails(productList, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {

                LogUtils.d("querySkuDetailsAsync : "+ billingResult.getResponseCode());

                // When billing is unavailable only a toast is shown; the callback gets no result
                // and payInProgress stays set.
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE){
                    ToastUtils.showLong("Please update your Google Store !");
                    return;
                }

                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                    // An empty product list shows a toast on the UI thread and sends no result to
                    // the callback.
                    if(list != null && list.size() == 0){
                        LogUtils.d("GG iab-billing : Google can't find the product !");
                        InternalAPI.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showLong("Google can't find the product !");
                            }
                        });
                    }
                    
                    // Process the result.
                    for (ProductDetails detail : list) {
                        LogUtils.d("purchase : "+detail.toString());
                        LogUtils.d("purchase ID: "+ detail.getProductId());

                        // Starts the flow only for the detail whose id equals the ordered product.
                        if(detail.getProductId().equals(orderData.getProduct_id())){

                            BillingFlowParams.ProductDetailsParams productDetailsParams =
                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                            .setProductDetails(detail)
                                            .build();
                            ArrayList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                            productDetailsParamsList.add(productDetailsParams);
                            launchPurchaseFlow(orderData.getAccount(),orderData.getPid(),
                                    orderData.getProduct_id(),orderData.getOrder_id(), orderData.getAmount(),
                                    orderData.getCurrency(),orderData.getRoleName(),productDetailsParamsList);
                        }

                    }


                }
            }
        });

    }

    @Override
    public void getArea(final TSdkCallback callback) {
        LogUtils.d("调用getArea");

        // Without a billing connection the region defaults to Europe with code 5013; every branch
        // here reports that same code.
        if(!billingManager.isConnected()){
            LogUtils.d("mBillingManager.isServiceConnected()-->"+billingManager.isConnected());
            callback.onResult(new SDKResult(5013, "Europe", "查询成功"));
            return;
        }

        // Local list that shadows the field. It asks only for the product turing, whose price
        // currency decides the region.
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("turing")
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());

        billingManager.queryProductDetails(productList, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult result, List<ProductDetails> list) {
                productList.clear();
                Log.e("tlgame","getArea : "+ result.getResponseCode()+",商品个数："+list.size());

                if(result.getResponseCode() == BillingClient.BillingResponseCode.OK){
                    for (int i = 0; i < list.size(); i++) {
                        ProductDetails productDetails = list.get(i);

                        SkuDetail skuDetail = new SkuDetail();
                        skuDetail.setProductId(productDetails.getProductId());
                        // The offer token, currency and formatted price are read from the first
                        // pricing phase of the first offer.
                        skuDetail.setSkuDetailsToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken());
                        skuDetail.setTitle(productDetails.getTitle());
                        skuDetail.setDescription(productDetails.getDescription());
                        skuDetail.setPrice_currency_code(productDetails.getSubscriptionOfferDetails().
                                get(0).getPricingPhases().getPricingPhaseList().
                                get(0).getPriceCurrencyCode());
                        skuDetail.setPrice(productDetails.getSubscriptionOfferDetails().
                                get(0).getPricingPhases().getPricingPhaseList().
                                get(0).getFormattedPrice());
                        skuDetail.setType(productDetails.getProductType());

                        Log.e("tlgame","skuDetailsList -->"+skuDetail.toString());

                        // CurrencyRegion maps the price currency code to a region name, and the
                        // callback receives one result for each returned product.
                        String region = CurrencyRegion.getRegion(skuDetail.getPrice_currency_code());

                        callback.onResult(new SDKResult(5013, region, "查询成功"));
                    }

                    // An OK answer with no products falls back to Europe.
                    if (list == null || list.size() == 0)
                        callback.onResult(new SDKResult(5013, "Europe", "查询成功"));

                }else{
                    callback.onResult(new SDKResult(5013, "Europe", "查询成功"));
                }
            }
        });
    }

    /**
     * Sends a failure event using the same cent scaling and currency mapping as trackPayEvent. A
     * null order sends nothing.
     */
    public void trackPayFailed(OrderData orderData) {
        if (orderData != null) {
            String currency = orderData.getCurrency();

            String amount = orderData.getAmount();

            Map<String, Object> payParams = new HashMap<String, Object>();

            if(orderPid == 33){
                // For example, amount 1000 with pid 33 becomes "10.0".
                amount = String.valueOf(Double.valueOf(amount)/100);
            }else{
                if(isBranch){
                    amount = String.valueOf(Double.valueOf(amount)/100);
                }
            }
            payParams.put("revenue", amount);

            if ("USD_Cent".equals(currency)) {
                currency = "USD";
            } else if ("RMB".equals(currency)) {
                currency = "CNY";
            }

            payParams.put("currency", currency);
            payParams.put("content_type", "Android_GG");
            payParams.put("order_id", orderData.getOrder_id());
            payParams.put("goods_id", orderData.getProduct_id());
            payParams.put("role_name", orderData.getRoleName());
            TrackManager.getInstance().trackPayFailedEvent(payParams);
        }
    }

    @Override
    public void onPurchasesResult(BillingResult result, List<Purchase> purchases) {

        LogUtils.d("GG iab-billing : Query inventory finished.商品列表 ->"+purchases.size());

        if(purchases == null){
            return;
        }

        if(purchases.size() == 0){
            LogUtils.d("GG iab-billing : 没有未消耗的商品。");
            return;
        }

        for (final Purchase purchase : purchases) {
            LogUtils.d("GG iab-billing : 未消耗的商品：--》"+ purchase.getOrderId());
            // Each unconsumed purchase is recorded by token. One matching the current flow's
            // product has its payload completed and is consumed. One for another product is left
            // unconsumed here. With no flow in this session, the stored payload is restored and
            // the purchase consumed.
            pendingPurchases.put(purchase.getPurchaseToken(), purchase);
            if (payloadData != null) {
                if (purchase.getProducts().get(0).equals(payloadData.getGoodsId())) {
                    savePurchasePayload(purchase, payloadData);
                }
            } else {
                restoreCachedPurchase(purchase);
            }
        }
    }
    @Override
    public void querySkuDetails(List skuList,final TSdkCallback callback) {

        Log.e("GG iab-billing : ","querySkuDetails()");

        // When Play is not connected, product data comes from the server instead.
        if(!billingManager.isConnected()){
            LogUtils.d("mBillingManager.isServiceConnected()-->"+billingManager.isConnected());
            queryDetailsAgain(callback);
            return;
        }

        productList.clear();
        List<String> skuIds = new ArrayList<>();
        // Items that are not SkuData are skipped; each SkuData commodity id is queried as an INAPP
        // product.
        for (Object bean: skuList) {
            if(bean instanceof SkuData){
                SkuData data = (SkuData) bean;
                skuIds.add(data.getCommodity_id());
                productList.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(data.getCommodity_id())
                        .setProductType(BillingClient.ProductType.INAPP).build());
            }
        }

        final List<SkuDetail> skuDetailList = new ArrayList<>();
        final Gson gson = new Gson();
        billingManager.queryProductDetails(productList, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult result, List<ProductDetails> list) {
                StringBuilder temp = new StringBuilder();
                temp.append("[");

                Log.e("GG iab-billing : ","querySkuDetailsAsync : "+ result.getResponseCode()+",商品个数："+list.size());

                // On OK, each product becomes a SkuDetail joined into one array text reported as
                // 5011; any other code falls back to the server list.
                if(result.getResponseCode() == BillingClient.BillingResponseCode.OK){
                    for (int i = 0; i < list.size(); i++) {
                        ProductDetails productDetails = list.get(i);

                        SkuDetail skuDetail = new SkuDetail();
                        skuDetail.setProductId(productDetails.getProductId());
                        skuDetail.setSkuDetailsToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken());
                        skuDetail.setTitle(productDetails.getTitle());
                        skuDetail.setDescription(productDetails.getDescription());
                        skuDetail.setPrice_currency_code(productDetails.getSubscriptionOfferDetails().
                                get(0).getPricingPhases().getPricingPhaseList().
                                get(0).getPriceCurrencyCode());
                        skuDetail.setPrice(productDetails.getSubscriptionOfferDetails().
                                get(0).getPricingPhases().getPricingPhaseList().
                                get(0).getFormattedPrice());
                        skuDetail.setType(productDetails.getProductType());

                        Log.e("tlgame","skuDetailsList -->"+skuDetail.toString());

                        skuDetailList.add(skuDetail);

                        temp.append(i == list.size()-1 ? skuDetail.toString()+"]" : skuDetail.toString()+",");
                    }

                    LogUtils.e("商品："+temp.toString());
                    callback.onResult(new SDKResult(5011, temp.toString(), "查询成功"));
                }else{
                    queryDetailsAgain(callback);
                }
            }
        });

    }

    @Override
    public boolean isBillingServiceAvailable(Context context) {
        // False for a null context; otherwise true only when Play services report SUCCESS for this
        // device.
        return context != null && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }
}
