/*
 * Binds an email to the account or, in unbind mode, removes it, with both actions confirmed by a
 * code sent to that address. The ARG_BIND argument selects the mode and ARG_EMAIL prefills the
 * input. onCreate creates an AccountVerifier that reports back through the BindCallback methods
 * here. Tapping the send-code text validates the address and requests a code. Tapping the button
 * validates again, requires a code and submits bind or unbind, and isRequesting blocks further
 * submits until onSuccess or onError arrives.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.ui.base.BaseFragment;
import app.contract.AccountVerifyActions;
import app.contract.BindCallback;
import app.account.presenter.AccountVerifier;

import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.utils.LogUtils;
import com.talriria.sdk.oversea.core.utils.ToastUtils;
import com.talriria.sdk.oversea.core.utils.RegexUtils;

public class BindEmailFragment extends BaseFragment implements BindCallback {
    private AccountVerifyActions presenter;
    private EditText emailInput;
    /**
     * Trimmed input captured by each validateEmail call, whether or not it passes. The presenter
     * calls reuse it, and onSuccess hands it to UnbindFragment.
     */
    private String email;
    private Button sendButton;
    private EditText codeInput;
    private TextView sendCodeText;
    private boolean isRequesting = false;
    /**
     * True when ARG_BIND was true; it selects unbind over bind for the submit call, the code type
     * and the button text.
     */
    private boolean isUnbind = false;
    public static String ARG_EMAIL = "email";
    public static String ARG_BIND = "bind";

    public BindEmailFragment() {
    }

    public static BindEmailFragment newInstance(Bundle bundle) {
        BindEmailFragment fragment = new BindEmailFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    public void setPresenter(AccountVerifyActions presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPresenter(new AccountVerifier(getActivity(), this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourcesUtils.getLayoutID("tling_sdk_fragment_bind_email", getActivity()), null);
        emailInput = rootView.findViewById(ResourcesUtils.getID("tr_bind_input_et", getActivity()));
        sendButton = rootView.findViewById(ResourcesUtils.getID("tr_send_bind_btn", getActivity()));
        codeInput = rootView.findViewById(ResourcesUtils.getID("tr_code_et", getActivity()));
        sendCodeText = rootView.findViewById(ResourcesUtils.getID("tr_send_code", getActivity()));
        sendButton.setOnClickListener(this);
        sendCodeText.setOnClickListener(this);
        applyArguments();
        return rootView;
    }

    /**
     * 校验邮箱合法性
     */
    private boolean validateEmail() {
        // Empty input fails before the regex check is reached.
        email = emailInput.getText().toString().trim();
        if(TextUtils.isEmpty(email) || !RegexUtils.isEmail(email)){
            showShortToastRes(ResourcesUtils.getStringID("tling_sdk_input_right_email", getActivity()));
            return false;
        }

        return true;
    }

    @Override
    public void onError(String message) {
        // Clears the submit guard so the user can try again.
        isRequesting = false;
        hideLoading();
        showShortToastMessage(message);
    }

    @Override
    public void onCodeSent() {
        sendCodeText.setText(ResourcesUtils.getString("tling_sdk_text_repeat_code", getActivity()));
        ToastUtils.showShort(ResourcesUtils.getString("tling_sdk_text_send_success", getActivity()));
    }

    @Override
    public void onSuccess() {
        isRequesting = false;
        hideLoading();
        // Unbind success passes 3 to popBack. Bind success passes 1 and then opens UnbindFragment
        // with the newly bound address.
        if(isUnbind){
            popBack(3);
        }
        else {
            popBack(1);
            Bundle bundle = new Bundle();
            bundle.putString(UnbindFragment.emailKey, email);
            addFragmentWithoutAnimation(UnbindFragment.newInstance(bundle));
        }
    }

    @Override
    public void onCodeError(String message) {
        // Restores the resend label so the user can request another code after a failure.
        sendCodeText.setText(ResourcesUtils.getString("tling_sdk_text_repeat_code", getActivity()));
        ToastUtils.showShort(message);
    }

    @Override
    public void onClick(View view) {
        /**
         * 点击按钮发送请求
         */
        LogUtils.d("input email -->" + emailInput.getText().toString());
        if (view.getId() == sendButton.getId()) {
            if (validateEmail()) {
                // Taps while a request is pending are ignored. The flag is set only after a
                // request is sent, so an empty code returns before setting it.
                if (!isRequesting) {
                    if(TextUtils.isEmpty(codeInput.getText().toString())){
                        ToastUtils.showShort(ResourcesUtils.getString("tling_sdk_text_input_code", getActivity()));
                        return;
                    }
                    showLoading();
                    if(isUnbind){
                        presenter.unbindEmail(codeInput.getText().toString(), email);
                    }else {
                        presenter.bindEmail(codeInput.getText().toString(), email);
                    }
                    isRequesting = true;
                }

            }
        }
        else if (view.getId() == sendCodeText.getId()) {
            if (validateEmail()) {
                // The label shows the sending text until onCodeSent or onCodeError replaces it.
                // Code type 2 is requested for unbind and 1 for bind.
                sendCodeText.setText(ResourcesUtils.getString("tling_sdk_sending", getActivity()));
                if(isUnbind){
                    presenter.sendBindCode(email, 2);
                }
                else {
                    presenter.sendBindCode(email, 1);
                }
            }
        }
    }

    private void applyArguments() {
        Bundle bundle = getArguments();
        // Expects arguments to be set. This local only fills the input; the email field stays
        // unset until validateEmail runs.
        String email = bundle.getString(ARG_EMAIL,"");
        isUnbind = bundle.getBoolean(ARG_BIND);
        emailInput.setText(email);
        if(isUnbind){
            sendButton.setText(ResourcesUtils.getString("tling_sdk_text_unbind", getActivity()));
        }
        else {
            sendButton.setText(ResourcesUtils.getString("tling_sdk_text_bind", getActivity()));
        }
    }
}
