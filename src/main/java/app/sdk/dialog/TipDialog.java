/*
 * Shows a one-line tip in a small dialog. showTip stores the text and posts a message to a handler
 * on the main looper, which puts the text on the view, so showTip can be called from any thread.
 */
package app.sdk.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;

import app.ui.base.BaseDialog;

public class TipDialog extends BaseDialog<TipDialog> {

    /**
     * Kept separately from the base class fields and used for inflating and resource lookups in
     * onCreateView.
     */
    private Context context;
    private TextView tipText;
    private String tipContent;

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // If the view has not been created yet the text is not applied; setUiBeforeShow
                // does not apply it later either.
                if (tipText != null) {
                    tipText.setText(tipContent);
                }
            }
        }
    };

    public TipDialog(Context context) {
        super(context);
        this.context = context;
    }

    public void showTip(String content) {
        tipContent = content;
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public View onCreateView() {
        View root = LayoutInflater.from(context)
                .inflate(ResourcesUtils.getLayoutID("tling_sdk_dialog_smile", context), null);

        tipText = root.findViewById(ResourcesUtils.getID("rs_tip", context));

        return root;
    }

    @Override
    public void setUiBeforeShow() {

    }

}
