/*
 * Shows an update prompt whose HTML text comes from GlobalState.updateContent and whose confirm
 * button opens GlobalState.updateUrl. setUiBeforeShow sets the title, wires both buttons, blocks
 * back-key and outside-touch cancel, and loads the content. setCancelVisible decides whether the
 * user may skip the update, which also changes what the confirm button does. show() sizes the
 * window for the current orientation.
 */
package app.sdk.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.BaseTitleView;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.utils.LogUtils;
import com.talriria.sdk.oversea.core.utils.ScreenUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.xml.sax.XMLReader;

import app.state.GlobalState;
import app.ui.base.BaseDialog;

public class UpdateDialog extends BaseDialog<UpdateDialog> {

    private Button cancelButton, confirmButton;
    private TextView contentText;
    private BaseTitleView titleView;
    /**
     * Mirrors the cancel button's visibility; it starts false, so until setCancelVisible(1) is
     * called the update is treated as forced.
     */
    private boolean cancelVisible = false;


    public UpdateDialog(Context context) {
        super(context);
    }

    private void loadContent() {
        String htmlString = GlobalState.updateContent;
        try {
            // The content is URL-decoded as UTF-8 first; if that throws, the raw string is used as
            // it is.
            htmlString = URLDecoder.decode(htmlString, "UTF-8");
        } catch (UnsupportedEncodingException u) {
            u.printStackTrace();
        }
        LogUtils.d(String.format("Loading url: %s", htmlString));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(htmlString, Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH, new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    return null;
                }
            }, new Html.TagHandler() {
                @Override
                public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {

                }
            });
        }
        // The decoded string is parsed as HTML and shown; image tags get no drawable here.
        contentText.setText(Html.fromHtml(htmlString));

    }

    private void openDownloadPage() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri contentUrl = Uri.parse(GlobalState.updateUrl);
        intent.setData(contentUrl);
        mActivity.startActivity(intent);
    }

    /**
     * Level 2 hides cancel and makes the update forced, level 1 shows it; any other value changes
     * nothing. It uses cancelButton, so call it only after onCreateView has run.
     */
    public void setCancelVisible(int versionLevel) {
        if (versionLevel == 2) {
            cancelButton.setVisibility(View.GONE);
            cancelVisible = false;
        } else if (versionLevel == 1) {
            cancelButton.setVisibility(View.VISIBLE);
            cancelVisible = true;
        }

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == cancelButton.getId()) {
            dismiss();
        } else if (v.getId() == confirmButton.getId()) {
            // A forced update closes the dialog before leaving; an optional one leaves it open. In
            // both cases the download page opens and the SDK core activity is finished.
            if (!cancelVisible) {
                dismiss();
            }
            openDownloadPage();
            TSdkCore.getInstance().activity.finish();
        }
    }

    @Override
    public View onCreateView() {
        View root = LayoutInflater.from(mContext)
                .inflate(ResourcesUtils.getLayoutID("tling_sdk_dialog_tip", mContext), null);

        titleView = root.findViewById(ResourcesUtils.getID("tr_title", mContext));
        cancelButton = root.findViewById(ResourcesUtils.getID("tr_cancel", mContext));
        confirmButton = root.findViewById(ResourcesUtils.getID("tr_confirm", mContext));
        contentText = root.findViewById(ResourcesUtils.getID("content", mContext));

        return root;
    }

    @Override
    public void setUiBeforeShow() {
        titleView.setTitle(ResourcesUtils.getString("tling_sdk_text_update_version", mContext));
        titleView.setRightShow(false);
        titleView.setLogoShow(false);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Back key and outside taps cannot close the dialog, so the buttons are the only way out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        loadContent();
    }

    @Override
    public void show() {
        super.show();
        int orientation = mActivity.getResources().getConfiguration().orientation;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Portrait sets the width to 80 percent and keeps the height; landscape uses 50 percent
        // width and 60 percent height, so a 1920 by 1080 screen gives 960 by 648.
        if (Configuration.ORIENTATION_PORTRAIT == orientation) {
            params.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.80f);
        } else {
            params.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.5f);
            params.height = (int) (ScreenUtils.getScreenHeight(mContext) * 0.6f);
        }
        getWindow().setAttributes(params);
    }
}
