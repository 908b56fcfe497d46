/*
 * Presents a non-cancelable login dialog offering account/password, one-key and platform
 * (Facebook, Line, Google) sign-in, and hands every attempt to a presenter built in onCreate with
 * this dialog as its LoginCallback. onCreateView binds the widgets, setUiBeforeShow wires clicks,
 * applies platform visibility and prefills the last account, and show sizes the window by
 * orientation. A success updates TSdkCore login flags, saves the login type, reports a type code
 * to the LoginListener through a shared Bundle, dismisses the dialog, queues a message check that
 * drives the float-window red dot, and starts the online timer. An error reports the message to
 * the listener and cancels every queued task.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.sdk.dialog.ResetPwdDialog;
import app.sdk.dialog.TipDialog;
import app.contract.LoginActions;
import app.contract.LoginCallback;
import app.account.presenter.LoginClient;
import app.account.popup.UserListPopup;
import app.ui.base.BaseDialog;
import app.state.GlobalState;

import com.talriria.sdk.oversea.core.common.entity.User;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.BaseTitleView;
import com.talriria.sdk.oversea.core.floatwindow.utils.OnlineTimer;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseData;
import com.talriria.sdk.oversea.core.manager.AccountManager;
import com.talriria.sdk.oversea.core.manager.FloatWindowManager;
import com.talriria.sdk.oversea.core.utils.LogUtils;
import com.talriria.sdk.oversea.core.utils.ScreenUtils;
import com.talriria.sdk.oversea.core.utils.TaskManager;

import java.util.ArrayList;

/**
 * Serves as the click listener for all of its controls through onClick, and as the callback that
 * receives login results from the presenter.
 */
public class LoginDialog extends BaseDialog<LoginDialog> implements LoginCallback {
    private EditText accountInput;
    private EditText passwordInput;
    private Button registerButton;
    private Button loginButton;
    private ImageView forgetPasswordView;
    private LinearLayout oneKeyLayout;
    private LinearLayout facebookLayout;
    private LinearLayout lineLayout;
    private LinearLayout googleLayout;
    private ImageView accountPullView, passwordToggleView;
    private LinearLayout accountLayout;
    /**
     * Assigned in onCreate, and every login button goes through it, so login clicks need onCreate
     * to have run first.
     */
    private LoginActions presenter;
    private ProgressBar progressBar;
    private TextView versionText;
    /**
     * true 表示密码显示，false 表示密码以小圆点显示
     */
    private boolean passwordVisible;

    /**
     * One Bundle is reused for every success; only the "type" key is written, and each success
     * overwrites it before the listener gets it.
     */
    private Bundle bundle = new Bundle();
    /**
     * Must be set through setListener before any login result arrives, because the success and
     * error paths call it with no null check.
     */
    private LoginListener listener;
    /**
     * Created in onCreateView; until then showLoading and hideLoading do nothing because of their
     * null checks.
     */
    private TipDialog loadingDialog;

    public interface LoginListener {
        void onSuccess(int type, Bundle bundle);

        void onFail(String msg);
    }

    public LoginDialog(Context context) {
        super(context);
    }

    /**
     * Dismisses only a loading dialog that is showing, so it is harmless on paths where loading
     * was never shown.
     */
    private void hideLoading(String msg) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The popup width is the measured width of the account row, so the list lines up beneath it;
     * the height is fixed at 300.
     */
    private void showAccountList() {
        ArrayList<User> accountList = AccountManager.getInstance().getAccountList();

        LogUtils.d("getAccountList accountList -->" + accountList);

        UserListPopup popup = new UserListPopup(mContext, ResourcesUtils.getLayoutID("tling_sdk_pop_account_list", mContext),
                accountLayout.getMeasuredWidth(), 300, accountList);


        // Choosing a saved account fills both fields with its stored credentials and closes the
        // popup.
        popup.setListener(new UserListPopup.AccountSelectListener() {
            @Override
            public void onAccountChosen(String account, String password) {
                accountInput.setText(account);
                passwordInput.setText(password);
                popup.dismiss();
            }
        });
        popup.showBelow(accountLayout);

    }

