/*
 * Posts a caller-built profile change to the user-info endpoint and reports success or failure to
 * the UserInfoChangeCallback.
 */
package app.account.presenter;

import android.app.Activity;
import android.text.TextUtils;

import app.contract.UserInfoChangeActions;
import app.contract.UserInfoChangeCallback;

import com.talriria.sdk.oversea.core.common.SDKConstants;
import com.talriria.sdk.oversea.core.http.ApiClient;
import com.talriria.sdk.oversea.core.http.ApiUrl;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseData;

import java.util.HashMap;

public class UserInfoPresenterImpl implements UserInfoChangeActions{

    private UserInfoChangeCallback userInfoView;

    public UserInfoPresenterImpl(Activity context, UserInfoChangeCallback userInfoView) {
        this.userInfoView = userInfoView;
    }

    @Override
    public void changeUserInfo(HashMap<String, String> params) {
        //lang
        if(!TextUtils.isEmpty(SDKConstants.SDK_LANGUAGE)) {
            // The language is written into the caller's own map, so the map passed in holds a lang
            // entry after this call.
            params.put("lang", SDKConstants.SDK_LANGUAGE);
        }
        // No common params are added here, so the caller's map must already hold whatever the
        // endpoint needs.
        ApiClient.getInstance().postForm(ApiUrl.API_CHANGE_USER_INFO, params, new ApiCallback() {
            @Override
            public void onFailure(Throwable e) {
                // Transport failures report e.toString(), so the text includes the exception class
                // name.
                userInfoView.onChangeFail(e.toString());
            }

            @Override
            public void onSuccess(int code, ResponseData responseData) {
                if (responseData.getRet() == 1) {
                    // A ret of 1 goes to onChangeSuccess; any other result or failure goes to
                    // onChangeFail with a message.
                    userInfoView.onChangeSuccess();
                } else {
                    userInfoView.onChangeFail(responseData.getMsg());
                }
            }
        });
    }

}
