/*
 * Forwards both calls to the shared FacebookEventTracker, so every TRFBTrack instance logs through
 * the one logger set by the latest init.
 */
package com.talriria.sdk.oversea.facebook.track;

import android.app.Activity;
import android.content.Context;

import com.talriria.sdk.oversea.core.track.TRAbsTrack;

import java.util.Map;

/**
 * FB打点专用
 */

public class TRFBTrack extends TRAbsTrack {
    @Override
    public void eventTracking(Context context, String track, Map parameters) {
        FacebookEventTracker.getInstance().eventTracking(context, track, parameters);
    }

    @Override
    public void init(Activity activity) {
        FacebookEventTracker.getInstance().init(activity);
    }
}
