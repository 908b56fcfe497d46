/*
 * Runs Facebook login through LoginManager and reports the outcome to an SDK callback as codes:
 * 2001 with JSON user data, 2002 on error, 2003 on cancel, and 2010 on logout. Activity results
 * reach it through TLCallbackManager. The constructor wires that route to the callback manager
 * shared from FacebookCoreImpl, under the Facebook login request code. Each login call registers
 * its result handler on that same manager before starting the login, so the result flows back to
 * that caller's callback.
 */
package com.talriria.sdk.oversea.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.talriria.sdk.oversea.core.api.SDKResult;
import com.talriria.sdk.oversea.core.api.TSdkCallback;
import com.talriria.sdk.oversea.core.callback.Callback;
import com.talriria.sdk.oversea.core.callback.TLCallbackManager;
import com.talriria.sdk.oversea.core.utils.LogUtils;
import com.talriria.sdk.oversea.facebook.core.FacebookCoreBase;
import com.talriria.sdk.oversea.facebook.core.FacebookCoreImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class FacebookLoginImpl extends FacebookCoreBase {
    private static FacebookLoginImpl instance = null;
    /**
     * Taken from FacebookCoreImpl rather than the inherited callbackManager, so login results land
     * in the manager that the login handler is registered on.
     */
    private CallbackManager sharedCallbackManager = null;
    /**
     * This is the request code the Facebook SDK uses for login activities. The same value keys the
     * TLCallbackManager entry and is passed along with the forwarded result.
     */
    private static final int loginRequestCode = CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode();

    private FacebookLoginImpl() {
        sharedCallbackManager = FacebookCoreImpl.getInstance().callbackManager;
        // Registration happens once, because the constructor only runs when the singleton is first
        // built.
        TLCallbackManager.getInstance().registerCallbackImpl(loginRequestCode, new Callback() {

            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                // Returns whether the Facebook callback manager handled the result for the login
                // code.
                return sharedCallbackManager.onActivityResult(loginRequestCode, resultCode, data);
            }
        });
    }

    public static FacebookLoginImpl getInstance() {
        synchronized (FacebookLoginImpl.class) {
            if (instance == null) {
                instance = new FacebookLoginImpl();
            }
            return instance;
        }
    }

    public void login(Activity activity, final TSdkCallback loginCallback) {
        LogUtils.d("TRFacebookLoginImpl -->login");
        // A null manager skips handler registration, but the login below still starts.
        if (sharedCallbackManager != null) {
            LoginManager.getInstance().registerCallback(sharedCallbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult result) {
                    Log.e("OverseaSdk", "Facebook登录成功 uid :" + result.getAccessToken().getUserId() + "domain :" + result.getAccessToken().getGraphDomain());
                    if (result == null || result.getAccessToken() == null) {
                        if (loginCallback != null) {
                            loginCallback.onResult(new SDKResult(2002, null, "Login facebook error: result data is null"));
                        }
                    } else {
                        if (loginCallback != null) {
                            // The map is serialized by Gson into the JSON string carried as the
                            // result's data.
                            Map<String, String> data = new HashMap<>();
                            data.put("uid", result.getAccessToken().getUserId());
                            data.put("name", result.getAccessToken().getUserId());
                            SDKResult sdkResult = new SDKResult(2001, new Gson().toJson(data), "Login facebook success");
                            loginCallback.onResult(sdkResult);

                        }
                    }
                }

                @Override
                public void onCancel() {
                    LogUtils.d("登录取消");
                    // Cancelling also clears the current Facebook session, so the next attempt
                    // starts from no token.
                    LoginManager.getInstance().logOut();
                    if (loginCallback != null) {
                        loginCallback.onResult(new SDKResult(2003, null, "Facebook登录取消"));
                    }
                }

                @Override
                public void onError(FacebookException error) {
                    LogUtils.d("登录错误" + error);
                    if (loginCallback != null) {
                        loginCallback.onResult(new SDKResult(2002, null, "Facebook登录错误 :" + error));
                    }
                }
            });
        }
        // Logging out first drops any current token, so the read-permission request opens a new
        // login instead of reusing the existing session.
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList(readPermissions));

    }

    /**
     * Ends the Facebook session and reports 2010 right away, without waiting for any confirmation.
     */
    public void logOut(TSdkCallback callback) {
        LogUtils.d("登出账号");
        LoginManager.getInstance().logOut();
        if (callback != null) {
            callback.onResult(new SDKResult(2010, null, "logout success"));
        }
    }

}
