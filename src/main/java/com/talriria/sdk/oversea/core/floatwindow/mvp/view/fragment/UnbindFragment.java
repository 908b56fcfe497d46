/*
 * Shows the email passed in the fragment arguments and offers two actions. Confirm pops two
 * screens off the back stack. Unbind opens a dialog titled with the logged-in account; if the user
 * goes ahead, it pushes the email bind screen with the same email and the bind flag set.
 * onCreateView inflates the layout, wires both buttons to onClick and fills the text from the
 * arguments, so email is already set before any click can reach onClick.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.sdk.dialog.UnbindDialog;
import app.ui.base.BaseFragment;

import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.manager.AccountManager;

/**
 * Screen shown after binding; displays the value passed under emailKey and lets the user confirm or
 * start an unbind.
 */
public class UnbindFragment extends BaseFragment {
    /**
     * Argument key read by showEmail; callers must store the email under this same key or the view
     * shows empty text.
     */
    public static String emailKey = "date";
    private TextView emailView;
    private Button confirmButton;
    private Button unbindButton;
    /**
     * Cached by showEmail so the unbind dialog and the bind screen's arguments use the value shown
     * on screen.
     */
    private String email;

    public static UnbindFragment newInstance(Bundle extras) {
        UnbindFragment f = new UnbindFragment();
        if (extras != null) {
            f.setArguments(extras);
        }
        return f;
    }

    private void showEmail() {
        Bundle bundle = getArguments();
        // A missing key yields an empty string rather than null.
        email = bundle.getString(emailKey, "");
        emailView.setText(email);
    }

    @Override
    public void onClick(View v) {
        // Only these two buttons use this listener, so any view that is not the confirm button is
        // handled as the unbind button.
        if (v.getId() == confirmButton.getId()) {
            // Goes back two screens in one step rather than one.
            this.popBack(2);
        } else {
            final String account = AccountManager.getInstance().getLoginData().getAccount();
            UnbindDialog dialog = new UnbindDialog(getActivity(), ResourcesUtils.getStyleID("tling_sdk_unbind_dialog_theme", getActivity()));
            dialog.onTitleChanged(account);
            dialog.onMessageChanged(email);
            dialog.setCallback(new UnbindDialog.UnbindCallback() {
                @Override
                public void onUnbind() {
                    Bundle bundle = new Bundle();
                    bundle.putString(BindEmailFragment.ARG_EMAIL, email);
                    // Hands the current email on with the bind flag set to true.
                    bundle.putBoolean(BindEmailFragment.ARG_BIND, true);
                    addFragmentWithoutAnimation(BindEmailFragment.newInstance(bundle));
                }
            });
            dialog.show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourcesUtils.getLayoutID("tling_sdk_fragment_unbind", getActivity()), null);
        emailView = rootView.findViewById(ResourcesUtils.getID("tr_date", getActivity()));
        confirmButton = rootView.findViewById(ResourcesUtils.getID("tr_confirm_btn", getActivity()));
        unbindButton = rootView.findViewById(ResourcesUtils.getID("tr_unbind_btn", getActivity()));
        confirmButton.setOnClickListener(this);
        unbindButton.setOnClickListener(this);
        // Must run after emailView is looked up, as it writes into it.
        showEmail();
        return rootView;
    }
}
