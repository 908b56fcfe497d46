/*
 * Takes feedback text and passes it to an OnFeedbackListener when confirm is tapped, then closes.
 * onCreateView finds the text field and the confirm button, and setUiBeforeShow attaches the
 * confirm handler to them. show widens the window to a share of the screen width.
 */
package app.sdk.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import app.ui.base.BaseDialog;

import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.utils.ScreenUtils;

public class FeedbackDialog extends BaseDialog<FeedbackDialog> {

    private EditText contentEdit;
    private Button confirmButton;


    private OnFeedbackListener listener;

    public FeedbackDialog(Context context) {
        super(context);
    }

    public void setListener(OnFeedbackListener listener) {
        this.listener = listener;
    }

    /**
     * Left empty; the confirm button uses its own anonymous listener instead.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("tling_sdk_dialog_feedback", mContext), null);
        contentEdit = view.findViewById(ResourcesUtils.getID("content", mContext));
        confirmButton = view.findViewById(ResourcesUtils.getID("confirm", mContext));
        return view;
    }

    @Override
    public void setUiBeforeShow() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text is dropped without a message, and a missing listener skips the
                // callback. The dialog dismisses in every case, so a tap with no text just closes
                // it.
                if (!TextUtils.isEmpty(contentEdit.getText().toString())) {
                    if (listener != null) {
                        listener.onFeedbackSubmitted(contentEdit.getText().toString());
                    }
                }
                dismiss();
            }
        });

    }

    @Override
    public void show() {
        // Portrait uses 80% of the screen width and landscape 50%, so a 2400 px wide landscape
        // screen gives 1200 px. The height is left as the window had it.
        super.show();
        int orientation = mActivity.getResources().getConfiguration().orientation;
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        if (Configuration.ORIENTATION_PORTRAIT == orientation) {
            layoutParams.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.8f);
        } else {
            layoutParams.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.5f);
        }

        getWindow().setAttributes(layoutParams);
    }

    public interface OnFeedbackListener{
        void onFeedbackSubmitted(String content);
    }
}
