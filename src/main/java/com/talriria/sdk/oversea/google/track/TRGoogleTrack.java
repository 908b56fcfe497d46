/*
 * Public tracking entry point that logs each event name and passes init and eventTracking to the
 * GoogleTrackImpl singleton, so all instances share one Firebase analytics client.
 */
package com.talriria.sdk.oversea.google.track;

import android.app.Activity;
import android.content.Context;

import com.talriria.sdk.oversea.core.track.TRAbsTrack;
import com.talriria.sdk.oversea.core.utils.LogUtils;

import java.util.Map;

public class TRGoogleTrack extends TRAbsTrack {

    @Override
    public void init(Activity activity) {
        GoogleTrackImpl.getInstance().init(activity);
    }


    @Override
    public void eventTracking(Context context, String eventName, Map value) {
        LogUtils.d("Google 上报事件"+eventName);
        GoogleTrackImpl.getInstance().eventTracking(context,eventName,value);
    }
}
