/*
 * Platform init step that makes sure the Facebook SDK is initialized and then hands off to the
 * FacebookCoreImpl singleton, which starts event tracking.
 */
package com.talriria.sdk.oversea.facebook.core;

import android.app.Activity;

import com.facebook.FacebookSdk;
import com.talriria.sdk.oversea.core.api.TSdkCallback;
import com.talriria.sdk.oversea.core.core.SdkAbsCore;
import com.talriria.sdk.oversea.core.utils.LogUtils;

/**
 * 初始化平台
 */
public class TRFacebookCore extends SdkAbsCore {

    @Override
    public void init(Activity context, int gameId, String channelId, TSdkCallback callback) {
        LogUtils.d("facebook 初始化");
        // The check keeps repeated init calls from initializing the SDK again. It runs before the
        // tracker below is started.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(context);
        }
        FacebookCoreImpl.getInstance().init(context, gameId, channelId,callback);
    }

}
