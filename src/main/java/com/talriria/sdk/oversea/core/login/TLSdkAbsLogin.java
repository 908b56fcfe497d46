package com.talriria.sdk.oversea.core.login;

import android.app.Activity;

import com.talriria.sdk.oversea.core.api.TSdkCallback;
import com.talriria.sdk.oversea.core.common.entity.RoleData;

/*
 * 登录抽象类(登录相关的dev)
 */
public abstract class TLSdkAbsLogin {
    /**
     * 调用登录的方法
     *
     * @param activity
     * @param callback
     */
    public void login(Activity activity, final TSdkCallback callback) {
    }

    /**
     * 进入游戏
     */
    public void enterGame(Activity activity, RoleData roleData) {
    }

    /**
     * 用户调用登出方法
     *
     * @param callback
     */
    public void loginOut(final TSdkCallback callback) {
    }
}
