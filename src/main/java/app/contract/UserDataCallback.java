package app.contract;

import android.os.Bundle;

import com.talriria.sdk.oversea.core.common.entity.UserData;

/**
 * @描述:  用户管理 回调
 */
public interface UserDataCallback {

    /**
     * Delivers the user data, the bound email and phone as a bundle, a failed load, and the
     * outcome of deleting the account.
     */
    void onUserData(UserData userData);
    void onBindInfo(Bundle bundle);
    void onUserInfoFailed(String msg);
    void onDeleteFail(String msg);
    void onAccountDeleted();

}
