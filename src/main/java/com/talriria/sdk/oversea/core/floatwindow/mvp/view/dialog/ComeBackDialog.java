/*
 * A welcome-back dialog: it greets the user by name, shows the account, and offers one main button
 * whose label and action depend on the login kind passed in args under TYPE_KEY. That button leads
 * to a logout, a RegisterDialog for binding, or a ChangePwdDialog; the enter button just closes
 * the dialog. An EmailActions presenter loads the mail list so a dot icon can mark unread mail,
 * and the mail icon in the title opens EmailListDialog, which reloads the list when it closes.
 * Closing by any path other than the main button may open the notice dialog.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.account.presenter.EmailClient;
import app.contract.EmailActions;
import app.contract.EmailCallback;
import app.state.GlobalState;
import app.ui.base.BaseDialog;

import com.talriria.sdk.oversea.core.common.entity.EmailContent;
import com.talriria.sdk.oversea.core.common.entity.EmailData;
import com.talriria.sdk.oversea.core.common.entity.LoginData;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.BaseTitleView;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.manager.AccountManager;
import com.talriria.sdk.oversea.core.manager.NoticeManager;
import com.talriria.sdk.oversea.core.utils.ScreenUtils;
import com.talriria.sdk.oversea.core.utils.DensityUtils;

import java.util.ArrayList;

public class ComeBackDialog extends BaseDialog<ComeBackDialog> implements EmailCallback {
    /**
     * The key and values read from args; a missing TYPE_KEY falls back to TYPE_SWITCH.
     */
    public static String TYPE_KEY = "type";
    public static int TYPE_SWITCH = 1;
    public static int TYPE_BIND = 2;
    public static int TYPE_BIND_EMAIL = 3;
    public static int TYPE_SET_PWD = 4;
    // The login kinds TSdkCore and LoginDialog pass as TYPE_KEY: an account login may switch, a
    // Facebook login binds (bindFacebook), a Google login binds its email (bindGoogle) and a new
    // one-key account sets its own password.
    public static int TYPE_ACCOUNT = TYPE_SWITCH;
    public static int TYPE_FACEBOOK = TYPE_BIND;
    public static int TYPE_GOOGLE = TYPE_BIND_EMAIL;
    public static int TYPE_ONE_KEY = TYPE_SET_PWD;
    private BaseTitleView titleView;
    private TextView comeBackText;
    private Button switchButton;
    private Button enterButton;
    private TextView accountText;
    private String name;
    private String account;
    private Bundle args;
    private EmailActions emailActions;
    private ImageView pointIcon;
    /**
     * Set by initContent from the type; together these flags pick the main button's action in
     * onClick. Only the TYPE_SWITCH branch resets them, so a fresh instance relies on their false
     * defaults.
     */
    private boolean bindMode = false;
    private boolean emailBindMode = false;
    private boolean setPwdMode = false;
    /**
     * Turned off only when the main button is pressed, so that dismiss skips the notice dialog
     * before another dialog or a logout follows.
     */
    private boolean refreshOnDismiss = true;
    /**
     * Copy of the login data's bind status; "1" is the value treated as already bound, which hides
     * the main button in the two bind modes.
     */
    private String bindStatus = "0";

    private boolean hasUnread = false;

    public ComeBackDialog(Context context, Bundle args) {
        super(context);
        this.args = args;
        setPresenter(new EmailClient(context, this));
    }

    private void initTitle() {
        titleView.setRightShow(true);
        titleView.setRightButton("tling_sdk_email", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EmailListDialog dialog = new EmailListDialog(mContext);
                dialog.setDismissCallback(new EmailListDialog.DismissCallback() {
                    @Override
                    public void onDismiss() {
                        // Reloading after the mail list closes lets the unread dot reflect any
                        // change made while that list was open.
                        emailActions.loadEmails();
                    }
                });
                dialog.show();
            }
        });

        titleView.setLeftShow(false);
        titleView.setLogoShow(true);
    }

    private void initContent() {
        initTitle();
        LoginData login = AccountManager.getInstance().getLoginData();
        name = login.getName();
        account = login.getAccount();
        bindStatus = login.getBind_status();

        // Types outside 1–4 match no branch: the flags stay false, the button keeps its layout
        // text, and pressing it logs out.
        int type = args.getInt(TYPE_KEY, TYPE_SWITCH);
        if (type == TYPE_SWITCH) {
            bindMode = false;
            emailBindMode = false;
            setPwdMode = false;
            switchButton.setText(ResourcesUtils.getString("tling_sdk_switch_account", mContext));
            accountText.setText(ResourcesUtils.getString("tling_sdk_account_name", mContext) + account);
        } else if (type == TYPE_BIND) {
            bindMode = true;
            switchButton.setText(ResourcesUtils.getString("tling_sdk_bind_account", mContext));
            // With bind status "1" the button is hidden, so this mode then offers only the enter
            // button.
            if ("1".equals(bindStatus)) {
                switchButton.setVisibility(View.GONE);
            } else {
                switchButton.setVisibility(View.VISIBLE);
            }
            accountText.setText(ResourcesUtils.getString("tling_sdk_account_name", mContext) + account);
        } else if (type == TYPE_BIND_EMAIL) {
            emailBindMode = true;
            LoginData loginData = AccountManager.getInstance().getLoginData();
            if ("1".equals(bindStatus)) {
                switchButton.setVisibility(View.GONE);
                accountText.setText(ResourcesUtils.getString("tling_sdk_account_name", mContext) + loginData.getEmail());
            } else {
                // Unbound Google login: account status "1" offers setting a password, and anything
                // else offers binding. onClick reads the same status to choose ChangePwdDialog or
                // RegisterDialog with type 2.
                if ("1".equals(loginData.getAccount_status())) {
                    switchButton.setText(ResourcesUtils.getString("tling_sdk_set_pwd", mContext));
                } else {
                    switchButton.setText(ResourcesUtils.getString("tling_sdk_bind_account", mContext));
                }
                accountText.setText(ResourcesUtils.getString("tling_sdk_account_name", mContext) + account);
            }
        } else if (type == TYPE_SET_PWD){
            // In this mode the account line keeps whatever text the layout gives it.
            setPwdMode = true;
            switchButton.setText(ResourcesUtils.getString("tling_sdk_set_pwd", mContext));
        }

        // The greeting is the login name, a comma and the come-back string, with no space added
        // between them.
        comeBackText.setText(name + "," + ResourcesUtils.getString("tling_sdk_come_back", mContext));
    }

    public void setPresenter(EmailActions presenter) {
        this.emailActions = presenter;
    }

    @Override
    public void dismiss() {
        if (refreshOnDismiss) {
            // The notice dialog opens only when notices were loaded (notice mode 3) and the dialog is
            // closed without taking the main action.
            if (GlobalState.noticeMode == 3) {
                NoticeManager.getInstance().showNoticeDialog();
            }
        }
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == switchButton.getId()) {
            // Cleared before dismiss so the notice dialog does not open over the next screen or
            // the logout.
            refreshOnDismiss = false;
            dismiss();
            // Routing: bind mode opens RegisterDialog with type 1. Email-bind mode opens
            // ChangePwdDialog or RegisterDialog with type 2, chosen by account status.
            // Set-password mode opens ChangePwdDialog, and the remaining switch mode logs the user
            // out.
            if (!bindMode) {
                if (emailBindMode) {
                    if ("1".equals(AccountManager.getInstance().getLoginData().getAccount_status())) {
                        ChangePwdDialog changePwdDialog = new ChangePwdDialog(mContext);
                        changePwdDialog.show();
                    } else {
                        // This local Bundle shadows the args field; it carries the account, the
                        // name and type 2 for RegisterDialog.
                        Bundle args = new Bundle();
                        args.putString("account", account);
                        args.putString("name", name);
                        args.putInt("type", 2);
                        new RegisterDialog(mContext, args).show();
                    }


                } else {

                    if (setPwdMode) {
                        ChangePwdDialog changePwdDialog = new ChangePwdDialog(mContext);
                        changePwdDialog.show();
                    } else {
                        TSdkCore.getInstance().userLogout();
                    }
                }
            } else {
                Bundle args = new Bundle();
                args.putString("account", account);
                args.putString("name", name);
                args.putInt("type", 1);
                new RegisterDialog(mContext, args).show();
            }
        } else if (v.getId() == enterButton.getId()) {
            refreshOnDismiss = true;
            dismiss();
        }
    }

    @Override
    public void onContent(EmailContent email) {
        // do nothing
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("tling_sdk_dialog_comeback", mContext), null);
        titleView = view.findViewById(ResourcesUtils.getID("tr_title", mContext));
        comeBackText = view.findViewById(ResourcesUtils.getID("tr_come_back", mContext));
        switchButton = view.findViewById(ResourcesUtils.getID("tr_switch_account", mContext));
        enterButton = view.findViewById(ResourcesUtils.getID("tr_enter_game", mContext));
        pointIcon = view.findViewById(ResourcesUtils.getID("point", mContext));
        accountText = view.findViewById(ResourcesUtils.getID("tr_account", mContext));

        return view;
    }

    @Override
    public void onDeleteSuccess() {

    }

    @Override
    public void onEmailList(ArrayList<EmailData> emails) {
        // Any mail with status 0 counts as unread, and an empty list hides the dot; for example,
        // statuses [1, 0, 1] show it.
        hasUnread = false;
        for (EmailData item : emails) {
            if (item.getStatus() == 0) {
                hasUnread = true;
            }
        }
        pointIcon.setVisibility(hasUnread ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFail(String error) {
        // do nothing
    }

    @Override
    public void setUiBeforeShow() {
        // Listeners are attached before initContent sets up the buttons. The mail list is
        // requested last, and the dot changes when the presenter answers in onEmailList.
        switchButton.setOnClickListener(this);
        enterButton.setOnClickListener(this);
        initContent();
        emailActions.loadEmails();
    }

    @Override
    public void show() {
        super.show();
        int orientation = mActivity.getResources().getConfiguration().orientation;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Same sizing as the password dialog: portrait uses 80% of the screen width with the
        // layout's height, and landscape uses 480 × 260 dp.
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
