/*
 * Lets a user reset a password using an account, an email and a code. It works through a
 * ForgetPasswordActions presenter and gets results back through the ForgetPasswordCallback
 * methods. onCreate installs a ForgetPasswordClient built with this dialog as its callback.
 * onClick validates the fields and calls sendResetCode or resetPassword, and a runnable on the
 * handler turns the send-code view into a 60-second countdown. On success the dialog closes and
 * opens a PasswordDialog with the new password; failures and validation errors appear as toasts.
 */
package app.sdk.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.ui.base.BaseDialog;
import app.contract.ForgetPasswordActions;
import app.contract.ForgetPasswordCallback;
import app.account.presenter.ForgetPasswordClient;

import com.talriria.sdk.oversea.core.floatwindow.mvp.view.BaseTitleView;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.utils.ScreenUtils;
import com.talriria.sdk.oversea.core.utils.ToastUtils;
import com.talriria.sdk.oversea.core.utils.VerifyUtils;

public class ResetPwdDialog extends BaseDialog<ResetPwdDialog> implements ForgetPasswordCallback {
    private EditText accountEdit;
    private EditText emailEdit;
    private EditText codeEdit;
    private TextView sendCodeView;
    private Button confirmButton;
    private BaseTitleView titleView;

    private ForgetPasswordActions presenter;

    private Handler handler;
    /**
     * Seconds left before another code can be requested. The runnable puts it back to 60 when it
     * reaches 0, so the next send starts a full countdown.
     */
    private int countdown = 60;


    /**
     * Reposts itself every second while counting, showing 60s, 59s and so on down to 1s, and keeps
     * the view unclickable meanwhile. The following run restores the label and makes the view
     * clickable again.
     */
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (countdown > 0) {
                sendCodeView.setText(countdown + "s");
                handler.postDelayed(countdownTask, 1000);
                sendCodeView.setClickable(false);
                countdown--;
            } else {
                countdown = 60;
                sendCodeView.setClickable(true);
                sendCodeView.setText(ResourcesUtils.getString("tling_sdk_text_repeat_code", mContext));
            }
        }
    };
    public ResetPwdDialog(Context context) {
        super(context);

        // Created on the constructing thread, so the countdown runs on that thread's Looper, which
        // must exist there.
        handler = new Handler();
    }

    private void setupTitleBar() {
        titleView.setLeftShow(true);
        titleView.setLogoShow(true);
        titleView.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setPresenter(ForgetPasswordActions presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResetSuccess(String account, String newPassword) {
        dismiss();
        // The PasswordDialog gets the name from the account field, not the callback's account
        // argument.
        new PasswordDialog(mContext, accountEdit.getText().toString(), newPassword).show();
    }

    @Override
    public void onCodeSent() {
        ToastUtils.showShort(ResourcesUtils.getString("tling_sdk_text_send_success", mContext));
    }

    @Override
    public void onClick(View v) {
        // Each branch either starts a request and returns early or sets errorTip. That way the
        // shared toast at the end shows exactly one validation message.
        String errorTip = null;
        if (v.getId() == sendCodeView.getId()) {
            if (!TextUtils.isEmpty(accountEdit.getText().toString())) {
                // The account must be non-empty and the email must pass VerifyUtils.isEmail before
                // a code is requested. The countdown starts as soon as the request is made,
                // without waiting for onCodeSent.
                if (VerifyUtils.isEmail(emailEdit.getText().toString())) {
                    presenter.sendResetCode(accountEdit.getText().toString(), emailEdit.getText().toString());
                    handler.post(countdownTask);
                    return;
                } else {
                    errorTip = ResourcesUtils.getString("tling_sdk_input_right_email", mContext);
                }
            } else {
                errorTip = ResourcesUtils.getString("tling_sdk_account_empty", mContext);
            }
        } else if (v.getId() == confirmButton.getId()) {
            if (!TextUtils.isEmpty(accountEdit.getText().toString())) {
                // Confirm checks the account, then the email format, then the code, and reports
                // only the first check that fails.
                if (!VerifyUtils.isEmail(emailEdit.getText().toString())) {
                    errorTip = ResourcesUtils.getString("tling_sdk_input_right_email", mContext);
                } else if (!TextUtils.isEmpty(codeEdit.getText().toString())) {
                    presenter.resetPassword(accountEdit.getText().toString(),
                            emailEdit.getText().toString(), codeEdit.getText().toString());
                    return;
                } else {
                    errorTip = ResourcesUtils.getString("tling_sdk_code_empty", mContext);
                }
            } else {
                errorTip = ResourcesUtils.getString("tling_sdk_account_empty", mContext);
            }
        } else {
            // Clicks from any other view return here, so no toast with a null tip is shown.
            return;
        }
        ToastUtils.showShort(errorTip);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created here, so both onClick paths depend on onCreate having run
        // before any tap.
        setPresenter(new ForgetPasswordClient(this));
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("tling_sdk_dialog_reset_pwd", mContext), null);
        titleView = view.findViewById(ResourcesUtils.getID("tr_title", mContext));
        accountEdit = view.findViewById(ResourcesUtils.getID("tr_input_account_et", mContext));
        emailEdit = view.findViewById(ResourcesUtils.getID("tr_input_email_et", mContext));
        codeEdit = view.findViewById(ResourcesUtils.getID("tr_input_code_et", mContext));
        sendCodeView = view.findViewById(ResourcesUtils.getID("tr_send_code", mContext));
        confirmButton = view.findViewById(ResourcesUtils.getID("tr_confirm_btn", mContext));
        return view;
    }

    @Override
    public void onFail(String tip) {
        ToastUtils.showShort(tip);
    }

    @Override
    public void setUiBeforeShow() {
        sendCodeView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        setupTitleBar();
    }

    @Override
    public void show() {
        super.show();
        int orientation = mActivity.getResources().getConfiguration().orientation;
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Portrait sets only the width, to 80% of the screen width. Landscape sets both width and
        // height to 90% of the screen height, so a screen 1080 px tall gives a 972 by 972 window.
        if (Configuration.ORIENTATION_PORTRAIT == orientation) {
            layoutParams.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.8f);
        } else {
            layoutParams.height = (int) (ScreenUtils.getScreenHeight(mContext) * 0.9f);
            layoutParams.width = (int) (ScreenUtils.getScreenHeight(mContext) * 0.9f);
        }

        getWindow().setAttributes(layoutParams);
    }
}
