/*
 * Changes the logged-in account's password. onCreate creates a PasswordChanger that reports back
 * through onSuccess and onError. onClick checks the three inputs locally and only then shows
 * loading and sends the account name with all three values to the presenter. Success shows a toast
 * and leaves the screen; failure shows the returned message and keeps the form open.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import app.ui.base.BaseFragment;
import app.contract.PasswordChangeActions;
import app.contract.PasswordChangeCallback;
import app.account.presenter.PasswordChanger;

import com.talriria.sdk.oversea.core.common.entity.LoginData;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.manager.AccountManager;

public class ChangePasswordFragment extends BaseFragment implements PasswordChangeCallback {
    private PasswordChangeActions presenter;
    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private EditText repeatPasswordInput;
    private Button confirmButton;

    public ChangePasswordFragment() {
    }

    public static ChangePasswordFragment newInstance(Bundle bundle) {
        ChangePasswordFragment fragment = new ChangePasswordFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    public void setPresenter(PasswordChangeActions presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPresenter(new PasswordChanger(getActivity(), this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourcesUtils.getLayoutID("tling_sdk_fragment_change_password", getActivity()), null);
        oldPasswordInput = rootView.findViewById(ResourcesUtils.getID("tr_input_old_password_et", getActivity()));
        newPasswordInput = rootView.findViewById(ResourcesUtils.getID("tr_input_new_password_et", getActivity()));
        repeatPasswordInput = rootView.findViewById(ResourcesUtils.getID("tr_input_repeat_new_password_et", getActivity()));
        confirmButton = rootView.findViewById(ResourcesUtils.getID("tr_confirm_btn", getActivity()));
        // Only the confirm button registers this listener, so onClick needs no view id check.
        confirmButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onSuccess() {
        hideLoading();
        showShortToastMessage(ResourcesUtils.getString("tling_sdk_change_success", getActivity()));
        // The toast is shown before goBack so it stays visible after the screen closes.
        goBack();
    }

    @Override
    public void onError(String message) {
        hideLoading();
        showShortToastMessage(message);
    }

    @Override
    public void onClick(View view) {
        // Login data is read on every click, but getAccount is called only after the inputs pass
        // both checks.
        LoginData loginData = AccountManager.getInstance().getLoginData();
        String oldPassword = oldPasswordInput.getText().toString();
        String newPassword = newPasswordInput.getText().toString();
        String repeatPassword = repeatPasswordInput.getText().toString();
        String message = null;
        // Checks run in order: any empty field first, then a mismatch. For example, new "abc1"
        // with repeat "abc2" gives the not-same toast and sends nothing. Inputs are not trimmed,
        // so a field of spaces counts as filled.
        if(TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(repeatPassword)){
            message = ResourcesUtils.getString("tling_sdk_password_not_null", getActivity());
            showShortToastMessage(message);
        }
        else if( !newPassword.equals(repeatPassword)){
            message = ResourcesUtils.getString("tling_sdk_password_not_same", getActivity());
            showShortToastMessage(message);
        }
        else {
            // Loading stays visible until onSuccess or onError hides it.
            showLoading();
            presenter.changePassword(loginData.getAccount(), oldPasswordInput.getText().toString(),newPasswordInput.getText().toString(), repeatPasswordInput.getText().toString());
        }
    }
}
