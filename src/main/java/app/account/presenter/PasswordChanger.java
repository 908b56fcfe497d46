/*
 * Submits a password change for an account through the shared ApiClient and reports success or the
 * error text to the PasswordChangeCallback held from construction. The old, new and confirmation
 * passwords are sent exactly as given. No check that the new and confirmation passwords match
 * happens here.
 */
package app.account.presenter;

import android.app.Activity;
import android.text.TextUtils;

import app.contract.PasswordChangeActions;
import app.contract.PasswordChangeCallback;
import com.talriria.sdk.oversea.core.common.SDKConstants;
import com.talriria.sdk.oversea.core.http.ApiClient;
import com.talriria.sdk.oversea.core.http.ApiUrl;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseData;

import java.util.HashMap;

public class PasswordChanger implements PasswordChangeActions {

    private PasswordChangeCallback callback;

    public PasswordChanger(Activity activity, PasswordChangeCallback callback){
        this.callback = callback;
    }

    /**
     * 修改密码
     * @param account 账号
     * @param password 原始密码
     * @param newPassword 新密码
     * @param confirmPassword 确认密码
     */
    @Override
    public void changePassword(String account, String password, String newPassword, String confirmPassword) {
        HashMap<String, String> param = new HashMap<>();
        param.put("act", account);
        param.put("pwd", password);
        param.put("new_pwd", newPassword);
        param.put("confirm_pwd", confirmPassword);
        // The lang field is added only when a language is configured. TextUtils.isEmpty also
        // treats null as unset, so a null value is never put.
        if(!TextUtils.isEmpty(SDKConstants.SDK_LANGUAGE)){
            param.put("lang", SDKConstants.SDK_LANGUAGE);
        }
        ApiClient.getInstance().postForm(ApiUrl.API_CHANGE_USER_PWD, param, new ApiCallback() {
            // Transport failures pass e.toString(), which includes the exception class name,
            // unlike the getMessage text the other clients send.
            @Override
            public void onFailure(Throwable e) {
                // 修改密码失败
                callback.onError(e.toString());
            }

            @Override
            public void onSuccess(int code, ResponseData responseData) {
                if (responseData.getRet() == 1) {
                    // 修改密码成功
                    callback.onSuccess();
                } else {
                    // 修改密码失败
                    callback.onError(responseData.getMsg());
                }
            }
        });
    }
}
