/*
 * Sends game events to AppsFlyer through one shared instance. eventTracking first syncs the
 * library's debug log with InternalAPI.getDebug(), then picks a branch by event name. af_revenue
 * is rewritten into a standard purchase event, af_revenue_failed into a custom event with zero
 * revenue, and any other name is forwarded with the caller's map as is. Each branch logs its
 * parameters before calling logEvent with the application context.
 */
package com.talriria.sdk.oversea.appflyer.track;

import android.content.Context;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.talriria.sdk.oversea.core.api.InternalAPI;
import com.talriria.sdk.oversea.core.track.TRAbsTrack;
import com.talriria.sdk.oversea.core.utils.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 上传事件实现
 */
public class AppsFlyerEventTracker extends TRAbsTrack {
    private static AppsFlyerEventTracker instance = null;

    private AppsFlyerEventTracker() {
    }

    public static AppsFlyerEventTracker getInstance() {
        synchronized (AppsFlyerEventTracker.class) {
            if (instance == null) {
                instance = new AppsFlyerEventTracker();
            }
            return instance;
        }
    }

    @Override
    public void eventTracking(Context context, String eventName,  Map map) {
        // Checked on every call, so a change to the debug flag takes effect at the next event and
        // overrides the true set during init.
        if (InternalAPI.getDebug()) {
            AppsFlyerLib.getInstance().setDebugLog(true);
        } else {
            AppsFlyerLib.getInstance().setDebugLog(false);
        }
        // The caller's keys revenue, content_type, goods_id, currency, order_id and account are
        // renamed to AppsFlyer parameters. String.valueOf turns a missing key into the text
        // "null", while revenue and account pass through as objects, possibly null. For example,
        // {revenue=9.99, goods_id=g1} gives content id "g1" and currency "null".
        if ("af_revenue".equals(eventName)) {//充值成功
            Map eventValues = new HashMap();
            eventValues.put(AFInAppEventParameterName.REVENUE, map.get("revenue"));
            eventValues.put(AFInAppEventParameterName.CONTENT_TYPE, String.valueOf(map.get("content_type")));
            eventValues.put(AFInAppEventParameterName.CONTENT_ID,   String.valueOf(map.get("goods_id")));
            eventValues.put(AFInAppEventParameterName.CURRENCY,     String.valueOf(map.get("currency")));
            eventValues.put(AFInAppEventParameterName.RECEIPT_ID,   String.valueOf(map.get("order_id")));
            eventValues.put("account", map.get("account"));

            // Entries come from a HashMap, so the logged order is not fixed; each key must be a
            // String or the cast throws.
            StringBuilder str = new StringBuilder();
            Iterator iter = eventValues.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                Object val = entry.getValue();
                str.append("{ " + key + " : " + val + "}");
            }
            LogUtils.d("appsfyler 上报参数 -->" + str.toString());
            AppsFlyerLib.getInstance().logEvent(context.getApplicationContext(), AFInAppEventType.PURCHASE, eventValues);
        } else if ("af_revenue_failed".equals(eventName)) {//充值失败
            Map eventValues = new HashMap();
            // Revenue is fixed at 0 so a failed payment is reported without adding income.
            eventValues.put(AFInAppEventParameterName.REVENUE, 0);
            eventValues.put(AFInAppEventParameterName.CONTENT_TYPE, String.valueOf(map.get("content_type")));
            eventValues.put(AFInAppEventParameterName.CONTENT_ID,   String.valueOf(map.get("goods_id")));
            eventValues.put(AFInAppEventParameterName.CURRENCY,     String.valueOf(map.get("currency")));
            eventValues.put(AFInAppEventParameterName.RECEIPT_ID,   String.valueOf(map.get("order_id")));
            eventValues.put("account", map.get("account"));

            StringBuilder str = new StringBuilder();
            Iterator iter = eventValues.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                Object val = entry.getValue();
                str.append("{ " + key + " : " + val + "}");
            }
            LogUtils.d("appsfyler 上报参数 -->" + str.toString());
            AppsFlyerLib.getInstance().logEvent(context.getApplicationContext(), "af_revenue_failed", eventValues);
        } else {

            // The map must be non-null and keyed by Strings, since every branch reads it and this
            // loop casts each key.
            StringBuilder str = new StringBuilder();
            Iterator iter = map.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                Object val = entry.getValue();
                str.append("{ " + key + " : " + val + "}");
            }
            LogUtils.d("appsfyler 上报参数 -->" + str.toString());
            AppsFlyerLib.getInstance().logEvent(context.getApplicationContext(), eventName, map);
        }
    }


}
