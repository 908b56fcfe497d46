/*
 * Installs MultiDex once the base context is attached, so classes in secondary dex files can load.
 */
package com.sybevio.app.sdk.application;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

public class PoolSDKApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
