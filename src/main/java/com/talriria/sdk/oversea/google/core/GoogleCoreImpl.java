/*
 * Lazily created singleton that sets up the Google sign-in client, the Play billing manager and
 * Firebase analytics when the SDK starts. It also forwards resume and dispose lifecycle events to
 * the shared billing manager.
 */
package com.talriria.sdk.oversea.google.core;

import android.app.Activity;

import com.talriria.sdk.oversea.core.api.TSdkCallback;
import com.talriria.sdk.oversea.core.core.SdkAbsCore;
import com.talriria.sdk.oversea.google.login.GoogleLoginImpl;
import com.talriria.sdk.oversea.google.pay.GooglePayManager;
import com.talriria.sdk.oversea.google.pay.TRGooglePay;
import com.talriria.sdk.oversea.google.track.TRGoogleTrack;

/**
 * 类描述：TRGoogleCore 具体实现类 初始化
 */

public class GoogleCoreImpl extends SdkAbsCore {

    private static GoogleCoreImpl instance;



    private GoogleCoreImpl() {
    }

    public static GoogleCoreImpl getInstance() {
        synchronized (GoogleCoreImpl.class) {
            if (instance == null) {
                instance = new GoogleCoreImpl();
            }
            return instance;
        }
    }

    @Override
    public void init(final Activity activity, final int gameId, final String channelId, final TSdkCallback
            tCallback) {
        // Login, pay and track are set up in this order from the same activity. The sign-in client
        // must exist before GoogleLoginImpl.login can start a sign-in; otherwise login reports an
        // init error.
        GoogleLoginImpl.getInstance().initClient(activity,tCallback);
        new TRGooglePay().initialize(activity,tCallback);
        new TRGoogleTrack().init(activity);
    }


    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
        GooglePayManager.getInstance().reset();
    }


    @Override
    public void dispose() {
            GooglePayManager.getInstance().dispose();
    }
}
