/*
 * Shows one mail. The title bar's left icon closes it, the subject is URL-decoded into the
 * heading, and onContent fills in the send time and the decoded body once the content for the
 * stored id arrives. The delete button asks the presenter to delete that id, and onDeleteSuccess
 * closes the dialog. Every dismiss first calls the optional DismissListener, so an opener can
 * react before the window goes. The presenter is created in onCreate rather than in the
 * constructor, and setUiBeforeShow relies on it to load the content.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import app.account.presenter.EmailClient;
import app.contract.EmailActions;
import app.contract.EmailCallback;
import app.ui.base.BaseDialog;

import com.talriria.sdk.oversea.core.common.entity.EmailContent;
import com.talriria.sdk.oversea.core.common.entity.EmailData;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.BaseTitleView;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.utils.ScreenUtils;
import com.talriria.sdk.oversea.core.utils.TextCodecUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class EmailContentDialog extends BaseDialog<EmailContentDialog> implements EmailCallback {
    private String emailId;
    private BaseTitleView titleView;
    private TextView titleText;
    private TextView timeText;
    private TextView contentText;
    private Button deleteButton;
    private EmailActions emailActions;
    private DismissListener dismissListener;
    /**
     * The encoded subject, decoded only when the heading is set; empty by default.
     */
    private String subject="";

    public EmailContentDialog(Context context, String emailId,String subject) {
        super(context);
        this.emailId = emailId;
        this.subject = subject;
    }

    public void setPresenter(EmailActions presenter) {
        this.emailActions = presenter;
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void dismiss() {
        // Runs on every close path, including the title icon and a successful delete, before the
        // window is removed.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // This only sends the delete request; the dialog stays open until onDeleteSuccess.
        emailActions.deleteEmail(emailId);
    }

    @Override
    public void onContent(EmailContent email) {
        timeText.setText(ResourcesUtils.getString("tling_sdk_send_time",mContext) + email.getTimes());
        try {
            // The body is URL-decoded as UTF-8, so a '+' becomes a space, before the HTML
            // conversion. If decoding throws, the body text is left unset.
            contentText.setText(TextCodecUtils.toHtmlText(URLDecoder.decode(email.getContent(),"utf-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter receives this dialog as its callback, so content, delete results and
        // failures land in the methods below.
        setPresenter(new EmailClient(mActivity, this));
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("tling_sdk_dialog_email_content", mContext), null);
        titleView = view.findViewById(ResourcesUtils.getID("tr_title", mContext));
        titleText = view.findViewById(ResourcesUtils.getID("title", mContext));
        timeText = view.findViewById(ResourcesUtils.getID("time", mContext));
        contentText = view.findViewById(ResourcesUtils.getID("content", mContext));
        deleteButton = view.findViewById(ResourcesUtils.getID("delete", mContext));
        return view;
    }

    @Override
    public void onDeleteSuccess() {
        dismiss();
    }

    @Override
    public void onEmailList(ArrayList<EmailData> emails) {
        // do nothing
    }

    @Override
    public void onFail(String msg) {
        // do nothing
    }

    @Override
    public void setUiBeforeShow() {
        deleteButton.setOnClickListener(this);

        titleView.setLeftShow(true);
        try {
            // The heading is the title label followed by the converted subject.
            titleText.setText(ResourcesUtils.getString("tling_sdk_title",mContext)
                    + TextCodecUtils.toHtmlText(URLDecoder.decode(subject,"utf-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        titleView.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // The content is requested last, after the views are wired; the answer arrives in
        // onContent.
        emailActions.loadEmailContent(emailId);
    }

    @Override
    public void show() {
        super.show();
        int orientation = mActivity.getResources().getConfiguration().orientation;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Portrait uses 80% of the screen width and half its height, so 1080 × 1920 px gives 864 ×
        // 960. Landscape keeps 80% width but takes 85% of the height.
        if (Configuration.ORIENTATION_PORTRAIT == orientation) {
            //竖屏
            lp.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.8f);
            lp.height = (int) (ScreenUtils.getScreenHeight(mContext) * 0.5f);
        } else {
            lp.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.8f);
            lp.height = (int) (ScreenUtils.getScreenHeight(mContext) * 0.85f);
        }
        getWindow().setAttributes(lp);
    }

    public interface DismissListener {
        void onDismiss();
    }
}
