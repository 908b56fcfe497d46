/*
 * Lazily creates one Facebook core object. Its public callbackManager is the manager that
 * FacebookLoginImpl sends login activity results into. Its init starts the Facebook event tracker
 * with the given activity.
 */
package com.talriria.sdk.oversea.facebook.core;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.talriria.sdk.oversea.core.api.TSdkCallback;
import com.talriria.sdk.oversea.core.core.SdkAbsCore;
import com.talriria.sdk.oversea.facebook.track.FacebookEventTracker;

public class FacebookCoreImpl extends SdkAbsCore {
    private FacebookCoreImpl() {

    }
    private static FacebookCoreImpl instance = null;

    public CallbackManager callbackManager = CallbackManager.Factory.create();

    public static FacebookCoreImpl getInstance() {
        // Locking on the class stops concurrent first calls from building two instances, which
        // would give login two different callback managers.
        synchronized (FacebookCoreImpl.class) {
            if (instance == null) {
                instance = new FacebookCoreImpl();
            }
            return instance;
        }
    }

    @Override
    public void init(Activity activity, int gameId, String channelId, TSdkCallback callback) {
        FacebookEventTracker.getInstance().init(activity);
    }

    @Override
    public void dispose() {

    }
}
