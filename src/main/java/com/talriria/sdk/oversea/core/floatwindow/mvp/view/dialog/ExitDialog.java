/*
 * Shows the exit confirmation dialog, which has an exit button, a continue button, and either a
 * text tip or an image named in GlobalState. setUiBeforeShow wires both buttons to onClick. It
 * shows the image instead of the tip when GlobalState.exitImageUrl is non-empty, and then posts a
 * message to the handler, which loads the image with Glide. The user's choice goes to the
 * ExitCallback set through setListener. When GlobalState.exitTargetUrl is non-empty, tapping the
 * image opens that URL and dismisses the dialog.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.state.GlobalState;
import app.ui.base.BaseDialog;

import com.bumptech.glide.Glide;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.BaseTitleView;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.utils.LogUtils;

public class ExitDialog extends BaseDialog<ExitDialog> {

    private String tag = ExitDialog.class.getSimpleName();
    private BaseTitleView titleView;
    private Button confirmButton;
    private Button continueButton;
    private ImageView imageView;
    private TextView tipText;

    /**
     * Must be set before a button is pressed, because onClick calls it without a null check.
     */
    private ExitCallback listener;

    public ExitDialog(Context context) {
        super(context);
    }

    private void setupTitle() {
        titleView.setLeftShow(false);
        titleView.setLogoShow(true);
    }

    public void setListener(ExitCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Exit only notifies the listener and leaves the dialog open; continue notifies it and
        // then dismisses.
        if (v.getId() == confirmButton.getId()) {
            listener.onExit();
        } else if (v.getId() == continueButton.getId()) {
            listener.onContinue();
            dismiss();
        }

    }

    @Override
    public View onCreateView() {
        View root = LayoutInflater.from(mContext)
                .inflate(ResourcesUtils.getLayoutID("tling_sdk_dialog_exit", mContext), null);
        tipText = root.findViewById(ResourcesUtils.getID("tr_exit_tv", mContext));
        titleView = root.findViewById(ResourcesUtils.getID("tr_title", mContext));
        confirmButton = root.findViewById(ResourcesUtils.getID("tr_exit", mContext));
        continueButton = root.findViewById(ResourcesUtils.getID("tr_continue", mContext));
        imageView = root.findViewById(ResourcesUtils.getID("tr_exit_image", mContext));

        return root;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Logs whether the message is handled on the main thread, and appends the current
            // thread only in the false case.
            LogUtils.d(Thread.currentThread() == Looper.getMainLooper().getThread() ?
                    "Thread.currentThread() == Looper.getMainLooper().getThread() -->true" :
                    "Thread.currentThread() == Looper.getMainLooper().getThread() -->false" + Thread.currentThread());

            if (msg.what == 1) {
                try {
                    // Glide is given the application context and reads exitImageUrl when the
                    // message is handled. Any exception is printed, and the image view keeps
                    // whatever it showed before.
                    Glide.with(mContext.getApplicationContext()).load(GlobalState.exitImageUrl).into(imageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };


    @Override
    public void setUiBeforeShow() {
        setupTitle();
        confirmButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        if (!TextUtils.isEmpty(GlobalState.exitImageUrl)) {
            tipText.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            // The image load goes through the handler instead of running inline here, and
            // handleMessage acts only on messages whose what is 1.
            handler.sendEmptyMessage(1);
        } else {
            tipText.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        }
        // This check does not depend on the image URL, so the click listener is attached even when
        // the image is hidden. The URL is read again at click time, so the value in GlobalState at
        // that moment is the one opened.
        if (!TextUtils.isEmpty(GlobalState.exitTargetUrl)) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Uri targetUri = Uri.parse(GlobalState.exitTargetUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, targetUri);
                    mContext.startActivity(intent);
                    LogUtils.d(tag + ": open target url--"
                            + GlobalState.exitTargetUrl);
                    dismiss();
                }
            });
        }
    }

    public interface ExitCallback {
        void onExit();

        void onContinue();
    }
}
