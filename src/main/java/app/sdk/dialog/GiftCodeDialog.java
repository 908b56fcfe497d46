/*
 * Shows a gift code to the user in a small message dialog. onCreateView inflates the layout and
 * finds the two text views, setUiBeforeShow fills in the code and wires the cancel text, and any
 * click dismisses the dialog.
 */
package app.sdk.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;

import app.ui.base.BaseDialog;

public class GiftCodeDialog extends BaseDialog<GiftCodeDialog> {

    private String giftCode;
    private TextView codeText, cancelText;

    public GiftCodeDialog(Context context, String code) {
        super(context);
        giftCode = code;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public View onCreateView() {

        View root = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("tling_sdk_dialog_message", mContext), null);

        codeText = root.findViewById(ResourcesUtils.getID("code", mContext));
        cancelText = root.findViewById(ResourcesUtils.getID("cancel", mContext));

        return root;
    }

    @Override
    public void setUiBeforeShow() {
        // The shown text is the localized label, a colon, then the code, so a code of "AB12"
        // appears as "<label>:AB12"; cancelText is the only view given this dialog as its click
        // listener.
        codeText.setText(ResourcesUtils.getString("tling_sdk_gift_code", mContext)+":"+giftCode);
        cancelText.setOnClickListener(this);
    }

}
