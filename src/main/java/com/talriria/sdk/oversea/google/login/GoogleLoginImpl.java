/*
 * Singleton that runs Google sign-in. initClient builds a client that also asks for the email.
 * login registers a result handler under a fixed request code and then opens the sign-in screen.
 * The handler turns the activity result into SDKResult codes: 2001 with account JSON on success,
 * 2003 on cancel and 2002 on failure. signInClient is set by initClient and used by login and
 * loginOut, so initClient must run first.
 */
package com.talriria.sdk.oversea.google.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.talriria.sdk.oversea.core.api.SDKResult;
import com.talriria.sdk.oversea.core.api.TSdkCallback;
import com.talriria.sdk.oversea.core.callback.Callback;
import com.talriria.sdk.oversea.core.callback.RequestCodeOffset;
import com.talriria.sdk.oversea.core.callback.TLCallbackManager;
import com.talriria.sdk.oversea.core.common.entity.RoleData;
import com.talriria.sdk.oversea.core.login.TLSdkAbsLogin;
import com.talriria.sdk.oversea.core.utils.LogUtils;
import com.talriria.sdk.oversea.google.pay.GooglePayManager;

import java.util.HashMap;
import java.util.Map;

public class GoogleLoginImpl extends TLSdkAbsLogin {

    private static GoogleLoginImpl instance = null;
    /**
     * Null until initClient runs. login checks it and reports an error, while loginOut uses it
     * directly, so initClient must come first.
     */
    private GoogleSignInClient signInClient;
    /**
     * Request code taken from the shared offset table, so TLCallbackManager can route this
     * sign-in's activity result to the handler registered in registerCallback.
     */
    private static int requestCode = RequestCodeOffset.GGLogin.toRequestCode();

    private GoogleLoginImpl(){}

    public static GoogleLoginImpl getInstance(){
        synchronized (GoogleLoginImpl.class){
            if(instance == null){
                instance = new GoogleLoginImpl();
            }
            return instance;
        }
    }

    public void initClient(Activity activity, final TSdkCallback callback){
        Log.d("TRGoogleLoginImpl","初始化谷歌登录模块");
        GoogleSignInOptions signInOptions = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        signInClient = GoogleSignIn.getClient(activity,signInOptions);
    }

    private void startSignIn(Activity activity){
        activity.startActivityForResult(signInClient.getSignInIntent(),requestCode);
    }

    /**
     * The handler captures this call's activity and callback. It must be registered before
     * startSignIn so the result has a receiver.
     */
    public void registerCallback(final Activity activity, final TSdkCallback callback){
        TLCallbackManager.getInstance().registerCallbackImpl(requestCode, new Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                LogUtils.d("resultCode -->" + resultCode);
                // Both the legacy result and the task are read from the same intent. The result is
                // only logged, while the task carries the account used on success.
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

                if (result != null) {
                    Log.i("TRGoogleLoginImpl","handleSignInResult :" + result.isSuccess()+result.getStatus());
                }
                // RESULT_OK alone does not mean success: handleSignInResult still reports 2002 if
                // the task holds an ApiException.
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // 这时用户登录成功
                        handleSignInResult(activity,task,callback);
                        break;

                    case Activity.RESULT_CANCELED:
                        // 这时用户主动取消登录
                        if (callback != null) {
                            callback.onResult(new SDKResult(2003, null, "Login Google failed "));
                        }
                        break;
                    default:
                        if (callback != null) {
                            callback.onResult(new SDKResult(2002, null, "Login Google failed."));
                        }
                        break;
                }
                return true;
            }
        });
    }


    /**
     * getResult rethrows a failed sign-in as ApiException. Its status code is logged before the
     * caller gets 2002, and on success the account goes to notifyLoginSuccess.
     */
    private void handleSignInResult(Activity activity,Task<GoogleSignInAccount> task,TSdkCallback callback){
        try {
            GoogleSignInAccount account = task.getResult(ApiException.class);
            Log.i("TRGoogleLoginImpl","handleSignInResult----"+account.getId());
            Log.i("TRGoogleLoginImpl","id--------"+account.getId()+
                    "----name----"+account.getDisplayName()+"---email--"+account.getEmail());
            notifyLoginSuccess(activity,account,callback);

        }catch (ApiException e){
            Log.w("TRGoogleLoginImpl","signInResult:failed code=" + e.getStatusCode());
            if (callback != null) {
                callback.onResult(new SDKResult(2002, null, "Login Google failed."));
            }
        }
    }

    /**
     * Builds a map with the keys uid, name and email and serializes it with Gson as the data
     * string of result 2001.
     */
    private void notifyLoginSuccess(Activity activity,GoogleSignInAccount account,TSdkCallback callback){
        Map<String,String> accountInfo = new HashMap<>();
        accountInfo.put("uid",account.getId());
        accountInfo.put("name",account.getDisplayName());
        accountInfo.put("email",account.getEmail());
        callback.onResult(new SDKResult(2001,new Gson().toJson(accountInfo),"Login Success."));
        LogUtils.d("TRGoogleLoginImpl","Login Success. accountInfo -->"+accountInfo.toString());
    }

    @Override
    public void login(Activity activity, TSdkCallback callback) {
        // The handler is registered even when signInClient is null. In that case the callback gets
        // 2002 with an init message at once and no sign-in screen opens.
        registerCallback(activity, callback);
        if (signInClient != null) {
            startSignIn(activity);
        }else{
            callback.onResult(new SDKResult(2002,null,"init first please"));
        }
    }

    @Override
    public void loginOut(final TSdkCallback callback) {
        // Sign-out runs asynchronously. The callback gets 2010 only when the task succeeds, and
        // nothing when it fails or the callback is null.
        signInClient.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (callback != null && task.isSuccessful()) {
                    callback.onResult(new SDKResult(2010, null, "logout success"));
                }
            }
        });
    }

    @Override
    public void enterGame(Activity activity, RoleData roleData) {
        Log.d("TRGoogleLoginImpl","调用谷歌查询接口");
        // Entering the game does not touch sign-in; it only passes the activity and role data to
        // the GooglePayManager singleton.
        GooglePayManager.getInstance().updateRoleData(activity,roleData);
    }
}
