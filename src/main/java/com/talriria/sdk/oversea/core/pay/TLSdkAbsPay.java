/*
 * Base payment channel whose operations all do nothing by default, so a subclass overrides only
 * what its channel supports.
 */
package com.talriria.sdk.oversea.core.pay;

import android.app.Activity;
import android.content.Context;

import com.talriria.sdk.oversea.core.api.TSdkCallback;
import com.talriria.sdk.oversea.core.common.entity.OrderData;
import com.talriria.sdk.oversea.core.common.entity.SkuData;

import java.util.List;

public abstract class TLSdkAbsPay {
    public TLSdkAbsPay() {
    }

    public void getArea(TSdkCallback callback){}

    public void pay(final Activity context, OrderData data, TSdkCallback callback){}

    public void querySkuDetails(List<SkuData> data, TSdkCallback callback){}

    public void notifySupplementDelivery(){}

    public void dispose(){}

    /**
     * Returns false unless overridden, so a channel without its own check is reported as having no
     * billing service.
     */
    public boolean isBillingServiceAvailable(Context context){
        return false;
    }
}
