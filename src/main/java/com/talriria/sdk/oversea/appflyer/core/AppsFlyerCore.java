/*
 * Starts AppsFlyer attribution for the app through one shared instance. init reads the dev key
 * from the string resource af_dev_key and builds a conversion listener whose callbacks only write
 * logs. It then turns on the library's debug log and calls AppsFlyerLib init followed by start,
 * both with the same key and the application context. The start request listener likewise only
 * logs whether the launch was sent.
 */
package com.talriria.sdk.oversea.appflyer.core;

import android.app.Activity;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.talriria.sdk.oversea.core.api.TSdkCallback;
import com.talriria.sdk.oversea.core.core.SdkAbsCore;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.utils.LogUtils;

import java.util.Map;

/**
 * 初始化操作
 */
public class AppsFlyerCore extends SdkAbsCore {
    private String tag = "appsflyer";
    private String  devKey = "";
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static AppsFlyerCore instance = null;

    private AppsFlyerCore() {
    }

    /**
     * Holds the class lock for both the null check and the creation, so callers racing on the
     * first call still share one instance.
     */
    public static AppsFlyerCore getInstance() {
        synchronized (AppsFlyerCore.class) {
            if (instance == null) {
                instance = new AppsFlyerCore();
            }
            return instance;
        }
    }

    @Override
    public void init(final Activity activity, int gameId, String channelId, final TSdkCallback callback) {
        // Stored in the field so that the init and start calls below use the same key.
        devKey = ResourcesUtils.getString("af_dev_key",activity);
        LogUtils.d( "AF_DEV_KEY :" + devKey );
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                LogUtils.d("appflyer onConversionDataSuccess");

            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                Log.d(tag, "error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d(tag, "error onAttributionFailure : " + errorMessage);

            }
        };
        // 打开日志
        AppsFlyerLib.getInstance().setDebugLog(true);
        // Registers the key and conversion listener before start sends the launch; the library is
        // handed the application context rather than the activity.
        AppsFlyerLib.getInstance().init(devKey,conversionListener, activity.getApplicationContext());
        AppsFlyerLib.getInstance().start(activity.getApplicationContext(), devKey, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                Log.d(tag, "Launch sent successfully, got 200 response code from server");
            }

            @Override
            public void onError(int errorCode, String errorDesc) {
                Log.d(tag, "Launch failed to be sent:\n" +
                        "Error code: " + errorCode + "\n"
                        + "Error description: " + errorDesc);
            }
        });
    }

}
