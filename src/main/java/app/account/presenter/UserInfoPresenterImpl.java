package app.account.presenter;

import android.app.Activity;
import android.text.TextUtils;

import app.contract.ConfigCallback;
import app.contract.TokenCallback;

import com.talriria.sdk.oversea.core.common.SDKConstants;
import com.talriria.sdk.oversea.core.http.ApiClient;
import com.talriria.sdk.oversea.core.http.ApiUrl;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseData;

import java.util.HashMap;

/**
 * Presenter that posts changed user info and reports the result to the token view.
 */
public class UserInfoPresenterImpl implements ConfigCallback{

    private TokenCallback userInfoView;

    public UserInfoPresenterImpl(Activity context, TokenCallback userInfoView) {
        this.userInfoView = userInfoView;
    }

    @Override
    public void onConfigLoaded(HashMap<String, String> params) {
        //lang
        if(!TextUtils.isEmpty(SDKConstants.SDK_LANGUAGE)) {
            params.put("lang", SDKConstants.SDK_LANGUAGE);
        }
        ApiClient.getInstance().postForm(ApiUrl.API_CHANGE_USER_INFO, params, new ApiCallback() {
            @Override
            public void onFailure(Throwable e) {
                userInfoView.onTokenRefreshed(e.toString());
            }

            @Override
            public void onSuccess(int code, ResponseData date) {
                if (date.getRet() == 1) {
                    // A ret of 1 goes to onTokenExpired; any other result or failure goes to
                    // onTokenRefreshed with a message.
                    userInfoView.onTokenExpired();
                } else {
                    userInfoView.onTokenRefreshed(date.getMsg());
                }
            }
        });
    }

}
