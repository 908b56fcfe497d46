/*
 * Confirmation dialog whose delete button stays disabled through a short countdown before it can
 * be used. setUiBeforeShow disables the button and starts the handler loop, which relabels it with
 * the remaining seconds once a second and re-enables it when the count runs out. onClick then
 * forwards a confirmed delete to the listener and closes.
 */
package app.sdk.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import app.ui.base.BaseDialog;

import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;

public class DeleteDialog extends BaseDialog<DeleteDialog>{
    private Button cancelButton;
    private Button deleteButton;
    /**
     * Seconds shown before delete unlocks. It is not reset anywhere in this class, so it keeps
     * whatever value the loop left.
     */
    private int countdown = 3;
    private OnDeleteConfirmListener listener;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // With countdown 3 the label shows (3), (2) and (1) a second apart. The fourth message
            // shows the plain label and enables the button, about three seconds after the start.
            if (msg.what == 1) {
                if (countdown > 0) {
                    deleteButton.setText(ResourcesUtils.getString("tling_sdk_tip_confirm_delete", mContext) + "(" + countdown + ")");
                    countdown--;
                    deleteButton.setEnabled(false);
                    handler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    deleteButton.setText(ResourcesUtils.getString("tling_sdk_tip_confirm_delete", mContext));
                    deleteButton.setEnabled(true);
                }
            }
        }
    };

    public DeleteDialog(Context context) {
        super(context);
    }

    public void setConfirmListener(OnDeleteConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == cancelButton.getId()) {
            dismiss();
        } else if (view.getId() == deleteButton.getId()) {
            // Taps are ignored while the countdown is still running. Without a listener the dialog
            // also stays open.
            if (!deleteButton.isEnabled()) {
                return;
            }
            if (listener == null) {
                return;
            }
            listener.onConfirm();
            dismiss();
        }
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("tling_sdk_dialog_delete", mContext), null);
        cancelButton = view.findViewById(ResourcesUtils.getID("tr_cancel", mContext));
        deleteButton = view.findViewById(ResourcesUtils.getID("tr_delete", mContext));
        return view;
    }

    @Override
    public void setUiBeforeShow() {
        cancelButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        deleteButton.setEnabled(false);
        handler.sendEmptyMessage(1);
    }

    public interface OnDeleteConfirmListener {
        void onConfirm();
    }
}
