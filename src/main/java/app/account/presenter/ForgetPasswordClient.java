/*
 * Runs the forgotten-password flow as two requests through the shared ApiClient. sendResetCode
 * asks the server to email a code for an account and email, and resetPassword submits that code
 * with the same pair. A ret of 1 counts as success; other values and transport failures both end
 * in onFail.
 */
package app.account.presenter;

import app.contract.ForgetPasswordActions;
import app.contract.ForgetPasswordCallback;
import com.talriria.sdk.oversea.core.http.ApiClient;
import com.talriria.sdk.oversea.core.http.ApiUrl;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseData;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordClient implements ForgetPasswordActions {
    /**
     * Receives the results of both steps; it is set once in the constructor.
     */
    private ForgetPasswordCallback callback;

    public ForgetPasswordClient(ForgetPasswordCallback callback){
        this.callback = callback;
    }
    @Override
    public void sendResetCode(String account, String email) {
        // 发送验证码
        HashMap<String, String> param = new HashMap<>();
        param.put("act", account);
        param.put("email", email);

        ApiClient.getInstance().postForm(ApiUrl.API_GET_FORGET_CODE, param, new ApiCallback() {
            @Override
            public void onFailure(Throwable t) {
                // 请求失败
                callback.onFail(t.getMessage());
            }

            @Override
            public void onSuccess(int code, ResponseData responseData) {
                if (responseData.getRet() == 1) {
                    // 发送邮件成功
                    callback.onCodeSent();
                } else {
                    // 发送失败，返回错误信息
                    callback.onFail(responseData.getMsg());
                }
            }
        });
    }

    @Override
    public void resetPassword(String account, String email, String code) {
        // 提交重置
        HashMap<String, String> param = new HashMap<>();
        // The reset request repeats act and email from the first step and adds the emailed code.
        // Nothing here links the two calls, so keeping the values matched is up to the caller.
        param.put("act", account);
        param.put("email", email);
        param.put("code", code);

        ApiClient.getInstance().postForm(ApiUrl.API_RESET_PWD, param, new ApiCallback() {
            @Override
            public void onFailure(Throwable t) {
                // 请求失败
                callback.onFail(t.getMessage());
            }

            @Override
            public void onSuccess(int code, ResponseData responseData) {
                if (responseData.getRet() == 1) {
                    // 重置密码成功，返回用户名，密码
                    try {
                        // optString turns missing fields into "".
                        JSONObject json = new JSONObject(responseData.getData());
                        String pwd = json.optString("pwd");
                        String uid = json.optString("uid");
                        // The uid goes into the account parameter and the server-chosen pwd into
                        // newPassword. For example, data {"uid":"u1","pwd":"p9"} gives
                        // onResetSuccess("u1", "p9").
                        callback.onResetSuccess(uid, pwd);
                    } catch (JSONException e){
                        e.printStackTrace();
                        // Unparseable data on a ret of 1 is treated as a failure, and the server's
                        // msg is reused as the error text.
                        callback.onFail(responseData.getMsg());
                    }
                } else {
                    callback.onFail(responseData.getMsg());
                }
            }
        });
    }
}
