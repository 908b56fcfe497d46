/*
 * Asks whether to leave a payment. The cancel button closes the dialog and tells the listener the
 * exit was confirmed, while continue only closes it. Views are found in onCreateView, and
 * setUiBeforeShow attaches this dialog as their click handler and sets up the title bar, so it
 * needs onCreateView to have run first.
 */
package app.sdk.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import app.ui.base.BaseDialog;

import com.talriria.sdk.oversea.core.floatwindow.mvp.view.BaseTitleView;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;

public class ExitPayDialog extends BaseDialog<ExitPayDialog> {
    private OnExitPayListener listener;

    private BaseTitleView titleView;
    private Button cancelButton;
    private Button continueButton;

    public ExitPayDialog(Context context) {
        super(context);
    }

    public void setListener(OnExitPayListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Cancel here means abandoning the payment, so it is the button that reports
        // onExitConfirmed. The listener must be set before this tap, since it is called without a
        // null check.
        if (v.getId() == cancelButton.getId()) {
            dismiss();
            listener.onExitConfirmed();
        } else if (v.getId() == continueButton.getId()) {
            dismiss();
        }
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("tling_sdk_dialog_exit_pay", mContext), null);
        titleView = view.findViewById(ResourcesUtils.getID("tr_title", mContext));
        cancelButton = view.findViewById(ResourcesUtils.getID("tr_cancel", mContext));
        continueButton = view.findViewById(ResourcesUtils.getID("tr_continue", mContext));
        return view;
    }

    @Override
    public void setUiBeforeShow() {
        cancelButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);

        titleView.setLogoShow(false);
        titleView.setTitle(ResourcesUtils.getString("tling_sdk_tip", mContext));
    }


    public interface OnExitPayListener {
        void onExitConfirmed();
    }
}
