/*
 * Shows whether a safe email and a phone number are bound, using the ARG_BIND_EMAIL and
 * ARG_BIND_PHONE arguments, and opens the email flow on tap. updateBindStatus reads both values
 * during onCreateView and labels each row as bound or unbound. For the email row, a tap opens
 * UnbindFragment when an address exists and BindEmailFragment in bind mode when none does.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.base.BaseFragment;

import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;

public class BindTypeFragment extends BaseFragment {
    private RelativeLayout emailLayout;
    private RelativeLayout phoneLayout;
    private TextView emailText;
    private TextView phoneText;
    /**
     * Rebuilt on each email tap so no extras carry over from one navigation to the next.
     */
    private Bundle arguments;
    /**
     * Empty string when the argument is absent, so the TextUtils.isEmpty checks treat absent and
     * blank the same.
     */
    private String boundEmail;
    private String boundPhone;
    public static String ARG_BIND_PHONE = "bind_phone";
    public static String ARG_BIND_EMAIL = "bind_email";

    public BindTypeFragment() {
    }

    public static BindTypeFragment newInstance(Bundle bundle) {
        BindTypeFragment fragment = new BindTypeFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourcesUtils.getLayoutID("tling_sdk_fragment_bind_choose_type", getActivity()), null);
        emailLayout = rootView.findViewById(ResourcesUtils.getID("tr_bind_type_email_btn", getActivity()));
        phoneLayout = rootView.findViewById(ResourcesUtils.getID("tr_bind_type_phone_btn", getActivity()));
        emailText = rootView.findViewById(ResourcesUtils.getID("tr_bind_type_email_text", getActivity()));
        phoneText = rootView.findViewById(ResourcesUtils.getID("tr_bind_type_phone_text", getActivity()));
        emailLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        updateBindStatus();
        return rootView;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == emailLayout.getId()) {
            arguments = new Bundle();
            BaseFragment fragment;
            // A bound address goes to UnbindFragment under UnbindFragment.emailKey. Otherwise
            // BindEmailFragment receives ARG_BIND false, meaning bind mode, and ARG_EMAIL set to
            // the empty boundEmail, so its input starts blank.
            if(!TextUtils.isEmpty(boundEmail)){
                arguments.putString(UnbindFragment.emailKey, boundEmail);
                fragment = UnbindFragment.newInstance(arguments);
            }
            else {
                arguments.putString(BindEmailFragment.ARG_EMAIL,boundEmail);
                arguments.putBoolean(BindEmailFragment.ARG_BIND, false);
                 fragment = BindEmailFragment.newInstance(arguments);
            }
            addFragmentWithoutAnimation(fragment);
        } else if (view.getId() == phoneLayout.getId()) {

        }
    }

    private void updateBindStatus() {
        Bundle bundle = getArguments();
        // Expects arguments to be set; missing keys default to empty strings.
        boundEmail = bundle.getString(ARG_BIND_EMAIL,"");
        boundPhone = bundle.getString(ARG_BIND_PHONE,"");
        // Each label is the base text followed by the status in parentheses, such as the
        // safe-email text plus "(" plus the bound text plus ")".
        if(!TextUtils.isEmpty(boundEmail)){
            emailText.setText(ResourcesUtils.getString("tling_sdk_safe_email", getActivity()) + "("+ ResourcesUtils.getString("tling_sdk_bind", getActivity()) + ")");
        }
        else{
            emailText.setText(ResourcesUtils.getString("tling_sdk_safe_email", getActivity()) + "("+ ResourcesUtils.getString("tling_sdk_unbind", getActivity()) + ")");
        }

        if(!TextUtils.isEmpty(boundPhone)){
            phoneText.setText(ResourcesUtils.getString("tling_sdk_phone_number", getActivity()) + "("+ ResourcesUtils.getString("tling_sdk_bind", getActivity()) + ")");
        }
        else{
            phoneText.setText(ResourcesUtils.getString("tling_sdk_phone_number", getActivity()) + "("+ ResourcesUtils.getString("tling_sdk_unbind", getActivity()) + ")");
        }
    }
}
