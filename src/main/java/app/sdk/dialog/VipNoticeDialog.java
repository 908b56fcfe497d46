/*
 * Shows a notice image with two contact texts that can be copied, an agree toggle, and a submit
 * image that opens VipInfoDialog. setUiBeforeShow sets listeners, shows the submit image or the
 * tip layout according to hasSubmitted, and creates a VipPresenterImpl that reports back to this
 * dialog. Closing the info dialog requests loadVipInfo, and onVipLoaded then swaps the same two
 * views by status. Dismissing with the toggle on sends reportDialogState, and show sizes the
 * window and content image to the bitmap's aspect ratio.
 */
package app.sdk.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.account.presenter.VipPresenterImpl;
import app.contract.VipActions;
import app.contract.VipCallback;
import app.ui.base.BaseDialog;

import com.bumptech.glide.Glide;
import com.talriria.sdk.oversea.core.common.entity.RoleData;
import com.talriria.sdk.oversea.core.common.entity.VipData;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.utils.LogUtils;
import com.talriria.sdk.oversea.core.utils.ScreenUtils;

/**
 * 会员公告界面
 */
public class VipNoticeDialog extends BaseDialog<VipNoticeDialog> implements VipCallback {
    private ImageView cancelImage;
    private ImageView contentImage;
    private ImageView submitImage;
    private TextView wechatNum;
    private TextView lineNum;
    private TextView wechatBtn;
    private TextView lineBtn;
    private ImageView checkbox;
    private LinearLayout tipLayout;

    private String wechatText;
    private String lineText;
    private RoleData roleData;
    private Bitmap bitmap;
    private VipActions reportActions;
    /**
     * Chooses only the starting view; after a reload, onVipLoaded decides from the loaded status.
     */
    private boolean hasSubmitted = false;
    private String imageUrl;
    /**
     * Flipped by the checkbox and read by dismiss to decide whether to report the dialog state.
     */
    private boolean agreed = false;
    private String tag = "VipNoticeDialog";

    public VipNoticeDialog(Context context, RoleData roleData, Bitmap bitmap,
            String imageUrl, String wechatText, String lineText,
            boolean hasSubmitted) {
        super(context);
        this.bitmap = bitmap;
        this.wechatText = wechatText;
        this.lineText = lineText;
        this.hasSubmitted = hasSubmitted;
        this.roleData = roleData;
        this.imageUrl = imageUrl;
        setCanceledOnTouchOutside(false);
    }

    /**
     * Puts the text on the clipboard as a plain-text clip with no label, then toasts a copied
     * message followed by the text.
     */
    private void copyToClipboard(String copiedText) {
        ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(null, copiedText);
        clipboard.setPrimaryClip(clip);
        showShortToast(ResourcesUtils.getString("tling_sdk_had_copy", mContext) + copiedText);
    }

    @Override
    public void onSubmitSuccess() {

    }

    public void setSubmitListener(VipActions submitListener) {
        this.reportActions = submitListener;
    }

