package app.contract;

import android.os.Bundle;

import com.talriria.sdk.oversea.core.common.entity.UserData;

/**
 * @描述:  用户管理 回调
 */
public interface UserDataCallback {

    /**
     * Delivers user data, a bundle of user info, events and warnings, and a close signal.
     */
    void onUserData(UserData userData);
    void onUserInfoBundle(Bundle bundle);
    void onUserInfoFailed(String event);
    void onWarn(String msg);
    void onClose();

}
