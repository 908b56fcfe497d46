/*
 * Public core entry point that passes init, resume and dispose on to the GoogleCoreImpl singleton
 * and checks whether Google Play services can be used on the device.
 */
package com.talriria.sdk.oversea.google.core;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.talriria.sdk.oversea.core.api.TSdkCallback;
import com.talriria.sdk.oversea.core.core.SdkAbsCore;
import com.talriria.sdk.oversea.core.utils.LogUtils;

public class TRGoogleCore  extends SdkAbsCore {


    @Override
    public void init(final Activity activity, final int gameId, final String channelId, final TSdkCallback
            tCallback) {
        LogUtils.d("google 初始化");
        GoogleCoreImpl.getInstance().init(activity,gameId,channelId,tCallback);
    }

    @Override
    public void onResume() {
        GoogleCoreImpl.getInstance().onResume();
    }

    @Override
    public void dispose() {
        GoogleCoreImpl.getInstance().dispose();
    }

    /**
     * 判断当前手机是否安装GooglePlayService
     */
    @Override
    public boolean isGooglePlayServiceAvailable(Context context) {
        // A null context gives false without any query. Otherwise only the SUCCESS status counts
        // as available, so any other status code, such as one asking for an update, also gives
        // false.
        return  context!=null&&
                (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS );
    }
}