    @Override
    public void onVipLoaded(VipData vipBean) {
        // Status 1 hides the submit image and shows the tip, and any other status does the
        // reverse, matching the hasSubmitted branch in setUiBeforeShow.
        if (vipBean.getStatus()==1) {
            submitImage.setVisibility(View.GONE);
            tipLayout.setVisibility(View.VISIBLE);
        } else {
            submitImage.setVisibility(View.VISIBLE);
            tipLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void dismiss() {
        // agreed can only become true through the checkbox, whose listener is set in
        // setUiBeforeShow together with the presenter, so reportActions is set whenever this
        // branch runs. The report is sent before the window closes, including when the cancel
        // image closes it.
        if (agreed) {
            reportActions.reportDialogState(roleData);
        }
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == submitImage.getId()) {
            // The info dialog gets this dialog's activity and role, so its upload is made for the
            // same role.
            VipInfoDialog vipInfoDialog = new VipInfoDialog(mActivity, roleData);
            // Closing the info dialog always reloads the VIP info, whether or not the form was
            // submitted.
            vipInfoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    reportActions.loadVipInfo(roleData);
                }
            });
            vipInfoDialog.show();
        } else if (v.getId() == wechatBtn.getId()) {
            copyToClipboard(wechatText);
        } else if (v.getId() == lineBtn.getId()) {
            copyToClipboard(lineText);
        } else if (v.getId() == checkbox.getId()) {
            // Each click flips agreed and swaps the icon to match, so the icon always shows the
            // current state.
            if (agreed) {
                checkbox.setImageDrawable(ResourcesUtils.getDrawable("tling_sdk_icon_circle_unselect", mContext));
                agreed = false;
            } else {
                checkbox.setImageDrawable(ResourcesUtils.getDrawable("tling_sdk_icon_circle_selected", mContext));
                agreed = true;
            }
        }
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("tling_sdk_vip_notice_dialog", mContext), null);
        cancelImage = view.findViewById(ResourcesUtils.getID( "cancel", mContext));
        contentImage = view.findViewById(ResourcesUtils.getID("content", mContext));
        submitImage = view.findViewById(ResourcesUtils.getID("submit", mContext));
        wechatBtn = view.findViewById(ResourcesUtils.getID("wechatBtn", mContext));
        lineBtn = view.findViewById(ResourcesUtils.getID("lineBtn", mContext));
        wechatNum = view.findViewById(ResourcesUtils.getID("wechatNum", mContext));
        lineNum = view.findViewById(ResourcesUtils.getID("lineNum", mContext));
        checkbox = view.findViewById(ResourcesUtils.getID("checkbox", mContext));
        tipLayout = view.findViewById(ResourcesUtils.getID("tip", mContext));
        // The bitmap is shown at once, while Glide loads the submit image from imageUrl in the
        // background, so that image may appear after the dialog is already on screen.
        contentImage.setImageBitmap(bitmap);
        Glide.with(mContext).load(imageUrl).into(submitImage);

        return view;
    }

    @Override
    public void onFail(String error) {
        showShortToast(error);
    }

    @Override
    public void setUiBeforeShow() {
        // The cancel image closes the dialog through the overridden dismiss, so an agreed toggle
        // is still reported.
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submitImage.setOnClickListener(this);
        wechatBtn.setOnClickListener(this);
        lineBtn.setOnClickListener(this);
        if (hasSubmitted) {
            submitImage.setVisibility(View.GONE);
            tipLayout.setVisibility(View.VISIBLE);
        } else {
            submitImage.setVisibility(View.VISIBLE);
            tipLayout.setVisibility(View.GONE);
        }
        // Both contact texts and their copy buttons are shown whatever the values are.
        wechatNum.setText(wechatText);
        lineNum.setText(lineText);
        wechatBtn.setVisibility(View.VISIBLE);
        lineBtn.setVisibility(View.VISIBLE);
        checkbox.setOnClickListener(this);
       setSubmitListener(new VipPresenterImpl(this));

    }

    @Override
    public void show() {
        super.show();
        // bitmap must not be null: it is read here and again for the aspect ratio below.
        LogUtils.d(tag, "mBitmap.getWidth() -->" + bitmap.getWidth());
        LogUtils.d(tag, "mBitmap.getHeight() -->" + bitmap.getHeight());
        WindowManager.LayoutParams params = getWindow().getAttributes();
        LogUtils.d(tag, "之前layoutParams.width -->" + params.width);
        LogUtils.d(tag, "之前layoutParams.height -->" + params.height);

        int orientationValue = mActivity.getResources().getConfiguration().orientation;
        // Holds width divided by height. The height is taken from the chosen
        // width to keep the image's aspect: a 972-wide window with an 800x600 bitmap gives 972 /
        // 1.333 = 729.
        float aspectRatio = (float) bitmap.getWidth() / bitmap.getHeight();

        // Only the width depends on orientation, 90% of screen width in portrait and 80% in
        // landscape; the height follows from the aspect ratio below.
        if (Configuration.ORIENTATION_PORTRAIT == orientationValue) {
            // 竖屏
            params.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.9f);
        } else {
            // 横屏
            params.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.8f);
        }
        params.height = (int) (params.width / aspectRatio);
        // The content image is given the same width and height as the window, so the picture fills
        // it without distortion.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(params.width, params.height);
        contentImage.setLayoutParams(rlp);
        LogUtils.d(tag, "layoutParams.width -->" + params.width);
        LogUtils.d(tag, "layoutParams.height -->" + params.height);
        getWindow().setAttributes(params);
    }
}
