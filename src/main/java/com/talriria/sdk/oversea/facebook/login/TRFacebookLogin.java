/*
 * Login adapter for the SDK's abstract login type that forwards both login and logout to the
 * FacebookLoginImpl singleton.
 */
package com.talriria.sdk.oversea.facebook.login;

import android.app.Activity;

import com.talriria.sdk.oversea.core.api.TSdkCallback;
import com.talriria.sdk.oversea.core.login.TLSdkAbsLogin;

public class TRFacebookLogin extends TLSdkAbsLogin {

    @Override
    public void login(Activity activity, TSdkCallback callback) {
        // The callback is answered later with 2001, 2002 or 2003, once the Facebook login activity
        // returns.
        FacebookLoginImpl.getInstance().login(activity, callback);
    }

    @Override
    public void loginOut(TSdkCallback callback) {
        // logOut answers the callback with 2010 once logged out.
        FacebookLoginImpl.getInstance().logOut(callback);
    }
}
