/*
 * Runs in-game purchases: addOrder posts the order details to the server, and createOrder parses
 * the returned OrderData and routes it by the order's type. Types 2, 4 and 7 go to the Google,
 * OneStore and VIVO pay components from ComponentFactory; any other type opens a WebActivity
 * payment page. queryGoogleProducts fetches a SKU list from the server and hands it to the Google
 * component for store details. queryOrderStatus looks up one order and turns its numeric status
 * into a localized message. Order creation reads AccountManager's LoginData, so login data must be
 * set first, and the store pay methods also require TSdkCore to be marked logged in.
 */
package com.talriria.sdk.oversea.core.manager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.talriria.sdk.oversea.core.api.PayInfo;
import com.talriria.sdk.oversea.core.api.SDKResult;
import com.talriria.sdk.oversea.core.api.TSdkCallback;
import com.talriria.sdk.oversea.core.channel.ComponentFactory;
import com.talriria.sdk.oversea.core.common.SDKConstants;
import com.talriria.sdk.oversea.core.common.entity.LoginData;
import com.talriria.sdk.oversea.core.common.entity.OrderData;
import com.talriria.sdk.oversea.core.common.entity.SkuData;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.activity.WebActivity;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.http.ApiClient;
import com.talriria.sdk.oversea.core.http.ApiUrl;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseData;
import com.talriria.sdk.oversea.core.pay.TLSdkAbsPay;
import com.talriria.sdk.oversea.core.pay.TRPayType;
import com.talriria.sdk.oversea.core.utils.LogUtils;
import com.talriria.sdk.oversea.core.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PayManager {

    private static PayManager instance = null;
    /**
     * Only set and returned through setPayInfo and getPayInfo; createOrder takes its PayInfo as an
     * argument and does not read this field.
     */
    private PayInfo payInfo = null;
    private PayManager() {}
    public static PayManager getInstance(){
        // Same class-lock lazy creation as AccountManager, so there is one shared instance.
        synchronized (PayManager.class) {
            if (instance == null) {
                instance = new PayManager();
            }
        }
        return instance;
    }
    /*获取订单对应的OrderID * */
    public void addOrder(final int pid, final int sid, final String remark, final  String roleName, String productId, TRPayType payStyle, String channelMark, String currency, String roleId, final TSdkCallback callback){
        LogUtils.d("PayManager -->addOrder()");
        LoginData loginData = AccountManager.getInstance().getLoginData();
        // Maps the pay type to the "index" code the server expects. Google gives "3", OneStore
        // "4", Web "6" and VIVO "7"; any other TRPayType keeps the default "2".
        String payStyleCode="2";
        if(payStyle==TRPayType.Google){
            payStyleCode="3";
        }else if(payStyle==TRPayType.OneStore){
            payStyleCode="4";
        }else if(payStyle==TRPayType.Web){
            payStyleCode="6";
        }else if(payStyle==TRPayType.VIVO){
            payStyleCode="7";
        }
        HashMap<String, String> params = new HashMap<>();
        // loginData comes straight from AccountManager and is dereferenced without a check, so
        // calling before login throws here.
        params.put("acc",loginData.getAccount());
        params.put("p_id",""+pid);
        params.put("s_id",""+sid);
        params.put("index",payStyleCode);
        params.put("channel","Android");
        params.put("currency",currency);
        params.put("channel_mark", TSdkCore.getInstance().channelMark);
        if( !TextUtils.isEmpty(roleName)) params.put("name",roleName);
        // remark is always sent, as an empty string when missing, while name, productId and lang
        // are left out entirely when empty.
        if(TextUtils.isEmpty(remark)){
            params.put("remark","");
        }else{
            params.put("remark",remark);
        }
        if(!TextUtils.isEmpty(productId)) params.put("productId",productId);
        if(!TextUtils.isEmpty(channelMark)) params.put("channel_mark",TSdkCore.getInstance().channelMark);
        if(!TextUtils.isEmpty(SDKConstants.SDK_LANGUAGE))params.put("lang", SDKConstants.SDK_LANGUAGE);
        // role_id is put unconditionally, even when roleId is null.
        params.put("role_id",roleId);
        LogUtils.d("PayManager -->addOrder() -->postRequest");

        //	addOrder -> account+p_id+s_id
        ApiClient.getInstance().postForm(ApiUrl.API_ADD_ORDER,params,new ApiCallback(){
            @Override
            public void onFailure(Throwable t) {
                // A transport failure is reported as 5009 with null data and the throwable's text
                // as the message.
                callback.onResult(new SDKResult(5009,null,t.toString()));
            }

            @Override
            public void onSuccess(int status, ResponseData responseData) {
                // A ret of 1 yields 5008 with the raw data string, which createOrder then parses
                // as OrderData; any other ret yields 5009 with the server's message.
                if(responseData.getRet()==1){
                    callback.onResult(new SDKResult(5008,responseData.getData(), responseData.getMsg()));
                }else{
                    callback.onResult(new SDKResult(5009,responseData.getData(), responseData.getMsg()));
                }
            }
        });
    }
    /*
     * 查询谷歌商品列表，再查询商品详情
     * */
    public void queryGoogleProducts(int productId, final TSdkCallback callback){
        HashMap<String, String> params = new HashMap<>();
        params.put("p_id",""+productId);
        // The paystyle "3" is the same code addOrder uses for Google, and the currency is always
        // USD.
        params.put("paystyle", "3");
        params.put("currency","USD");
        ApiClient.getInstance().postJson(ApiUrl.API_GOOGLE_QUERY, params, new ApiCallback() {
            @Override
            public void onFailure(Throwable t) {
                callback.onResult(new SDKResult(5012,null, "查询失败"));
            }

            @Override
            public void onSuccess(int status, ResponseData responseData) {
                if(responseData.getRet()==1){
                    List<SkuData> skuList = new ArrayList<>();
                    // Empty data still produces an empty list, which is passed on to
                    // querySkuDetails.
                    if(!TextUtils.isEmpty(responseData.getData())){
                        JsonParser parser = new JsonParser();
                        // The data must be a JSON array; anything else makes Gson throw inside
                        // this callback, and the caller's callback is never reached.
                        JsonArray gsonArray = parser.parse(responseData.getData()).getAsJsonArray();
                        Gson gson = new Gson();
                        for (JsonElement element : gsonArray) {
                            skuList.add(gson.fromJson(element,SkuData.class));
                        }
                    }
                    // The caller's callback is forwarded, so the final result comes from the
                    // Google component. If that component cannot be created, no result is
                    // delivered.
                    PayManager.this.querySkuDetails(skuList,callback);
                }else{
                    callback.onResult(new SDKResult(5012,null, "查询失败"));
                }
            }
        });
    }
    /**
     * 创建订单并支付
     */
    public void createOrder(final Activity context, PayInfo info, TRPayType type){
        // A null PayInfo only shows a toast; no order request is sent.
        if(info != null){
            PayManager.getInstance().addOrder(info.getPid(), info.getSid(), info.getRemark(), info.getRoleName(), info.getProductId(), type, info.getChannel_mark(), info.getCurrency(), info.getRoleId(), new TSdkCallback() {
                @Override
                public void onResult(SDKResult sdkResult) {
                    // Only code 5008 from addOrder continues; for 5009 the server's or the
                    // exception's message is shown as a toast.
                    if(sdkResult.code == 5008) {
                        OrderData order;
                        try {
                            // A parse failure shows a toast and stops, so no payment starts. A
                            // null or empty data string parses to null and is skipped by the check
                            // below.
                            order= new Gson().fromJson(sdkResult.data, OrderData.class);
                        } catch (JsonSyntaxException e) {
                            LogUtils.d("handle create order data exception -> " + e.toString());
                            ToastUtils.showShort("create order data parse exception.");
                            e.printStackTrace();
                            return;
                        }
                        if(order!=null){
                            // The route is chosen by the type the server returns, not by the
                            // TRPayType that was requested.
                            if(order.getType()==2){
                                LogUtils.d("返回的谷歌数据 order-->"+info.getProductId());
                                // The server's order is filled in with client-side fields from
                                // PayInfo and the logged-in account before it is handed to the
                                // store component.
                                order.setProduct_id(info.getProductId());
                                order.setPid(info.getPid());
                                order.setSid(info.getSid());
                                order.setAreaName(info.getAreaName());
                                order.setRoleName(info.getRoleName());
                                order.setRoleId(info.getRoleId());
                                order.setLevel(info.getLevel());
                                order.setAccount(AccountManager.getInstance().getLoginData().getAccount());
                                // branch is true only when the currency is exactly "USD_Cent"; for
                                // example "USD" gives false.
                                if(!TextUtils.isEmpty(order.getCurrency()) && "USD_Cent".equals(order.getCurrency())) order.setBranch(true); else order.setBranch(false);
                                //google paystyle
                                if(TSdkCore.getInstance().sdkCallback!=null){
                                    // The Google path uses TSdkCore's activity, while the OneStore
                                    // and VIVO paths use the context passed in. If TSdkCore's
                                    // sdkCallback is null, nothing is started.
                                    payWithGoogle(TSdkCore.getInstance().activity,order,TSdkCore.getInstance().sdkCallback);
                                }
                            } else if (order.getType()==4) {
                                LogUtils.d("返回的OneStore数据 order-->"+info.getProductId());
                                order.setProduct_id(info.getProductId());
                                order.setPid(info.getPid());
                                order.setSid(info.getSid());
                                order.setAreaName(info.getAreaName());
                                order.setRoleName(info.getRoleName());
                                order.setRoleId(info.getRoleId());
                                order.setLevel(info.getLevel());
                                order.setAccount(AccountManager.getInstance().getLoginData().getAccount());
                                if(!TextUtils.isEmpty(order.getCurrency()) && "USD_Cent".equals(order.getCurrency())) order.setBranch(true); else order.setBranch(false);
                                //OneStore paystyle
                                if(TSdkCore.getInstance().sdkCallback!=null){
                                    payWithOneStore(context,order,TSdkCore.getInstance().sdkCallback);
                                }
                            } else if (order.getType()==7) {
                                LogUtils.d("返回的VIVO数据 order-->"+info.getProductId());
                                order.setProduct_id(info.getProductId());
                                order.setPid(info.getPid());
                                order.setSid(info.getSid());
                                order.setAreaName(info.getAreaName());
                                order.setRoleName(info.getRoleName());
                                order.setRoleId(info.getRoleId());
                                order.setLevel(info.getLevel());
                                order.setAccount(AccountManager.getInstance().getLoginData().getAccount());
                                if(!TextUtils.isEmpty(order.getCurrency()) && "USD_Cent".equals(order.getCurrency())) order.setBranch(true); else order.setBranch(false);
                                //VIVO paystyle
                                if(TSdkCore.getInstance().sdkCallback!=null){
                                    payWithVivo(context,order,TSdkCore.getInstance().sdkCallback);
                                }
                            }else{
                                // All other order types open the web payment page, which receives
                                // the server's url, uid and order id plus the server id, role name
                                // and product id from PayInfo.
                                Intent intent = new Intent(TSdkCore.getInstance().activity, WebActivity.class);
                                intent.putExtra("url",order.getUrl());
                                intent.putExtra("uid",order.getUid());
                                intent.putExtra("order",order.getOrder_id());
                                intent.putExtra("type",WebActivity.TYPE_PAY);
                                intent.putExtra("s_id",info.getSid());
                                intent.putExtra("name",info.getRoleName());
                                intent.putExtra("productId",info.getProductId());
                                TSdkCore.getInstance().activity.startActivity(intent);
                            }
                        }
                    }else{
                        ToastUtils.showShort(sdkResult.msg);
                    }
                }
            });
        }else {
            ToastUtils.showShort(ResourcesUtils.getString("tling_sdk_save_pay_info", context));
        }
    }

    /** Google  Pay */
    public void payWithGoogle( Activity act, OrderData order, TSdkCallback callback){
        // When the user is not logged in, the callback gets 5002 and a toast is shown before any
        // component is created.
        if(!TSdkCore.getInstance().loggedIn){
            callback.onResult(new SDKResult(5002,null,"please login first"));
            ToastUtils.showShort("please login first");
            return;
        }
        // create pay component
        TLSdkAbsPay pay= (TLSdkAbsPay)ComponentFactory.createComponent("Google", "PAY");
        if(pay!=null){
            pay.pay(act,order,callback);
        }
    }

    /** OneStore Pay */
    public void payWithOneStore( Activity act, OrderData order, TSdkCallback callback){
        if(!TSdkCore.getInstance().loggedIn){
            callback.onResult(new SDKResult(5002,null,"please login first"));
            ToastUtils.showShort("please login first");
            return;
        }
        // create pay component
        TLSdkAbsPay pay= (TLSdkAbsPay)ComponentFactory.createComponent("OneStore", "PAY");
        if(pay!=null){
            pay.pay(act,order,callback);
        }
    }

    /** VIVO Pay */
    public void payWithVivo( Activity act, OrderData order, TSdkCallback callback){
        if(!TSdkCore.getInstance().loggedIn){
            callback.onResult(new SDKResult(5002,null,"please login first"));
            ToastUtils.showShort("please login first");
            return;
        }
        // create pay component
        TLSdkAbsPay pay= (TLSdkAbsPay)ComponentFactory.createComponent("VIVO", "PAY");
        if(pay!=null){
            pay.pay(act,order,callback);
        }
    }

    public void setPayInfo(PayInfo info){
        this.payInfo = info;
    }

    public void queryArea(TSdkCallback callback){
        LogUtils.d("PayManager getArea");
        // The area query always uses the Google pay component.
        TLSdkAbsPay pay= (TLSdkAbsPay)ComponentFactory.createComponent("Google", "PAY");
        if(pay!=null){
            pay.getArea(callback);
        }
    }

    // query order and get order status
    public interface PayQueryCallback{
        /**
         * Called with a localized message, the parsed order object and the order id; onFail
         * carries only a message.
         */
        void onStatus(String status, JSONObject orderInfo, String order);
        void onFail(String msg);
    }
    public void queryOrderStatus( String uid, final String order,final PayQueryCallback callback){
        HashMap<String,String > params = new HashMap<>();
        params.put("uid",uid);
        params.put("order",order);
        // lang is sent only when SDKConstants.SDK_LANGUAGE is set.
        if(!TextUtils.isEmpty(SDKConstants.SDK_LANGUAGE)) params.put("lang", SDKConstants.SDK_LANGUAGE);

        ApiClient.getInstance().postForm(ApiUrl.API_QUERY_ORDER_STATUS, params, new ApiCallback() {
            @Override
            public void onFailure(Throwable t) {
                callback.onFail(t.getMessage());
            }

            @Override
            public void onSuccess(int status, ResponseData responseData) {
                LogUtils.d("pay --> date:"+responseData);
                if(responseData.getRet()==1){
                    // When TSdkCore's sdkCallback is null, the status handling is skipped and
                    // neither onStatus nor onFail is called.
                    if (TSdkCore.getInstance().sdkCallback != null) {
                        try{
                            JSONObject object = new JSONObject(responseData.getData());
                            // optInt gives 0 when "status" is missing. Only 1, 2 and 3 are
                            // handled, so 0 or any other value leads to no callback.
                            int orderStatus = object.optInt("status");
                            // Status 3 reports the success message and status 2 the not-delivered
                            // message, both through onStatus; status 1 reports the failure message
                            // through onFail.
                            if(orderStatus==3){
                                callback.onStatus(ResourcesUtils.getString("tling_sdk_pay_success", TSdkCore.getInstance().activity),object,order);
                            }else if(orderStatus==1){
                                callback.onFail(ResourcesUtils.getString("tling_sdk_pay_fail", TSdkCore.getInstance().activity));
                            }else if(orderStatus==2){
                                callback.onStatus(ResourcesUtils.getString("tling_sdk_pay_not_delivery", TSdkCore.getInstance().activity),object,order);
                            }
                        }catch (JSONException e){
                            // A JSON parse error is only printed, and the caller gets no callback.
                            e.printStackTrace();
                        }
                    }
                }else{
                    callback.onFail(responseData.getMsg());
                }
            }
        });
    }
    /*   query sku details
     * @param skuList　商品列表
     * */
    public void querySkuDetails(List<SkuData> skuList, TSdkCallback callback){
        LogUtils.d("PayManager uerySkuDetails");
        // Always delegates to the Google component; if it cannot be created, the callback is never
        // called.
        TLSdkAbsPay pay= (TLSdkAbsPay)ComponentFactory.createComponent("Google", "PAY");
        if(pay!=null){
            pay.querySkuDetails(skuList,callback);
        }
    }
    public PayInfo getPayInfo(){
        return payInfo;
    }

}
