/*
 * Singleton that sends analytics events to Firebase. init must run first to get the
 * FirebaseAnalytics instance. eventTracking then copies each map entry into a Bundle as a string
 * and logs the event. The purchase event name is handled apart and sent under Firebase's
 * earn-virtual-currency event with a numeric value and a currency.
 */
package com.talriria.sdk.oversea.google.track;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.talriria.sdk.oversea.core.track.TRAbsTrack;
import com.talriria.sdk.oversea.core.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class GoogleTrackImpl extends TRAbsTrack {

    private static GoogleTrackImpl instance;
    private FirebaseAnalytics analytics;

    private GoogleTrackImpl(){}


    public static GoogleTrackImpl getInstance() {
        synchronized (GoogleTrackImpl.class){
            if(instance == null){
                instance = new GoogleTrackImpl();
            }
            return instance;
        }
    }


    @Override
    public void init(Activity activity) {
        analytics = FirebaseAnalytics.getInstance(activity);
        LogUtils.d("Google 上报事件初始化");
    }

    @Override
    public void eventTracking(Context context, String eventName, Map value) {
        Bundle bundle = new Bundle();
        // A purchase map must hold a revenue parsable as a double. For example, revenue "4.99" and
        // currency "USD" become VALUE 4.99 and CURRENCY "USD", next to every entry copied as a
        // string.
        if("fb_mobile_purchase".equals(eventName)){
            StringBuilder sb = new StringBuilder();
            for(Map.Entry entry:(Set<Map.Entry>) value.entrySet()){
                bundle.putString((String) entry.getKey(),String.valueOf(entry.getValue()));
                sb.append("{ "+entry.getKey()+ " : "+entry.getValue()+"}");
                bundle.putString((String) entry.getKey(),String.valueOf(entry.getValue()));
            }
            bundle.putDouble(FirebaseAnalytics.Param.VALUE,Double.valueOf(value.get("revenue").toString()));
            bundle.putString(FirebaseAnalytics.Param.CURRENCY,String.valueOf(value.get("currency")));
            analytics.logEvent(FirebaseAnalytics.Event.EARN_VIRTUAL_CURRENCY,bundle);
            LogUtils.d("Firebase 上报事件为 -->"+eventName+".Bundle数据-->"+sb.toString());
        }else if(value != null && !value.isEmpty()){
            Map<Object ,String> data = new HashMap<>();
            StringBuilder sb = new StringBuilder();
            for(Map.Entry entry:(Set<Map.Entry>) value.entrySet()){
                data.put(entry.getKey(),String.valueOf(entry.getValue()));
                sb.append("{ "+entry.getKey()+ " : "+entry.getValue()+"}");
                // Keys are cast to String, so every key must be a String. Values go through
                // String.valueOf, so a null value becomes the text null.
                bundle.putString((String) entry.getKey(),String.valueOf(entry.getValue()));
            }
            analytics.logEvent(eventName,bundle);
            LogUtils.d("Firebase 上报事件为 -->"+eventName+".Bundle数据-->"+sb.toString());
        }else{
            analytics.logEvent(eventName,bundle);
            LogUtils.d("Firebase 上报事件为 -->"+eventName);
        }
    }
}
