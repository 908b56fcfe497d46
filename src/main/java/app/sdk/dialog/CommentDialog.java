/*
 * Collects a three-way rating plus free text and hands both to an OnCommentListener when submit is
 * tapped. onCreateView inflates the layout and looks up the three rating buttons, the submit
 * button and the text field. setUiBeforeShow then wires click handlers onto those looked-up views,
 * so it depends on onCreateView having run first. The rating buttons act as a single-choice group:
 * each one writes the shared rating field and resets selection and text colour on all three. show
 * sizes the window to a share of the screen width after the base show.
 */
package app.sdk.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import app.ui.base.BaseDialog;

import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.utils.ScreenUtils;

public class CommentDialog extends BaseDialog<CommentDialog> {

    private Button unlikeButton;
    private Button okButton;
    private Button likeButton;
    private Button submitButton;
    private EditText contentEdit;

    private OnCommentListener listener;
    /**
     * Stays 0 until a rating button is tapped, so a submit made without a choice reports 0 to the
     * listener.
     */
    private int rating = 0;// 1 nice, 2 ok, 3 not good
    public CommentDialog(Context context) {
        super(context);
    }

    public void setListener(OnCommentListener listener) {
        this.listener = listener;
    }

    /**
     * Left empty; each button gets its own anonymous listener in setUiBeforeShow instead of going
     * through this method.
     */
    @Override
    public void onClick(View view) {

    }

    @Override
    public View onCreateView() {
        // Inflated with a null parent, so the layout root is not attached to any container here.
        View view = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("tling_sdk_dialog_comment", mContext), null);
        unlikeButton = view.findViewById(ResourcesUtils.getID("unlike", mContext));
        okButton = view.findViewById(ResourcesUtils.getID("ok", mContext));
        likeButton = view.findViewById(ResourcesUtils.getID("like", mContext));
        submitButton = view.findViewById(ResourcesUtils.getID("submit", mContext));
        contentEdit = view.findViewById(ResourcesUtils.getID("input", mContext));
        return view;
    }

    @Override
    public void setUiBeforeShow() {
        unlikeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each rating handler sets the selected state and colour of all three buttons, not
                // just its own, so exactly one button shows as chosen after any tap.
                rating = 3;
                unlikeButton.setSelected(true);
                okButton.setSelected(false);
                likeButton.setSelected(false);
                unlikeButton.setTextColor(ResourcesUtils.getColor("tling_sdk_color_light_blue", mContext));
                okButton.setTextColor(ResourcesUtils.getColor("tling_sdk_color_black_bg", mContext));
                likeButton.setTextColor(ResourcesUtils.getColor("tling_sdk_color_black_bg", mContext));
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rating = 2;
                unlikeButton.setSelected(false);
                okButton.setSelected(true);
                likeButton.setSelected(false);
                okButton.setTextColor(ResourcesUtils.getColor("tling_sdk_color_orange", mContext));
                unlikeButton.setTextColor(ResourcesUtils.getColor("tling_sdk_color_black_bg", mContext));
                likeButton.setTextColor(ResourcesUtils.getColor("tling_sdk_color_black_bg", mContext));
            }
        });
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rating = 1;
                unlikeButton.setSelected(false);
                okButton.setSelected(false);
                likeButton.setSelected(true);
                likeButton.setTextColor(ResourcesUtils.getColor("tling_sdk_color_light_red", mContext));
                okButton.setTextColor(ResourcesUtils.getColor("tling_sdk_color_black_bg", mContext));
                unlikeButton.setTextColor(ResourcesUtils.getColor("tling_sdk_color_black_bg", mContext));
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the tap does nothing. The dialog is not dismissed here in
                // either case, so closing after a submit is left to the listener or the caller.
                if (listener != null) {
                    String content = contentEdit.getText().toString();
                    listener.onSubmit(rating, content);
                }
            }
        });
    }

    @Override
    public void show() {
        // Attributes are read after super.show, changed and written back with setAttributes. Only
        // the width changes: portrait uses 80% of the screen width and landscape 50%, so a 1080 px
        // wide portrait screen gives 864 px.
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

    /**
     * Submit callback; status carries the rating field (0 to 3) and comment the raw text, which
     * may be empty.
     */
    public interface OnCommentListener {
        void onSubmit(int status, String comment);
    }
}
