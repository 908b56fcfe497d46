// Stand-in for Xiaomi's install-referrer library (com.miui.referrer), an optional dependency of AppsFlyer
// that no registry serves. AppsFlyer uses that library only after finding its GetAppsReferrerClient, which
// is absent here, so only the listener type that AppsFlyer's classes implement stands in.
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {

    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
