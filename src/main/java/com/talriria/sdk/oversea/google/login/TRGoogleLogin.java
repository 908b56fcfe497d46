/*
 * Public login entry point whose login, logout and enterGame calls each go unchanged to the
 * GoogleLoginImpl singleton. The sign-in client and result handler live there, so initClient must
 * have run first.
 */
package com.talriria.sdk.oversea.google.login;

import android.app.Activity;

import com.talriria.sdk.oversea.core.api.TSdkCallback;
import com.talriria.sdk.oversea.core.common.entity.RoleData;
import com.talriria.sdk.oversea.core.login.TLSdkAbsLogin;

public class TRGoogleLogin extends TLSdkAbsLogin {

    @Override
    public void login(Activity activity, final TSdkCallback callback) {
        GoogleLoginImpl.getInstance().login(activity,callback);
    }

    @Override
    public void loginOut(final TSdkCallback callback){
        GoogleLoginImpl.getInstance().loginOut(callback);
    }

    @Override
    public void enterGame(Activity activity, RoleData roleData){
        GoogleLoginImpl.getInstance().enterGame(activity,roleData);
    }

}
