package com.sybevio.app.sdk.application;

import android.app.Application;

import androidx.multidex.MultiDex;

/**
 * Installs MultiDex so that classes in secondary dex files can be loaded.
 */
public class PoolSDKApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
    }
}
