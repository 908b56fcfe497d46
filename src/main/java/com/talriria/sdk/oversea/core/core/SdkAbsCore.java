/*
 * Defines the base for an SDK core. Every operation except init is an empty method or returns
 * false, so a subclass must implement init and overrides only the login, role, payment, lifecycle
 * and permission hooks it needs.
 */
package com.talriria.sdk.oversea.core.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talriria.sdk.oversea.core.api.PayInfo;
import com.talriria.sdk.oversea.core.api.TSdkCallback;
import com.talriria.sdk.oversea.core.common.entity.RoleData;

public abstract class SdkAbsCore {

    public void userLogin(Activity activity) {
    }

    public void userLogout() {
    }

    public void userSwitch(Activity activity) {
    }

    /**
     * Returns false unless a subclass overrides it, whatever request and result codes are passed.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void getRegion(TSdkCallback callback) {
    }

    public void createRole(RoleData data) {

    }

    public void upGradeRole(RoleData data) {

    }

    public void enterGame(RoleData data) {

    }

    /**
     * The only abstract method, so no concrete core can be instantiated without providing it.
     */
    public abstract void init(Activity activity, int gameId, String channelId, TSdkCallback callback);

    public void pay(PayInfo payInfo) {
    }

    public void querySkuDetails() {

    }

    public void showFloatStore(boolean isShow) {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onStart() {

    }

    public void onRestart() {

    }

    public void onStop() {

    }

    public void onNewIntent(Intent intent) {
    }

    public void onDestory() {

    }

    public void dispose() {

    }

    public void handleOnRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {

    }

    /**
     * Reports false for any context unless a subclass overrides it.
     */
    public boolean isGooglePlayServiceAvailable(Context context) {
        return false;
    }


}
