/*
 * Account home screen: greets the logged-in user and offers profile editing, password change,
 * binding, account switching and deletion. The profile and bind actions show loading and ask the
 * presenter for data; its callbacks hide loading and push UserInfoFragment or BindTypeFragment
 * with the shared extras bundle. Switching accounts and a confirmed deletion both leave the screen
 * and log the user out through TSdkCore. The fragment stays registered on EventBus from onCreate
 * to onDestroy, so it receives the WelcomeEvent posted by the profile screen and refreshes the
 * greeting.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.account.presenter.AccountPresenterImpl;
import app.contract.AccountActions;
import app.contract.UserDataCallback;
import app.sdk.dialog.DeleteDialog;
import app.ui.base.BaseFragment;

import com.talriria.sdk.oversea.core.common.entity.LoginData;
import com.talriria.sdk.oversea.core.common.entity.UserData;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.floatwindow.event.WelcomeEvent;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.manager.AccountManager;
import com.talriria.sdk.oversea.core.utils.LogUtils;
import com.talriria.sdk.oversea.core.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WelcomeFragment extends BaseFragment implements UserDataCallback {

    private TextView accountNameView, deleteView;
    private LinearLayout userInfoLayout, changePasswordLayout, bindAccountLayout, switchAccountLayout;
    private AccountActions presenter;
    /**
     * One bundle is reused for both child screens, so values put for one screen (user data,
     * contact values) stay in it for the other.
     */
    private Bundle extras = new Bundle();
    /**
     * Reread from AccountManager each time the greeting is drawn, and cleared on logout.
     */
    private LoginData loginData;

    /**
     * Empty values are stored too, so an email or phone unbound since the last visit shows unbound.
     */
    private void putContactArgs(String email, String tel) {
        extras.putString(BindTypeFragment.ARG_BIND_EMAIL, email);
        extras.putString(BindTypeFragment.ARG_BIND_PHONE, tel);
    }

    public static WelcomeFragment newInstance(Bundle extras) {
        WelcomeFragment f = new WelcomeFragment();
        if (extras != null) {
            f.setArguments(extras);
        }
        LogUtils.d("sam TRWelcomeFragment newInstance -->" + f.hashCode());
        return f;
    }

    private void showWelcomeText() {
        showGoBackImage();
        loginData = AccountManager.getInstance().getLoginData();
        // Without login data, the greeting keeps the layout's text.
        if (loginData != null) {
            // The greeting joins the hello text, the stored name and the come-back text, with
            // nothing added between them.
            accountNameView.setText(ResourcesUtils.getString("tling_sdk_hello", getActivity()) + loginData.getName() + ResourcesUtils.getString("tling_sdk_come_back", getActivity()));
        }
    }

    @Override
    public void onBindInfo(Bundle bundle) {
        hideLoading();
        // Missing keys default to empty.
        putContactArgs(bundle.getString("email", ""), bundle.getString("phone", ""));
        addFragmentWithoutAnimation(BindTypeFragment.newInstance(extras));
    }

    public void setPresenter(AccountActions presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onUserData(UserData userData) {
        hideLoading();
        // Stored under the key that UserInfoFragment reads in fillUserInfo.
        extras.putSerializable(UserInfoFragment.userInfoKey, userData);
        addFragmentWithoutAnimation(UserInfoFragment.newInstance(extras));
    }

    @Override
    public void onAccountDeleted() {
        // Leaves the screen before logging out, then clears the cached login.
        goBack();
        TSdkCore.getInstance().userLogout();
        loginData = null;
    }

    @Override
    public void onUserInfoFailed(String message) {
        hideLoading();
        showShortToast(message);
    }

    @Override
    public void onDeleteFail(String message) {
        // No loading was shown for deletion, so unlike the other failures none is hidden here.
        ToastUtils.showLong(message);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == userInfoLayout.getId()) {
            showLoading();
            presenter.loadUserInfo();

        } else if (v.getId() == changePasswordLayout.getId()) {
            // The password screen takes no arguments.
            addFragmentWithoutAnimation(ChangePasswordFragment.newInstance(null));

        } else if (v.getId() == bindAccountLayout.getId()) {
            showLoading();
            // Loads bind info; the result arrives in onBindInfo, which opens the bind type
            // screen.
            presenter.loadBindInfo();

        } else if (v.getId() == switchAccountLayout.getId()) {
            // Same sequence as onAccountDeleted: leave the screen, log out, clear the cached
            // login.
            goBack();
            TSdkCore.getInstance().userLogout();
            loginData = null;

        } else if (v.getId() == deleteView.getId()) {
            DeleteDialog dialog = new DeleteDialog(getActivity());
            dialog.setConfirmListener(new DeleteDialog.OnDeleteConfirmListener() {
                @Override
                public void onConfirm() {
                    // The uid and account are read from AccountManager at the moment of
                    // confirmation, not from the cached loginData.
                    presenter.deleteAccount(AccountManager.getInstance().getLoginData().getUid(),AccountManager.getInstance().getLoginData().getAccount());
                }
            });
            dialog.show();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPresenter(new AccountPresenterImpl(getActivity(), this));
        // Pairs with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourcesUtils.getLayoutID("tling_sdk_fragment_welcome", getActivity()), null);
        accountNameView = rootView.findViewById(ResourcesUtils.getID("tr_wl_account_name_text", getActivity()));
        userInfoLayout = rootView.findViewById(ResourcesUtils.getID("tr_wl_user_info_ll", getActivity()));
        changePasswordLayout = rootView.findViewById(ResourcesUtils.getID("tr_wl_change_password_ll", getActivity()));
        bindAccountLayout = rootView.findViewById(ResourcesUtils.getID("tr_wl_bind_account_ll", getActivity()));
        switchAccountLayout = rootView.findViewById(ResourcesUtils.getID("tr_wl_switch_account_ll", getActivity()));

        deleteView = rootView.findViewById(ResourcesUtils.getID("delete", getActivity()));

        userInfoLayout.setOnClickListener(this);
        changePasswordLayout.setOnClickListener(this);
        bindAccountLayout.setOnClickListener(this);
        switchAccountLayout.setOnClickListener(this);

        deleteView.setOnClickListener(this);
        // Runs after accountNameView is found, since it writes the greeting there.
        showWelcomeText();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.d("sam TRWelcomeFragment onDestroyView()");
    }

    /**
     * Keeps the stored name and the greeting in step after a profile update. Fails if loginData
     * was cleared by logout or was never set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WelcomeEvent event) {
        loginData.setName(event.getName());
        // Stores the renamed login back in AccountManager before redrawing, because
        // showWelcomeText rereads it from there.
        AccountManager.getInstance().setLoginData(loginData);
        showWelcomeText();
    }


    @Override
    public void onPause() {
        super.onPause();
        LogUtils.d("sam TRWelcomeFragment onPause()");
    }

}
