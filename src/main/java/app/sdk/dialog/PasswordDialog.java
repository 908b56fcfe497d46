/*
 * Asks for a new password twice and sends it, with the account name and reset token given at
 * construction, to a password-change presenter. onCreate builds a PasswordChanger with this dialog
 * as its callback, so the result returns through onSuccess or onError. onClick checks the two
 * inputs before any request is made, and show() sets the window height for the current
 * orientation.
 */
package app.sdk.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.utils.ScreenUtils;
import com.talriria.sdk.oversea.core.utils.ToastUtils;

import app.account.presenter.PasswordChanger;
import app.contract.PasswordChangeActions;
import app.contract.PasswordChangeCallback;
import app.ui.base.BaseDialog;

public class PasswordDialog extends BaseDialog<PasswordDialog> implements PasswordChangeCallback {

    private EditText newPasswordInput, repeatPasswordInput;
    private Button confirmButton;
    private String accountName;
    private String resetToken;
    /**
     * Assigned in onCreate; onClick calls it without a null check, so a click before onCreate
     * would fail.
     */
    private PasswordChangeActions presenter;

    public PasswordDialog(Context context, String account, String token) {
        super(context);
        accountName = account;
        resetToken = token;
    }

    public void setPresenter(PasswordChangeActions presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess() {
        ToastUtils.showShort(ResourcesUtils.getString("tling_sdk_change_success", mContext));
        dismiss();
    }

    @Override
    public void onError(String msg) {
        ToastUtils.showShort(msg);
    }

    @Override
    public void onClick(View v) {
        String password = newPasswordInput.getText().toString();
        String confirmPassword = repeatPasswordInput.getText().toString();
        // Either field empty stops the request with a toast; the texts are compared as typed, so
        // only the empty string counts as missing.
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(confirmPassword)) {
            showShortToast(ResourcesUtils.getString("tling_sdk_password_not_null", mContext));
            return;
        }
        if (!password.equals(confirmPassword)) {
            showShortToast(ResourcesUtils.getString("tling_sdk_password_not_same", mContext));
            return;
        }
        // The two fields are read again here; after the checks above they hold equal, non-empty
        // text.
        presenter.changePassword(accountName, resetToken,
                newPasswordInput.getText().toString(), repeatPasswordInput.getText().toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setPresenter(new PasswordChanger(mActivity, this));
    }

    @Override
    public View onCreateView() {

        View root = LayoutInflater.from(mContext)
                .inflate(ResourcesUtils.getLayoutID("tling_sdk_dialog_pwd", mContext), null);
        newPasswordInput = root.findViewById(ResourcesUtils.getID("tr_input_new_password_et", mContext));
        repeatPasswordInput = root.findViewById(ResourcesUtils.getID("tr_input_repeat_new_password_et", mContext));
        confirmButton = root.findViewById(ResourcesUtils.getID("tr_confirm_btn", mContext));

        return root;
    }

    @Override
    public void setUiBeforeShow() {
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void show() {

        super.show();

        int orientation = mActivity.getResources().getConfiguration().orientation;

        WindowManager.LayoutParams params = getWindow().getAttributes();

        // Only the height changes: 50 percent of the screen in portrait, 90 percent in landscape,
        // so a 1080-pixel landscape height gives 972; the width keeps its default.
        if (Configuration.ORIENTATION_PORTRAIT == orientation) {
            params.height = (int) (ScreenUtils.getScreenHeight(mContext) * 0.5f);
        } else {
            params.height = (int) (ScreenUtils.getScreenHeight(mContext) * 0.9f);
        }
        getWindow().setAttributes(params);
    }

}
