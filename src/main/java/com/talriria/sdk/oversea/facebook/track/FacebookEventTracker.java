/*
 * Sends tracking events to the Facebook app-events logger. The event named fb_mobile_purchase is
 * reported as a purchase with an amount and a currency, and every other name is reported as a
 * plain event. The logger is created by init from an Activity and held on the one shared instance,
 * so eventTracking drops events silently until init has run. Each map entry is copied into a
 * Bundle as a string value and also appended to a text that goes to the debug log after a send.
 */
package com.talriria.sdk.oversea.facebook.track;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.talriria.sdk.oversea.core.track.TRAbsTrack;
import com.talriria.sdk.oversea.core.utils.LogUtils;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;

/**
 * FB打点管理
 */

public class FacebookEventTracker extends TRAbsTrack {

    /**
     * Lazily created shared instance; getInstance guards its creation with a lock on the class.
     */
    private static FacebookEventTracker instance;

    private FacebookEventTracker() {
    }

    public static FacebookEventTracker getInstance() {
        // The whole check-and-create runs under the class lock, so concurrent first calls still
        // produce a single instance.
        synchronized (FacebookEventTracker.class) {
            if (instance == null) {
                instance = new FacebookEventTracker();
            }
            return instance;
        }

    }

    /**
     * Null until init runs; both event paths check it and skip the send without any error while it
     * is null.
     */
    private AppEventsLogger logger;

    @Override
    public void eventTracking(Context context, String track, Map parameters) {
        // 支付事件
        if ("fb_mobile_purchase".equals(track)) {
            if (parameters != null) {
                try {
                    // 支付金额
                    BigDecimal amount = BigDecimal.valueOf(Double.valueOf(String.valueOf(parameters.get("revenue"))));
                    LogUtils.d("Facebook 上报金额为 -->" + amount.floatValue());
                    // 货币，ISO-4217货币码
                    Currency currency = Currency.getInstance(String.valueOf(parameters.get("currency")));
                    Bundle paramBundle = new Bundle();
                    StringBuilder sb = new StringBuilder();
                    // All entries, revenue and currency included, go into the Bundle as strings;
                    // each key is cast to String, so a key of another type fails here.
                    for (Object obj : parameters.entrySet()) {
                        Map.Entry entry = (Map.Entry) obj;
                        paramBundle.putString((String) entry.getKey(), String.valueOf(entry.getValue()));
                        sb.append("{ " + entry.getKey() + " : " + entry.getValue() + "}");
                    }

                    if (logger != null) {
                        logger.logPurchase(amount, currency, paramBundle);
                        LogUtils.d("Facebook 上报事件为 -->" + track + ".Bundle数据-->" + sb.toString());
                    }
                } catch (Exception e) {
                    // A parse or cast failure only prints the stack trace, and the caller is not
                    // told that the purchase went unreported.
                    e.printStackTrace();
                }

            } else {
                LogUtils.d("支付参数为空");
            }
        } else {//普通事件
            if (parameters != null && !parameters.isEmpty()) {
                Bundle paramBundle = new Bundle();
                StringBuilder sb = new StringBuilder();
                for (Object obj : parameters.entrySet()) {
                    Map.Entry entry = (Map.Entry) obj;
                    paramBundle.putString((String) entry.getKey(), String.valueOf(entry.getValue()));
                    sb.append("{ " + entry.getKey() + " : " + entry.getValue() + "}");
                }
                // The Bundle is built before the logger check, so with no logger that work is
                // discarded. A non-String key throws during the loop above, outside any try.
                if (logger == null) return;
                logger.logEvent(track, paramBundle);
                LogUtils.d("Facebook 上报事件为 -->" + track + ".Bundle数据-->" + sb.toString());
            } else {
                // A null or empty map sends the bare event name with no parameters.
                if (logger == null) return;
                logger.logEvent(track);
                LogUtils.d("Facebook 上报事件为 -->" + track);
            }
        }

    }

    @Override
    public void init(Activity activity) {
        logger = AppEventsLogger.newLogger(activity);
    }
}
