package com.sybevio.app.sdk.framework;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

/**
 * Stand-in for the pool aggregator framework's PoolProxy (outside code that no registry serves):
 * the base class a channel such as PoolProxyChannel extends. It holds only what the channel uses:
 * the game's listeners (the game sets them with the setters below), sdkUserId, loginCustomString,
 * createLoginInfo(), createPayCreateOrderUrl(), and the lifecycle and game calls the channel
 * overrides, here with empty or default bodies.
 */
public class PoolProxy {

    /** Results for the game: init 11 / -11, pay 1104 / 1204, review page 1106. */
    public interface CallBackListener {
        void poolSdkCallBack(int code, String msg);
    }

    /** Answered by PoolLoginChecker once the pool server has checked the login. */
    public interface LoginListener {
        void onLoginSuccess(PoolLoginInfo info);

        void onLoginFailed(String msg);
    }

    public interface LogoutListener {
        void onLogoutSuccess();
    }

    public interface ExitDialogListener {
        void onDialogResult(int code, String msg);
    }

    public interface PayListener {
        void onPayFailed(String custom, String msg);
    }

    /** The uid the pool server confirmed at the last login check; orders are created for it. */
    protected static String sdkUserId;
    protected String loginCustomString;
    protected CallBackListener callBackListener;
    protected LoginListener loginListener;
    protected LogoutListener logoutListener;
    protected ExitDialogListener exitDialogListener;
    protected PayListener payListenter;

    public void setCallBackListener(CallBackListener listener) {
        callBackListener = listener;
    }

    public void setLoginListener(LoginListener listener) {
        loginListener = listener;
    }

    public void setLogoutListener(LogoutListener listener) {
        logoutListener = listener;
    }

    public void setExitDialogListener(ExitDialogListener listener) {
        exitDialogListener = listener;
    }

    public void setPayListener(PayListener listener) {
        payListenter = listener;
    }

    protected PoolLoginInfo createLoginInfo() {
        return new PoolLoginInfo();
    }

    protected String createPayCreateOrderUrl() {
        return PoolSdkConfig.getPoolServerBase() + "/pool/createOrder";
    }

    public void getChannelParams() {
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void login(Activity activity, String custom) {
    }

    public void pay(Activity activity, PoolPayInfo poolPayInfo) {
    }

    public void submitRoleData(Activity activity, PoolRoleInfo poolRoleInfo) {
    }

    public boolean hasExitDialog() {
        return false;
    }

    public void showExitDialog(Activity activity) {
    }

    public boolean hasLogout() {
        return false;
    }

    public void logout(Activity activity) {
    }

    public boolean hasSwitchAccount() {
        return false;
    }

    public void switchAccount(Activity activity) {
    }

    public boolean hasChannelCenter(Activity activity) {
        return false;
    }

    public void openChannelCenter(Activity activity) {
    }
}
