/*
 * Forwards email bind, unbind and bind-code requests for the logged-in account to the account-bind
 * manager. Each asynchronous answer becomes a call on the BindCallback given to the constructor.
 * Every method reads the current login data at call time and passes its account as the first
 * argument, so a login has to have happened before any of them runs.
 */
package app.account.presenter;

import android.app.Activity;

import app.contract.AccountVerifyActions;
import app.contract.BindCallback;
import com.talriria.sdk.oversea.core.api.SDKResult;
import com.talriria.sdk.oversea.core.api.TSdkCallback;
import com.talriria.sdk.oversea.core.common.entity.LoginData;
import com.talriria.sdk.oversea.core.manager.AccountBindManager;
import com.talriria.sdk.oversea.core.manager.AccountManager;

public class AccountVerifier implements AccountVerifyActions {

    /**
     * Receiver of every result; it is set once in the constructor and shared by all three methods.
     */
    private BindCallback callback;

    public AccountVerifier(Activity activity, BindCallback callback){
        this.callback = callback;
    }

    @Override
    public void sendBindCode(String email, int bindOrUnbind) {
        // getLoginData must not be null here, so a user has to be logged in before this call.
        LoginData data = AccountManager.getInstance().getLoginData();
        AccountBindManager.getInstance().sendBindEmailCode(data.getAccount(), email, bindOrUnbind, new AccountBindManager.BindCallback() {
            @Override
            public void onSuccess(String account) {
                // Code delivery has its own pair of callbacks, onCodeSent and onCodeError, so the
                // receiver can tell a failed send from a failed bind.
                callback.onCodeSent();
            }

            @Override
            public void onFail(String error) {
                callback.onCodeError(error);
            }
        });
    }

    @Override
    public void bindEmail(String code, String email) {
        LoginData data = AccountManager.getInstance().getLoginData();
        AccountBindManager.getInstance().bindEmail(data.getAccount(), code, email, new AccountBindManager.BindCallback() {
            @Override
            public void onSuccess(String account) {
                // The account string returned by the manager is not forwarded; only the fact of
                // success is.
                callback.onSuccess();

            }

            @Override
            public void onFail(String error) {
                callback.onError(error);
            }
        });
    }

    @Override
    public void unbindEmail(String code, String email) {
        LoginData data = AccountManager.getInstance().getLoginData();
        // Success is signalled only by result code 2013; any other code passes its msg to onError.
        AccountBindManager.getInstance().unbindEmail(data.getAccount(), code, email, new TSdkCallback() {
            @Override
            public void onResult(SDKResult sdkResult) {
                // 2013 表示操作成功
                if(sdkResult.code == 2013){
                    callback.onSuccess();
                    return;
                }
                callback.onError(sdkResult.msg);
            }
        });
    }
}
