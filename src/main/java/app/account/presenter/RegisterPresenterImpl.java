/*
 * Handles sign-up, password login and account binding for the register screen. Each outcome goes
 * to the AccountRegisterCallback and, when TSdkCore holds one, to the SDK-wide result callback
 * with a numeric code. Sending the code and registering go straight to ApiClient, while login and
 * binding are delegated to LoginManager and AccountBindManager. A registration counts as
 * successful only when ret equals 1. At that point the login type is set and a register event is
 * tracked before the view is told.
 */
package app.account.presenter;

import android.app.Activity;
import android.text.TextUtils;

import app.contract.AccountRegisterActions;
import app.contract.AccountRegisterCallback;

import com.talriria.sdk.oversea.core.api.SDKResult;
import com.talriria.sdk.oversea.core.common.SDKConstants;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.http.ApiClient;
import com.talriria.sdk.oversea.core.http.ApiUrl;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseData;
import com.talriria.sdk.oversea.core.manager.AccountBindManager;
import com.talriria.sdk.oversea.core.manager.AccountManager;
import com.talriria.sdk.oversea.core.manager.LoginManager;
import com.talriria.sdk.oversea.core.manager.TrackManager;
import com.talriria.sdk.oversea.core.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class RegisterPresenterImpl implements AccountRegisterActions {
    private AccountRegisterCallback registerView;

    public RegisterPresenterImpl(Activity context, AccountRegisterCallback registerView) {
        this.registerView = registerView;
    }

    @Override
    public void sendRegisterCode(String account) {
        HashMap<String, String> formMap = new HashMap<>();
        // Only the account is sent, under act; unlike register, no common params or language are
        // added.
        formMap.put("act", account);

        ApiClient.getInstance().postForm(ApiUrl.API_REGISTER_VERIFY_CODE, formMap, new ApiCallback() {
            @Override
            public void onFailure(Throwable e) {
                registerView.onFail(e.getMessage());
            }

            @Override
            public void onSuccess(int code, ResponseData responseData) {
                LogUtils.d("api_response : ", "code -->" + code + ",date -->" + responseData.toString());
                if (responseData.getRet() == 1) {
                    registerView.onCodeSent();
                } else {
                    registerView.onFail(responseData.getMsg());
                }
            }
        });
    }

    @Override
    public void loginWithPassword(String account, String password) {
        // The view is told first in both branches. The SDK callback then gets 2001 with the
        // account on success, or 2002 with the message on failure.
        LoginManager.getInstance().loginWithAccount(account, password, new LoginManager.LoginCallback() {
            @Override
            public void onSuccess(String account, int loginType) {
                registerView.onLoginSuccess();
                if (TSdkCore.getInstance().sdkCallback != null){
                    TSdkCore.getInstance().sdkCallback.onResult(new SDKResult(2001, account, "login success"));
                }
            }

            @Override
            public void onFail(String message) {
                registerView.onLoginFail(message);
                if (TSdkCore.getInstance().sdkCallback != null){
                    TSdkCore.getInstance().sdkCallback.onResult(new SDKResult(2002, null, message));
                }
            }
        });
    }

    @Override
    public void register(String account, String pwd, String code) {
        HashMap<String, String> formMap = new HashMap<>();
        formMap.put("act", account);
        formMap.put("pwd", pwd);
        formMap.put("code", code);
        //lang

        if(!TextUtils.isEmpty(SDKConstants.SDK_LANGUAGE)) {
            formMap.put("lang", SDKConstants.SDK_LANGUAGE);
        }

        // Common params are merged in after lang, and the returned map p is what gets posted, not
        // formMap itself.
        HashMap<String, String> p = ApiClient.getInstance().addCommonParams(formMap);
        ApiClient.getInstance().postForm(ApiUrl.API_USER_REGISTER, p, new ApiCallback() {
            @Override
            public void onFailure(Throwable e) {
                // Transport failures pass e.toString(), which includes the exception class name,
                // to both the view and result code 2012.
                registerView.onRegisterFail(e.toString());
                if (TSdkCore.getInstance().sdkCallback != null){
                    TSdkCore.getInstance().sdkCallback.onResult(new SDKResult(2012, null, e.toString()));
                }
            }

            @Override
            public void onSuccess(int code, ResponseData responseData) {
                LogUtils.d("api_response : ", "code -->" + code + ",date -->" + responseData.toString());
                if (responseData.getRet() == 1) {
                    // LOGIN_TYPE on the shared constants is changed before the view is called, so
                    // code reacting to onRegisterSuccess already sees "2".
                    SDKConstants.LOGIN_TYPE = "2";
                    Map<String, Object> regParams = new HashMap<String, Object>();
                    regParams.put("fb_registration_method", "email");
                    TrackManager.getInstance().trackRegisterEvent(regParams);
                    // The view receives the account and password from this method's own arguments,
                    // not values from the response.
                    registerView.onRegisterSuccess(account, pwd);
                    if (TSdkCore.getInstance().sdkCallback != null){
                        // 2011 reports success with the server message; a ret other than 1 reports
                        // 2012 instead.
                        TSdkCore.getInstance().sdkCallback.onResult(new SDKResult(2011, null, responseData.getMsg()));
                    }
                } else {
                    registerView.onRegisterFail(responseData.getMsg());
                    if (TSdkCore.getInstance().sdkCallback != null){
                        TSdkCore.getInstance().sdkCallback.onResult(new SDKResult(2012, null, responseData.getMsg()));
                    }
                }
            }
        });
    }

    @Override
    public void registerWithPlatform(String account, String email, String password, String confirmPassword, String name) {
        // On success the email and password are saved as the account before the view and the
        // SDK callback (2001) are told.
        AccountBindManager.getInstance().bindFacebook(account, email,
                password, confirmPassword, name,
                new AccountBindManager.BindCallback() {
                    @Override
                    public void onSuccess(String account) {
                        AccountManager.getInstance().saveAccount(email, password);
                        registerView.onBindSuccess();
                        if (TSdkCore.getInstance().sdkCallback != null){
                            TSdkCore.getInstance().sdkCallback.onResult(new SDKResult(2001, account, "login success"));
                        }
                    }

                    @Override
                    public void onFail(String err) {
                        registerView.onBindFail(err);
                        if (TSdkCore.getInstance().sdkCallback != null){
                            TSdkCore.getInstance().sdkCallback.onResult(new SDKResult(2002, null, err));
                        }
                    }
                });
    }

    @Override
    public void bindAccount(String account, String email, String password, String confirmPassword, String name) {
        // Same flow as registerWithPlatform, but through the other AccountBindManager bind method.
        // On success the email and password are saved as the stored account before the view hears
        // onBindSuccess and the SDK callback gets 2001.
        AccountBindManager.getInstance().bindGoogle(account, email,
                password, confirmPassword, name,
                new AccountBindManager.BindCallback() {
                    @Override
                    public void onSuccess(String account) {
                        AccountManager.getInstance().saveAccount(email, password);
                        registerView.onBindSuccess();
                        if (TSdkCore.getInstance().sdkCallback != null){
                            TSdkCore.getInstance().sdkCallback.onResult(new SDKResult(2001, account, "login success"));
                        }
                    }

                    @Override
                    public void onFail(String err) {
                        registerView.onBindFail(err);
                        if (TSdkCore.getInstance().sdkCallback != null){
                            TSdkCore.getInstance().sdkCallback.onResult(new SDKResult(2002, null, err));
                        }
                    }
                });
    }

}
