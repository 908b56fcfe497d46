/*
 * Public facade the game calls: a lazily created singleton whose methods each forward one call.
 * Most go to TSdkCore, showNoticeDialog goes to NoticeManager and onActivityResult goes to
 * TLCallbackManager. Only onKeyDown and onActivityResult return anything; other outcomes are left
 * to TSdkCore. The game relays its activity's key, result, permission and lifecycle callbacks
 * here.
 */
package com.talriria.sdk.oversea.core.api;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.talriria.sdk.oversea.core.callback.TLCallbackManager;
import com.talriria.sdk.oversea.core.common.entity.RoleData;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.manager.NoticeManager;
import com.talriria.sdk.oversea.core.permission.PermissionWrapper;
import com.talriria.sdk.oversea.core.share.model.TRShareLinkContent;

/**
 * SDK对外接口: each call hands on to TSdkCore; activity results go to TLCallbackManager.
 */
public class TSdkAPI {

    private static TSdkAPI instance;

    private TSdkAPI() {
    }

    public static TSdkAPI getInstance() {
        // The lock is taken on every call, so exactly one instance is created even when several
        // threads race on the first call.
        synchronized (TSdkAPI.class) {
            if (instance == null) {
                instance = new TSdkAPI();
            }
            return instance;
        }
    }

    /**
     * InternalAPI.getPid and getChannelMark later read TSdkCore's productId and channelMark
     * fields.
     */
    public void init(Activity activity, int productId, String channelMark, TSdkCallback callback) {
        TSdkCore.getInstance().init(activity, productId, channelMark, callback);
    }

    public void addGameInitPermission(PermissionWrapper... wrappers) {
        TSdkCore.getInstance().addPermissionWrappers(wrappers);
    }

    public void login(Activity activity) {
        TSdkCore.getInstance().userLogin(activity);
    }

    public void userLogout() {
        TSdkCore.getInstance().userLogout();
    }

    public void userSwitch(Activity activity) {
        TSdkCore.getInstance().userSwitch(activity);
    }

    public void pay(PayInfo payInfo) {
        TSdkCore.getInstance().pay(payInfo);
    }

    public void enterGame(RoleData role) {
        TSdkCore.getInstance().enterGame(role);
    }

    public void upGradeRole(RoleData role) {
        TSdkCore.getInstance().upGradeRole(role);
    }

    /**
     * 显示公告板
     */
    public void showNoticeDialog(Activity activity) {
        NoticeManager.getInstance().showNoticeDialog();
    }

    public void exitGame(Activity activity) {
        TSdkCore.getInstance().showExitDialog(activity);
    }

    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        // Returns whatever the core's back-key handling returns; call it from the game's
        // Activity.onKeyDown.
        return TSdkCore.getInstance().handleBackKey(activity, keyCode, event);
    }

    public void share(Activity activity, String type, TRShareLinkContent content) {
        TSdkCore.getInstance().shareContent(activity, type, content);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false when no callback is registered for requestCode, so the game can pass the
        // result on to its own handling.
        return TLCallbackManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void handleOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        TSdkCore.getInstance().handleOnRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onResume() {
        TSdkCore.getInstance().onResume();
    }

    public void onStop() {
        TSdkCore.getInstance().onStop();
    }

    public void onDestory() {
        TSdkCore.getInstance().onDestory();
    }
}
