package com.talriria.sdk.oversea.appflyer.core;

import android.app.Activity;

import com.talriria.sdk.oversea.core.api.TSdkCallback;
import com.talriria.sdk.oversea.core.core.SdkAbsCore;
import com.talriria.sdk.oversea.core.utils.LogUtils;

/**
 * @brief core for appsflyer
 */
public class TRAppFlyerCore extends SdkAbsCore {

    /**
     * @brief 初始化操作
     * @param activity 主活动
     * @param gameId 整型初始化参数
     * @param channelId 游戏信息
     * @param callback 初始化回调
     */
    @Override
    public void init(final Activity activity,int gameId,String channelId,final TSdkCallback callback) {
        LogUtils.d("appsfyler初始化");
        // Forwards every argument unchanged to the shared AppsFlyerCore singleton, which does the
        // real setup; this class only adds the log line.
        AppsFlyerCore.getInstance().init(activity,gameId,channelId,callback);
    }
}
