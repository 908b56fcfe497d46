/*
 * Shows a two-button dialog built from a layout resource looked up by name, and reports the user's
 * choice through UnbindCallback. onCreateView binds both buttons. setUiBeforeShow reads those
 * fields and makes this dialog their click listener. Pressing unbind calls the callback before the
 * dialog closes; any other click only closes it.
 */
package app.sdk.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import app.ui.base.BaseDialog;

import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;

public class UnbindDialog extends BaseDialog<UnbindDialog>{
    private Button unbindButton;
    private Button cancelButton;
    private UnbindCallback callback;

    public UnbindDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
    public void setCallback(UnbindCallback callback) {
        this.callback = callback;
    }
    public void onTitleChanged(String title) {
    }
    public void onMessageChanged(String message) {
    }

    @Override
    public void onClick(View v) {
        // The callback runs only for the unbind button, so it must be set through setCallback
        // before that button can be pressed. Every click, whichever button, then reaches dismiss.
        if (v.getId() == unbindButton.getId()) {
            callback.onUnbind();
        }
        dismiss();
    }
    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("tling_sdk_dialog_unbind", mContext), null);
        unbindButton = view.findViewById(ResourcesUtils.getID("tr_unbind", mContext));
        cancelButton = view.findViewById(ResourcesUtils.getID("tr_cancel", mContext));

        return view;
    }

    @Override
    public void setUiBeforeShow() {
        unbindButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }
    public interface UnbindCallback {
        public void onUnbind();

    }
}
