/*
 * Implements account actions by posting form requests through the shared ApiClient and reporting
 * results to a UserDataCallback view. loadBindInfo fetches the bound email and phone,
 * deleteAccount asks the server to delete a given account, and loadUserInfo fetches the profile of
 * the logged-in account. The two load methods read the account from AccountManager's login data,
 * and in every response a ret of 1 marks success.
 */
package app.account.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import app.contract.AccountActions;
import app.contract.UserDataCallback;

import com.google.gson.Gson;
import com.talriria.sdk.oversea.core.common.SDKConstants;
import com.talriria.sdk.oversea.core.common.entity.LoginData;
import com.talriria.sdk.oversea.core.common.entity.UserData;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.http.ApiClient;
import com.talriria.sdk.oversea.core.http.ApiUrl;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseData;
import com.talriria.sdk.oversea.core.manager.AccountManager;
import com.talriria.sdk.oversea.core.utils.LogUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountPresenterImpl implements AccountActions {

    private UserDataCallback view;


    public AccountPresenterImpl(Activity context, UserDataCallback view) {
        this.view = view;
    }
    /**
     * Queries the email and phone bound to the logged-in account.
     * */

    @Override
    public void loadBindInfo() {
        // Assumes a login is held; unlike loadUserInfo there is no null check, so calling this
        // before login throws.
        String account = AccountManager.getInstance().getLoginData().getAccount();
        HashMap<String, String> paramMap = new HashMap<>();
        // The account is sent under the key act; lang is added only when an SDK language is set.
        paramMap.put("act", account);

        if(!TextUtils.isEmpty(SDKConstants.SDK_LANGUAGE)){
            paramMap.put("lang", SDKConstants.SDK_LANGUAGE);
        }

        ApiClient.getInstance().postForm(ApiUrl.API_QUERY_EMAIL_STATUS, paramMap, new ApiCallback() {
            @Override
            public void onFailure(Throwable e) {
                Bundle bundle = new Bundle();
                bundle.putString("msg",e.getMessage());
                // Failures reach the same onBindInfo as success, but the bundle carries only msg,
                // so the view tells them apart by which keys are present.
                view.onBindInfo(bundle);
            }

            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {
                int ret = responseData.getRet();
                if (ret == 1) {//成功
                        try {
                            JSONObject json = new JSONObject(responseData.getData());
                            // optString yields an empty string when a key is absent, so an unbound
                            // email or phone arrives as empty text, not null.
                            String email = json.optString("email");
                            String phone = json.optString("phone");
                            Bundle bundle = new Bundle();
                            bundle.putString("email", email);
                            bundle.putString("phone", phone);
                            view.onBindInfo(bundle);
                        } catch (JSONException e) {
                            // A JSONException is only printed, so onBindInfo is not called for an
                            // unparsable body.
                            e.printStackTrace();
                        }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("msg",responseData.getMsg());
                    view.onBindInfo(bundle);
                }
            }
        });
    }

    @Override
    public void deleteAccount(String uid, String account) {
        HashMap<String,String> paramMap = new HashMap<>();
        // Concatenating with an empty string turns the product id into a String, since the form
        // map holds only strings.
        paramMap.put("p_id", "" + TSdkCore.getInstance().productId);
        paramMap.put("uid", uid);
        paramMap.put("account", account);
        // The channel uid and login type come from global SDK constants, not from the method
        // arguments.
        paramMap.put("third_account", SDKConstants.CHANNEL_UID);
        paramMap.put("type",SDKConstants.LOGIN_TYPE);
        ApiClient.getInstance().postForm(ApiUrl.API_DELETE_ACCOUNT, paramMap, new ApiCallback() {
            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {
                // Both a ret other than 1 and a transport failure end in onDeleteFail, with the
                // server message or the exception message respectively.
                int ret = responseData.getRet();
                if (ret == 1) {//成功
                    view.onAccountDeleted();
                } else {
                    LogUtils.e(responseData.getMsg());
                    view.onDeleteFail(responseData.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                view.onDeleteFail(e.getMessage());
            }
        });
    }

    @Override
    public void loadUserInfo() {
        LoginData loginData = AccountManager.getInstance().getLoginData();
        // Without a login, no request is sent and the view gets no callback at all.
        if(loginData!=null){
            HashMap<String,String> paramMap = new HashMap<>();
            paramMap.put("act", loginData.getAccount());
            if(!TextUtils.isEmpty(SDKConstants.SDK_LANGUAGE)){
                paramMap.put("lang", SDKConstants.SDK_LANGUAGE);
            }
            ApiClient.getInstance().postForm(ApiUrl.API_QUERY_USER_INFO, paramMap, new ApiCallback() {
                @Override
                public void onFailure(Throwable e) {
                    // toString includes the exception class name, unlike the getMessage text used
                    // by the other two requests.
                    view.onUserInfoFailed(e.toString());
                }

                @Override
                public void onSuccess(int statusCode, ResponseData responseData) {
                    int ret = responseData.getRet();
                    if (ret == 1) {//成功
                        // A null or empty body makes Gson return null, so the view can receive a
                        // null UserData on success.
                        UserData userData = new Gson().fromJson(responseData.getData(), UserData.class);
                        view.onUserData(userData);
                    } else {
                        view.onUserInfoFailed(responseData.getMsg());
                    }
                }
            });
        }
    }
}
