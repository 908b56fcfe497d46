package app.contract;

import android.app.Activity;
import android.content.Context;

/**
 * 登录 接口
 */
public interface LoginActions {

    /**
     * platformName is a name such as "Facebook", not a number. Unknown names map to login type
     * 0.
     */
    void loginWithPlatform(Activity activity, String platformName);

    void loginGuest(Context activity);

    void loginWithAccount(String account, String password);
}