    /**
     * The not-showing guard keeps repeated taps from showing the dialog again; the tip text is set
     * after show.
     */
    private void showLoading(String msg) {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
            loadingDialog.showTip(msg);
        }
    }

    private BaseTitleView titleView;

    /**
     * 初始化 Title
     */
    private void initTitle() {
        titleView.setLeftShow(false);
        titleView.setLogoShow(true);

    }

    /**
     * Relies on the views bound in onCreateView, so it must run after them.
     */
    private void setupViews() {

        initTitle();
        registerButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        oneKeyLayout.setOnClickListener(this);
        facebookLayout.setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);
        accountPullView.setOnClickListener(this);
        lineLayout.setOnClickListener(this);
        passwordToggleView.setOnClickListener(this);
        googleLayout.setOnClickListener(this);
        // Sets the eye icon and the transformation from the same flag so they stay in step; the
        // flag starts false, so the password is masked at first show.
        if (passwordVisible) {
            passwordToggleView.setImageDrawable(ResourcesUtils.getDrawable("tling_sdk_icon_open_eye", mContext));
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordToggleView.setImageDrawable(ResourcesUtils.getDrawable("tling_sdk_icon_close_eye", mContext));
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        //隐藏三合一登录界面的facebook 和google
        if (GlobalState.facebookLoginState == 1) {
            facebookLayout.setVisibility(View.VISIBLE);
        } else {
            facebookLayout.setVisibility(View.GONE);
        }
        if (GlobalState.googleLoginState == 1) {
            googleLayout.setVisibility(View.VISIBLE);
        } else {
            googleLayout.setVisibility(View.GONE);
        }
        // An empty stored value skips prefill; a stored account fills the fields only if
        // AccountManager still has that user, and the saved password comes with it.
        String lastAccount = TSdkCore.getInstance().sharedPrefs.getString("late_account", "");
        if (!TextUtils.isEmpty(lastAccount)) {
            User user = AccountManager.getInstance().findUser(lastAccount);
            if (user != null) {
                accountInput.setText(user.getAccount());
                passwordInput.setText(user.getPwd());
            }
        }
        versionText.setText("v1.1.9");
    }

    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    /**
     * 登陆成功
     *
     * @param type 登录类型
     */
    @Override
    public void onLoginSuccess(int type) {
        TSdkCore.getInstance().authenticated = true;
        TSdkCore.getInstance().loggedIn = true;
        /**
         * 登录成功的时候，要刷新登录态
         */
        TSdkCore.getInstance().logoutFlag = false;
        LogUtils.d("jay TRLoginFragment loginSuccess type-->" + type);
        TSdkCore.getInstance().sharedPrefs.putInt("login_type", type);
        progressBar.setVisibility(View.GONE);
        if (type == 1) {
            hideLoading(ResourcesUtils.getString("tling_sdk_login_success", mContext));
            bundle.putInt("type", ComeBackDialog.TYPE_ACCOUNT);
            listener.onSuccess(type, bundle);
        } else if (type == 2) {
            hideLoading(ResourcesUtils.getString("tling_sdk_login_success", mContext));
            String pwd = AccountManager.getInstance().getLoginData().getPwd();
            bundle.putInt("type", ComeBackDialog.TYPE_ACCOUNT);
            if (TextUtils.isEmpty(pwd)) {
                bundle.putInt("type", ComeBackDialog.TYPE_ACCOUNT);
                listener.onSuccess(type, bundle);
            } else {
                bundle.putInt("type", ComeBackDialog.TYPE_ONE_KEY);
                final OneKeyLoginDialog dialog = new OneKeyLoginDialog(mContext);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        listener.onSuccess(type, bundle);
                    }
                });
                dialog.show();
            }
        } else if (type == 3 || type == 5 || type == 7) {
            bundle.putInt("type", ComeBackDialog.TYPE_FACEBOOK);
            listener.onSuccess(type, bundle);
        } else if (type == 6) {
            bundle.putInt("type", ComeBackDialog.TYPE_GOOGLE);
            listener.onSuccess(type, bundle);
        }
        /** 刷新首页数据 **/
        TSdkCore.getInstance().refreshFloatStore();
        // Runs after the listener calls, or for type 2 with a password after OneKeyLoginDialog is
        // shown, so that dialog outlives this one and reports success later.
        dismiss();

        // Task id 1 ties this check to the removeTask(1) call below, and to cancelAll on login
        // error.
        TaskManager.getInstance().postTask(1, new Runnable() {
            @Override
            public void run() {
                /** 检测盒子权限 **/
                AccountManager.getInstance().refreshMessages(new ApiCallback() {
                    @Override
                    public void onFailure(Throwable e) {

                    }

                    @Override
                    public void onSuccess(int code, ResponseData response) {
                        // A ret of 1 shows the red dot, 10 removes task 1 and hides it, and any
                        // other value hides it. onFailure leaves the dot unchanged.
                        if (response.getRet() == 1) {
                            FloatWindowManager.getInstance().setRedDotVisible(true);
                        } else if (response.getRet() == 10) {
                            TaskManager.getInstance().removeTask(1);
                            FloatWindowManager.getInstance().setRedDotVisible(false);
                        } else {
                            FloatWindowManager.getInstance().setRedDotVisible(false);
                        }
                    }
                });
            }
        });

        /**
         * start online timer
         */
        OnlineTimer.getInstance().startService();
    }

    @Override
    public void onLoginError(String errorMsg) {
        progressBar.setVisibility(View.GONE);
        TSdkCore.getInstance().loggedIn = false;
        hideLoading(errorMsg);
        showShortToast(errorMsg);
        listener.onFail(errorMsg);
        TaskManager.getInstance().cancelAll();
    }


    public void setPresenter(LoginActions presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        // Dispatch compares view ids that are resolved at runtime through ResourcesUtils, so it
        // uses an if-chain rather than a switch over constants.
        if (v.getId() == registerButton
                .getId()) {// 注册点击事件

            final RegisterDialog registerDialog = new RegisterDialog(mContext);
            // A register success closes this login dialog and refreshes the store, but does not
            // call LoginListener.
            registerDialog.setListener(new RegisterDialog.RegisterListener() {
                @Override
                public void onSuccess() {
                    dismiss();
                    /** 刷新首页数据 **/
                    TSdkCore.getInstance().refreshFloatStore();
                }
            });
            registerDialog.show();

        } else if (v.getId() == forgetPasswordView
                .getId()) {// 忘记密码点击事件
            ResetPwdDialog dialog = new ResetPwdDialog(mContext);
            dialog.show();
        } else if (v.getId() == loginButton
                .getId()) {// 登录点击事件
            // Both fields must be non-empty; otherwise a toast is shown and neither the loading
            // dialog nor the presenter is reached.
            if (TextUtils.isEmpty(accountInput.getText()) || TextUtils.isEmpty(passwordInput.getText())) {
                showShortToast(ResourcesUtils.getString("tling_sdk_input_error_tip", mContext));
                return;
            }
            showLoading(ResourcesUtils.getString("tling_sdk_login_ing", mContext));
            String account = accountInput.getText().toString();
            String password = passwordInput.getText().toString();
            presenter.loginWithAccount(account, password);
        } else if (v.getId() == oneKeyLayout.getId()) {
            // Only account and one-key logins show the loading dialog; platform logins below call
            // the presenter directly.
            showLoading(ResourcesUtils.getString("tling_sdk_login_ing", mContext));
            presenter.loginGuest(mContext);
        } else if (v.getId() == facebookLayout.getId()) {
            presenter.loginWithPlatform(mActivity, "Facebook");
        } else if (v.getId() == accountPullView.getId()) {
            showAccountList();
        } else if (v.getId() == lineLayout.getId()) {
            presenter.loginWithPlatform(mActivity, "Line");
        } else if (v.getId() == googleLayout.getId()) {
            presenter.loginWithPlatform(mActivity, "Google");
        } else if (v.getId() == passwordToggleView.getId()) {
            // Each tap flips the flag and updates the icon and the transformation together.
            if (passwordVisible) {
                passwordToggleView.setImageDrawable(ResourcesUtils.getDrawable("tling_sdk_icon_close_eye", mContext));
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                passwordVisible = false;
            } else {
                passwordToggleView.setImageDrawable(ResourcesUtils.getDrawable("tling_sdk_icon_open_eye", mContext));
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                passwordVisible = true;
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter gets the activity and this dialog, so its results come back through
        // onLoginSuccess and onLoginError.
        setPresenter(new LoginClient(mActivity, this));
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("tling_sdk_dialog_login", mContext), null);
        titleView = view.findViewById(ResourcesUtils.getID("tr_title", mContext));
        accountInput = view.findViewById(ResourcesUtils.getID("tr_input_account_et", mContext));
        passwordInput = view.findViewById(ResourcesUtils.getID("tr_input_password_et", mContext));
        registerButton = view.findViewById(ResourcesUtils.getID("tr_register", mContext));
        loginButton = view.findViewById(ResourcesUtils.getID("tr_login", mContext));
        forgetPasswordView = view.findViewById(ResourcesUtils.getID("tr_forget_password", mContext));
        oneKeyLayout = view.findViewById(ResourcesUtils.getID("tr_login_one_key_ll", mContext));
        facebookLayout = view.findViewById(ResourcesUtils.getID("tr_login_facebook_ll", mContext));
        accountPullView = view.findViewById(ResourcesUtils.getID("tr_account_pull", mContext));
        progressBar = view.findViewById(ResourcesUtils.getID("tr_fl_progress", mContext));
        lineLayout = view.findViewById(ResourcesUtils.getID("tr_login_line_ll", mContext));
        googleLayout = view.findViewById(ResourcesUtils.getID("tr_login_google_ll", mContext));
        versionText = view.findViewById(ResourcesUtils.getID("tr_version", mContext));
        passwordToggleView = view.findViewById(ResourcesUtils.getID("tr_password_display", mContext));
        accountLayout = view.findViewById(ResourcesUtils.getID("tr_input_account_layout", mContext));
        // Created with the views so showLoading and hideLoading have a dialog to act on.
        loadingDialog = new TipDialog(mContext);
        return view;
    }

    @Override
    public void setUiBeforeShow() {
        setupViews();
        // Back presses and outside touches cannot close the dialog, so it closes only through the
        // dismiss calls on login or register success.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {

        // The window attributes are read and changed only after super.show, and the changed copy
        // is written back at the end.
        super.show();

        int orientation = mActivity.getResources().getConfiguration().orientation;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // In portrait the width is 80% of screen width, so 1080 gives 864. In landscape both sides
        // are 90% of screen height, so a 1080 height gives a 972 by 972 window.
        if (Configuration.ORIENTATION_PORTRAIT == orientation) {//竖屏
            int screenWidth = ScreenUtils.getScreenWidth(mContext);
            lp.width = (int) (screenWidth * 0.8f);

        } else {
            LogUtils.d("宽高比 ===" + 1.8461539f);
            int screenHeight = ScreenUtils.getScreenHeight(mContext);
            // 横屏时宽高相同
            lp.height = (int) (screenHeight * 0.9f);
            lp.width = (int) (screenHeight * 0.9f);
        }

        getWindow().setAttributes(lp);
    }
}
