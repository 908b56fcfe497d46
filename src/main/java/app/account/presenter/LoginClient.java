/*
 * Starts third-party, guest and username-password logins through the SDK's LoginManager and
 * reports each outcome twice. It first calls the LoginCallback given to the constructor with a
 * numeric login type, then calls the SDK-wide sdkCallback when one is set. Success reaches
 * sdkCallback as result code 2001 with the account; failure reaches it as 2002 with a null account
 * and the error text.
 */
package app.account.presenter;

import android.app.Activity;
import android.content.Context;

import app.contract.LoginActions;
import app.contract.LoginCallback;
import com.talriria.sdk.oversea.core.api.SDKResult;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.manager.LoginManager;

public class LoginClient implements LoginActions {

    /**
     * Local receiver; it is always notified before the global sdkCallback.
     */
    private LoginCallback callback;

    public LoginClient(Activity activity, LoginCallback callback){
        this.callback = callback;
    }

    // 平台名称转换为登录类型，未知平台返回 0
    private int toPlatformType(String platformName){
        // Calling equals on the literal keeps a null name from throwing, so null also falls
        // through to 0. Matching is exact, so a lower-case variant of a recognised name also gives
        // 0.
        if("Facebook".equals(platformName)){
            return 3;

        }else if("Line".equals(platformName)){
            return 5;

        }else if("Google".equals(platformName)){
            return 6;

        }else if("OPPO".equals(platformName)){
            return 7;

        }
        return 0;
    }


    /**
     * 平台登陆
     * @param activity
     * @param platformName 平台名称
     */
    @Override
    public void loginWithPlatform(Activity activity, String platformName) {
        LoginManager.getInstance().loginThirdParty(activity, platformName, new LoginManager.LoginCallback() {
            @Override
            public void onSuccess(String account, int loginType) {
                // The loginType supplied by the manager is not used; the type comes from the name
                // the caller passed.
                callback.onLoginSuccess(toPlatformType(platformName));
                // The null check lets these logins complete when no SDK-wide callback has been
                // registered.
                if (TSdkCore.getInstance().sdkCallback != null) {
                    TSdkCore.getInstance().sdkCallback.onResult(new SDKResult(2001, account, "login success"));
                }
            }

            @Override
            public void onFail(String error) {
                // 登录失败，返回错误信息
                callback.onLoginError(error);
                if (TSdkCore.getInstance().sdkCallback != null) {
                    // A failure carries no account, so the second argument is null and the error
                    // text takes the third place, where success puts "login success".
                    TSdkCore.getInstance().sdkCallback.onResult(new SDKResult(2002, null, error));
                }

            }

        });
    }

    /**
     * 游客登录
     * @param activity 上下文
     */
    @Override
    public void loginGuest(Context activity) {
        LoginManager.getInstance().oneKeyLogin(activity,new LoginManager.LoginCallback() {
            @Override
            public void onSuccess(String account, int loginType) {
                // Guest logins report type 2 and account logins report type 1, both distinct from
                // the platform codes 3, 5, 6 and 7.
                callback.onLoginSuccess(2);
                if (TSdkCore.getInstance().sdkCallback != null) {
                    TSdkCore.getInstance().sdkCallback.onResult(new SDKResult(2001, account, "login success"));
                }
            }

            @Override
            public void onFail(String error) {
                // 登录失败，返回错误信息
                callback.onLoginError(error);
                if (TSdkCore.getInstance().sdkCallback != null) {
                    TSdkCore.getInstance().sdkCallback.onResult(new SDKResult(2002, null, error));
                }
            }
        });
    }

    /**
     * 账号登录
     *
     * @param account  用户名
     * @param password 密码
     */
    @Override
    public void loginWithAccount(String account, String password) {
        LoginManager.getInstance().loginWithAccount(account, password, new LoginManager.LoginCallback() {
            @Override
            public void onSuccess(String account, int loginType) {
                callback.onLoginSuccess(1);
                if (TSdkCore.getInstance().sdkCallback != null) {
                    TSdkCore.getInstance().sdkCallback.onResult(new SDKResult(2001, account, "login success"));
                }
            }

            @Override
            public void onFail(String error) {
                // 登录失败，返回错误信息
                callback.onLoginError(error);
                if (TSdkCore.getInstance().sdkCallback != null) {
                    TSdkCore.getInstance().sdkCallback.onResult(new SDKResult(2002, null, error));
                }
            }
        });
    }
}
