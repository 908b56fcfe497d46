/*
 * Wraps the account-binding HTTP calls: sending email verification codes, binding and unbinding an
 * email, and binding a guest account to a Facebook or Google login. Each public method builds a
 * string form map keyed by the server's field names and adds the shared SDK language when one is
 * set. It posts the map through ApiClient and maps the server's ret field to the caller's
 * callback, with 1 meaning success. The email methods only relay the server's msg. The two social
 * binds also parse uid and token from the response, replace the current login in AccountManager,
 * report a registration event and then hand serialised uid/token data to the caller.
 */
package com.talriria.sdk.oversea.core.manager;

import android.text.TextUtils;

import com.talriria.sdk.oversea.core.api.SDKResult;
import com.talriria.sdk.oversea.core.api.TSdkCallback;
import com.talriria.sdk.oversea.core.common.SDKConstants;
import com.talriria.sdk.oversea.core.common.entity.LoginData;
import com.talriria.sdk.oversea.core.common.entity.RespondTransData;
import com.talriria.sdk.oversea.core.http.ApiClient;
import com.talriria.sdk.oversea.core.http.ApiUrl;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseData;
import com.talriria.sdk.oversea.core.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountBindManager {

    /**
     * The class has no other fields, so its methods share no state of their own between calls.
     */
    private static AccountBindManager instance;

    private AccountBindManager() {
    }

    /**
     * The check and creation happen under the class lock, so concurrent first calls cannot build
     * two instances.
     */
    public static AccountBindManager getInstance() {
        synchronized (AccountBindManager.class) {
            if (instance == null) {
                instance = new AccountBindManager();
            }
        }
        return instance;
    }

    /**
     * Turns the data payload of a bind response into the RespondTransData string handed to
     * BindCallback.onSuccess. Missing uid or token keys become empty strings through optString. If
     * the payload is not valid JSON, the exception is only printed and the string of an empty
     * RespondTransData is returned.
     */
    private String buildTransData(ResponseData responseData) {
        RespondTransData transData = new RespondTransData();
        try {
            JSONObject jsonObject = new JSONObject(responseData.getData());
            transData.setUid(jsonObject.optString("uid"));
            transData.setToken(jsonObject.optString("token"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return transData.toString();
    }

    /**
     * 绑定或解绑时，发送邮件验证码
     *
     * @param uid          绑定邮件的用户id
     * @param email        绑定邮箱的邮箱账号
     * @param bindOrUnbind 1为绑定，其他为解绑
     * @param callback     响应回调
     */
    public void sendBindEmailCode(String uid, String email, int bindOrUnbind, final BindCallback callback) {
        // The server takes the user id under the key act, as in every request of this class.
        HashMap<String, String> params = new HashMap<>();
        params.put("act", uid);
        params.put("email", email);
        // The language is sent only when one is set; a null or empty SDK_LANGUAGE leaves the lang
        // field out rather than sending a blank value.
        if (!TextUtils.isEmpty(SDKConstants.SDK_LANGUAGE)) {
            params.put("lang", SDKConstants.SDK_LANGUAGE);
        }
        // Only the value 1 selects the bind-code endpoint; any other value, for example 0 or 2,
        // requests an unbind code.
        String url = bindOrUnbind == 1 ? ApiUrl.API_EMAIL_BIND_CODE : ApiUrl.API_EMAIL_UNBIND_CODE;
        ApiClient.getInstance().postForm(url, params, new ApiCallback() {
            @Override
            public void onFailure(Throwable e) {
                // Transport errors pass the exception message, which may be null, straight to
                // onFail.
                callback.onFail(e.getMessage());
            }

            @Override
            public void onSuccess(int code, ResponseData responseData) {
                // ret 1 is the success flag; on either branch only the server's msg text reaches
                // the caller, and no data payload is read.
                if (responseData.getRet() == 1) {
                    callback.onSuccess(responseData.getMsg());
                } else {
                    callback.onFail(responseData.getMsg());
                }
            }
        });
    }

    /**
     * 根据邮件验证码解绑邮箱
     *
     * @param uid      解绑用户的id
     * @param code     邮箱的验证码
     * @param email    绑定的邮箱地址
     * @param listener 响应回调
     */
    public void unbindEmail(String uid, String code, String email, final TSdkCallback listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("act", uid);
        params.put("email", email);
        params.put("code", code);
        if (!TextUtils.isEmpty(SDKConstants.SDK_LANGUAGE)) {
            params.put("lang", SDKConstants.SDK_LANGUAGE);
        }
        ApiClient.getInstance().postForm(ApiUrl.API_UNBIND_EMAIL, params, new ApiCallback() {
            @Override
            public void onFailure(Throwable e) {
                // Unlike the BindCallback methods, this reports through TSdkCallback with result
                // codes: 2014 on transport failure or a non-1 ret, 2013 on success. e.toString()
                // here includes the exception class name, not just its message.
                listener.onResult(new SDKResult(2014, null, e.toString()));
            }

            @Override
            public void onSuccess(int code, ResponseData responseData) {
                if (responseData.getRet() == 1) {
                    listener.onResult(new SDKResult(2013, null, responseData.getMsg()));
                } else {
                    listener.onResult(new SDKResult(2014, null, responseData.getMsg()));
                }
            }
        });
    }

    /**
     * 根据验证码绑定邮箱
     *
     * @param uid      绑定用户的id
     * @param code     绑定邮箱的验证码
     * @param email    绑定邮箱的邮箱地址
     * @param callback 响应的回调
     */
    public void bindEmail(String uid, String code, String email, final BindCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("act", uid);
        params.put("email", email);
        params.put("code", code);
        if (!TextUtils.isEmpty(SDKConstants.SDK_LANGUAGE)) {
            params.put("lang", SDKConstants.SDK_LANGUAGE);
        }
        ApiClient.getInstance().postForm(ApiUrl.API_BIND_EMAIL, params, new ApiCallback() {
            @Override
            public void onFailure(Throwable e) {
                callback.onFail(e.getMessage());
            }

            @Override
            public void onSuccess(int code, ResponseData responseData) {
                if (responseData.getRet() == 1) {
                    callback.onSuccess(responseData.getMsg());
                } else {
                    callback.onFail(responseData.getMsg());
                }
            }
        });
    }

    /**
     * 将游客账号绑定到Facebook账号上
     *
     * @param uid             游客账号的id
     * @param email           绑定的邮箱
     * @param password        新密码
     * @param confirmPassword 确认密码
     * @param name            facebook登录的name
     * @param callback        响应回调
     */
    public void bindFacebook(final String uid, String email, String password, String confirmPassword, String name, BindCallback callback) {
        // The guest id goes as act, and the chosen email and both passwords as the new
        // credentials; password and confirmPassword are sent as given, with no local comparison.
        HashMap<String, String> params = new HashMap<>();
        params.put("act", uid);
        params.put("new_act", email);
        params.put("new_pwd", password);
        params.put("confirm_pwd", confirmPassword);
        params.put("type", "1");
        if (!TextUtils.isEmpty(SDKConstants.SDK_LANGUAGE)) {
            params.put("lang", SDKConstants.SDK_LANGUAGE);
        }
        // addCommonParams returns the map that is actually posted, so its result must replace
        // params; the email methods never call it.
        params = ApiClient.getInstance().addCommonParams(params);
        ApiClient.getInstance().postForm(ApiUrl.API_BIND_FACEBOOK, params, new ApiCallback() {
            @Override
            public void onSuccess(int code, ResponseData responseData) {
                // The whole response is written to the debug log before ret is checked.
                LogUtils.d("callback", "onSuccess code-->" + code + ",date-->" + responseData);
                if (responseData.getRet() == 1) {
                    try {
                        // On success the session is replaced before the caller is notified.
                        // setLoginData runs before onSuccess, so callbacks already see the new
                        // uid and token.
                        JSONObject jsonObject = new JSONObject(responseData.getData());
                        String account = jsonObject.optString("account");
                        // optInt yields 0 when uid is missing or not numeric, so the stored uid
                        // becomes "0" rather than the call failing; this local uid shadows the
                        // guest-id parameter.
                        int uid = jsonObject.optInt("uid");
                        String token = jsonObject.optString("token");
                        LoginData loginData = new LoginData();
                        loginData.setAccount(account);
                        loginData.setUid(uid + "");
                        loginData.setToken(token);
                        // name comes from the social login, not from the response, so it is the
                        // one LoginData field the server does not supply.
                        loginData.setName(name);
                        AccountManager.getInstance().setLoginData(loginData);
                        // responseData.getData() is parsed a second time here. If it failed to parse, the
                        // catch below would already have fired, so this call sees valid JSON.
                        String transData = buildTransData(responseData);
                        //上报注册数据
                        Map<String, Object> parametersMap = new HashMap<>();
                        // The method label Facebook is the only difference from the event that
                        // bindGoogle reports.
                        parametersMap.put("fb_registration_method", "Facebook");
                        TrackManager.getInstance().trackRegisterEvent(parametersMap);
                        callback.onSuccess(transData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed payload fails before setLoginData, so the previous login
                        // stays in place and the caller gets the parse error's message.
                        callback.onFail(e.getMessage());
                    }
                } else {
                    callback.onFail(responseData.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                callback.onFail(e.getMessage());
            }
        });
    }

    /**
     * 将游客账号绑定到Google账号上
     *
     * @param uid             游客账号的id
     * @param email           绑定的邮箱
     * @param password        新密码
     * @param confirmPassword 确认密码
     * @param name            Google登录的name
     * @param callback        响应回调
     */
    public void bindGoogle(final String uid, String email, String password, String confirmPassword, String name, BindCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("act", uid);
        params.put("new_act", email);
        params.put("new_pwd", password);
        params.put("confirm_pwd", confirmPassword);
        // Apart from the label tracked later, type "3" here versus "1" in bindFacebook is the only
        // field that differs in the sent form.
        params.put("type", "3");
        if (!TextUtils.isEmpty(SDKConstants.SDK_LANGUAGE)) {
            params.put("lang", SDKConstants.SDK_LANGUAGE);
        }
        params = ApiClient.getInstance().addCommonParams(params);
        ApiClient.getInstance().postForm(ApiUrl.API_BIND_FACEBOOK, params, new ApiCallback() {
            @Override
            public void onSuccess(int code, ResponseData responseData) {
                LogUtils.d("callback", "onSuccess code-->" + code + ",date-->" + responseData);
                if (responseData.getRet() == 1) {
                    try {
                        // Same success sequence as bindFacebook: parse, replace the login in
                        // AccountManager, build transData, track, then notify the caller.
                        JSONObject jsonObject = new JSONObject(responseData.getData());
                        String account = jsonObject.optString("account");
                        int uid = jsonObject.optInt("uid");
                        String token = jsonObject.optString("token");
                        LoginData loginData = new LoginData();
                        loginData.setAccount(account);
                        loginData.setUid(uid + "");
                        loginData.setToken(token);
                        loginData.setName(name);
                        AccountManager.getInstance().setLoginData(loginData);
                        String transData = buildTransData(responseData);
                        //上报注册数据
                        Map<String, Object> parametersMap = new HashMap<>();
                        parametersMap.put("fb_registration_method", "Google");
                        TrackManager.getInstance().trackRegisterEvent(parametersMap);
                        callback.onSuccess(transData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onFail(e.getMessage());
                    }
                } else {
                    callback.onFail(responseData.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                callback.onFail(e.getMessage());
            }
        });
    }

    /**
     * onSuccess receives either the server msg (email flows) or serialised uid/token data (social
     * binds). The meaning depends on which method fired it.
     */
    public interface BindCallback {
        void onSuccess(String transData);

        /**
         * onFail receives either an exception message, which can be null, or the server's msg.
         */
        void onFail(String msg);
    }

}
