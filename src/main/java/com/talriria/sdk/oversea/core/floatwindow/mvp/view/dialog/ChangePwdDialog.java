package com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import app.account.presenter.PasswordChanger;
import app.contract.PasswordChangeActions;
import app.contract.PasswordChangeCallback;
import app.ui.base.BaseDialog;

import com.talriria.sdk.oversea.core.common.entity.LoginDate;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.BaseTitleView;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.manager.AccountManager;
import com.talriria.sdk.oversea.core.utils.DensityUtils;
import com.talriria.sdk.oversea.core.utils.ScreenUtils;
import com.talriria.sdk.oversea.core.utils.ToastUtils;

/**
 * Dialog that changes the logged-in account's password. The account field is filled from the login
 * data and locked; only the two new-password fields are read.
 */
public class ChangePwdDialog extends BaseDialog<ChangePwdDialog> implements PasswordChangeCallback {
    private BaseTitleView titleView;
    private EditText accountEdit;
    private EditText newPasswordEdit;
    private EditText repeatPasswordEdit;
    private Button confirmButton;
    private PasswordChangeActions actions;

    public ChangePwdDialog(Context context) {
        super(context);
        // mActivity is used here and is assumed to be set by the superclass constructor before
        // this point.
        setPresenter(new PasswordChanger(mActivity, this));
    }

    private void initTitle() {
        titleView.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        titleView.setLeftShow(true);
        titleView.setLogoShow(true);
    }

    public void setPresenter(PasswordChangeActions actions) {
        this.actions = actions;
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
        // Login data is dereferenced without a null check, so this needs a logged-in account.
        LoginDate date = AccountManager.getInstance().getLoginData();
        String newPwd = newPasswordEdit.getText().toString();
        String repeatPwd = repeatPasswordEdit.getText().toString();
        // Empty fields are rejected first, then mismatches; only an identical non-empty pair
        // reaches the presenter together with the stored current password.
        if (TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(repeatPwd)) {
            showShortToast(ResourcesUtils.getString("tling_sdk_password_not_null", mContext));
        } else {
            if (newPwd.equals(repeatPwd)) {
                actions.changePassword(date.getAccount(), date.getPwd(), newPasswordEdit.getText().toString(), repeatPasswordEdit.getText().toString());
            } else {
                showShortToast(ResourcesUtils.getString("tling_sdk_password_not_same", mContext));
            }
        }


    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("tling_sdk_dialog_change_pwd", mContext), null);
        accountEdit = view.findViewById(ResourcesUtils.getID("tr_input_account_et", mContext));
        newPasswordEdit = view.findViewById(ResourcesUtils.getID("tr_input_new_password_et", mContext));
        repeatPasswordEdit = view.findViewById(ResourcesUtils.getID("tr_input_repeat_new_password_et", mContext));
        confirmButton = view.findViewById(ResourcesUtils.getID("tr_confirm_btn", mContext));
        titleView = view.findViewById(ResourcesUtils.getID("tr_title", mContext));
        confirmButton.setOnClickListener(this);
        initTitle();
        return view;
    }

    @Override
    public void setUiBeforeShow() {
        LoginDate date = AccountManager.getInstance().getLoginData();
        accountEdit.setText(date.getAccount());
        accountEdit.setEnabled(false);
    }

    /**
     * Sizes the window after super.show() so the new width and height replace the size set when
     * the dialog was shown.
     */
    @Override
    public void show() {
        super.show();
        int orientation = mActivity.getResources().getConfiguration().orientation;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Portrait uses 80% of the screen width, e.g. a 1080 px screen gives 864 px, and keeps the
        // layout's height. Landscape uses a fixed 480x260 dp.
        if (Configuration.ORIENTATION_PORTRAIT == orientation) {
            //竖屏
            lp.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.8f);
        } else {
            //横屏
            lp.width = DensityUtils.dp2px(480f);
            lp.height = DensityUtils.dp2px(260f);
        }
        getWindow().setAttributes(lp);
    }
}
