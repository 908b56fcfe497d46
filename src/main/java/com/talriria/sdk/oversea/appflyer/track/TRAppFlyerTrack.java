/*
 * Logs the event name, then hands the context, name and map unchanged to the shared
 * AppsFlyerEventTracker, which maps and sends them.
 */
package com.talriria.sdk.oversea.appflyer.track;

import android.content.Context;

import com.talriria.sdk.oversea.core.track.TRAbsTrack;
import com.talriria.sdk.oversea.core.utils.LogUtils;

import java.util.Map;

/**
 * 上传事件实现类
 */
public class TRAppFlyerTrack extends TRAbsTrack {
    @Override
    public void eventTracking(Context context, String eventName, Map map) {
        LogUtils.d("appsfyler上报事件" + eventName);
        AppsFlyerEventTracker.getInstance().eventTracking(context,eventName,map);
    }
}
