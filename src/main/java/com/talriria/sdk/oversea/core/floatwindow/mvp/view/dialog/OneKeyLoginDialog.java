/*
 * Shows the logged-in account and password with an enter button that counts down from 5 and closes
 * the dialog when the countdown ends or the button is tapped. After the first layout it asks for
 * write-storage permission and, if granted, saves a screenshot of the activity to the public
 * Pictures directory and asks the media scanner to index it. Dismissing cancels the timer and, in
 * notice mode 3, shows the notice dialog. The window is 80% of screen width in portrait and 50% in
 * landscape.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import app.ui.base.BaseDialog;
import app.state.GlobalState;

import com.talriria.sdk.oversea.core.common.entity.LoginData;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.BaseTitleView;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.manager.AccountManager;
import com.talriria.sdk.oversea.core.manager.NoticeManager;
import com.talriria.sdk.oversea.core.permission.PermissionManager;
import com.talriria.sdk.oversea.core.utils.ImageUtils;
import com.talriria.sdk.oversea.core.utils.ScreenUtils;

import java.io.File;
import java.io.IOException;

public class OneKeyLoginDialog extends BaseDialog<OneKeyLoginDialog> {
    private TextView gameNameText;
    private TextView accountText;
    private TextView passwordText;
    private Button enterButton;
    /**
     * The number shown on the button; it starts at 5 and each tick lowers it by one, independent
     * of millisUntilFinished.
     */
    private int countdown = 5;
    private View rootView;

    /**
     * Runs 5000 ms with 1000 ms ticks. CountDownTimer calls onTick right after start, so the label
     * drops from 5 to 4 almost at once.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(5000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            countdown--;
            enterButton.setText(ResourcesUtils.getString("tling_sdk_entering_game", mActivity) + "(" + countdown
                    + ")");
        }

        @Override
        public void onFinish() {
            // Closing at the end of the countdown is what fires any OnDismissListener, such as the
            // one LoginDialog uses to report success.
            dismiss();
        }
    };

    public OneKeyLoginDialog(Context context) {
        super(context);
    }


    /**
     * Creates the Pictures directory if needed and the file only if it is absent, so an existing
     * file of the same name is returned as is. A failed createNewFile throws IOException.
     */
    public static File createCacheFile(Context context, String relativePath)
            throws IOException {
        File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        picturesDir.mkdirs();
        File cacheFile = new File(picturesDir, relativePath);
        if (!cacheFile.exists()) {
            cacheFile.createNewFile();
        }
        return cacheFile;
    }

    private void saveScreenshot(Activity activity) {

        try {
            long time = System.currentTimeMillis();

            // The name is whole seconds, so 12345678 ms gives "12345.png", and two saves within
            // one second share a file.
            File file = createCacheFile(activity, time / 1000 + ".png");
            ImageUtils.saveScreenshot(activity, file);

            //通知图库更新
            Uri uri = Uri.fromFile(file);
            // Broadcasts a media-scan request for the file's Uri so the saved image can appear in
            // the gallery.
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (IOException e) {
            // An IO failure is only printed, and the dialog carries on.
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // The null check lets dismiss run more than once, from onFinish and onClick, without
        // touching a cleared timer. The notice check sits outside that guard, so it runs on every
        // call.
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (GlobalState.noticeMode == 3) {
            NoticeManager.getInstance().showNoticeDialog();
        }
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Only the enter button has this listener, so a tap ends the countdown early through
        // dismiss.
        dismiss();
    }

    private BaseTitleView titleView;

    @Override
    public View onCreateView() {
        rootView = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("tling_sdk_dialog_onekey", mContext),
                null);
        titleView = rootView.findViewById(ResourcesUtils.getID("tr_title", mContext));
        gameNameText = rootView.findViewById(ResourcesUtils.getID("tr_game_name", mActivity));
        accountText = rootView.findViewById(ResourcesUtils.getID("tr_account", mActivity));
        passwordText = rootView.findViewById(ResourcesUtils.getID("tr_passowrd", mActivity));
        enterButton = rootView.findViewById(ResourcesUtils.getID("tr_enter_game", mActivity));
        enterButton.setOnClickListener(this);
        enterButton.setText(ResourcesUtils.getString("tling_sdk_entering_game", mActivity) + "(" + countdown + ")");
        // The timer starts while the view is built, before the dialog is shown.
        countDownTimer.start();
        LoginData loginInfo = AccountManager.getInstance().getLoginData();
        String account = loginInfo.getAccount();
        String password = loginInfo.getPwd();
        accountText.setText(ResourcesUtils.getString("tling_sdk_account", mActivity) + ":" + account);
        passwordText.setText(ResourcesUtils.getString("tling_sdk_password", mActivity) + ":" + password);

        gameNameText.setText(GlobalState.gameName);

        // Waits for the first layout so the screenshot captures the rendered credentials. The
        // listener removes itself on that first call, so the permission request runs once per
        // dialog.
        accountText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                PermissionManager.getInstance().onPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        new PermissionManager.IPermissionsResult() {
                            @Override
                            public void passPermissions() {
                                // SD卡权限已经获取到，此时保存图片
                                saveScreenshot(mActivity);
                            }

                            @Override
                            public void forbidPermissions() {

                            }
                        });

                accountText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        return rootView;
    }

    @Override
    public void setUiBeforeShow() {
        initTitle();
    }

    @Override
    public void show() {
        super.show();

        int orientation = mActivity.getResources().getConfiguration().orientation;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Only the width changes: 80% of screen width in portrait, so 1080 gives 864, and 50% in
        // landscape, so 2340 gives 1170.
        if (Configuration.ORIENTATION_PORTRAIT == orientation) {//竖屏
            lp.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.8f);

        } else {

            lp.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.5f);
        }

        getWindow().setAttributes(lp);

    }

    /**
     * 初始化 Title
     */
    private void initTitle() {
        titleView.setLeftShow(false);
        titleView.setLogoShow(true);
    }
}
