/*
 * Public payment entry point that holds no state. Each method goes to the GooglePayManager
 * singleton, so separate TRGooglePay instances, such as the one created during core init, all
 * share the same billing state.
 */
package com.talriria.sdk.oversea.google.pay;

import android.app.Activity;

import com.talriria.sdk.oversea.core.api.TSdkCallback;
import com.talriria.sdk.oversea.core.common.entity.OrderData;
import com.talriria.sdk.oversea.core.pay.TLSdkAbsPay;

import java.util.List;

public class TRGooglePay extends TLSdkAbsPay {

    /**
     * Not part of the abstract pay API. GoogleCoreImpl.init calls it at startup with the activity
     * and the init callback.
     */
    public void initialize(Activity activity,TSdkCallback callback){
        GooglePayManager.getInstance().initialize(activity,callback);
    }

    @Override
    public void pay(final Activity activity,OrderData orderData, final TSdkCallback callback) {
        GooglePayManager.getInstance().pay(activity,orderData,callback);
    }

    @Override
    public void getArea(TSdkCallback callback) {
        GooglePayManager.getInstance().getArea(callback);
    }

    @Override
    public void querySkuDetails(List skuList,TSdkCallback callback) {
        GooglePayManager.getInstance().querySkuDetails(skuList,callback);
    }

    @Override
    public void notifySupplementDelivery() {
        GooglePayManager.getInstance().notifySupplementDelivery();
    }

    @Override
    public void dispose() {
        GooglePayManager.getInstance().dispose();
    }
}
