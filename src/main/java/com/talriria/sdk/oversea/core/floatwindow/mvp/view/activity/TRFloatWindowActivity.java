package com.talriria.sdk.oversea.core.floatwindow.mvp.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.ui.base.BaseActivity;
import app.ui.base.BaseFragment;
import app.state.GlobalState;
import app.sdk.dialog.TipDialog;
import app.contract.EmailActions;
import app.contract.EmailCallback;
import app.account.presenter.EmailClient;

import com.talriria.sdk.oversea.core.api.TRFunctionViewType;
import com.talriria.sdk.oversea.core.callback.TLCallbackManager;
import com.talriria.sdk.oversea.core.common.entity.EmailContent;
import com.talriria.sdk.oversea.core.common.entity.EmailData;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.BaseTitleView;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.EmailListDialog;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.fragment.ChangePasswordFragment;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.fragment.BindTypeFragment;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.fragment.UserInfoFragment;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.fragment.WebFragment;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.fragment.WelcomeFragment;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.utils.LogUtils;
import com.talriria.sdk.oversea.core.utils.DensityUtils;

import java.util.ArrayList;

/**
 * Dialog-styled activity that hosts one SDK page fragment, chosen by the EXTRA_FLOW_VIEW_TYPE
 * extra, below a title bar. It also shows an unread marker on the mail button.
 */
public class TRFloatWindowActivity extends BaseActivity implements EmailCallback {

    public static final String EXTRA_KEY_URL = "url";
    public static final String EXTRA_KEY_ORDER = "order";
    public static final String EXTRA_KEY_UID = "uid";
    public static final String EXTRA_FLOW_VIEW_TYPE = "extra_flow_view_type";
    private static String TAG = "kim SecondActivity: ";
    private FrameLayout mFragmentContain;
    private BaseTitleView mTitleView;
    private EmailActions mPresenter;
    private BaseFragment mFragment;
    private TRFunctionViewType mFunctionViewType;
    private ProgressBar mProgressBar;
    private int mOrientation;
    private TipDialog mSmileDialog;
    private ImageView mEmail;
    private ImageView mPoint;
    private boolean hasEmail = false;
    private Handler mHandler = new Handler();

    /**
     * 设置标题
     */
    private void initTitle() {
        if (mFunctionViewType == TRFunctionViewType.TRFunctionTypeLogin) {
            mTitleView.setLeftShow(false);
        } else {
            mTitleView.setLeftShow(true);
        }
        mTitleView.setLogoShow(true);
        mTitleView.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back navigation is delegated to the current fragment, which decides whether to
                // pop its own history or close.
                mFragment.goBack();

            }
        });

        mTitleView.setRightShow(true);
        mTitleView.setRightButton("tling_sdk_email", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EmailListDialog dialog = new EmailListDialog(TRFloatWindowActivity.this);
                // When the mail list closes, the mail list is reloaded so the unread marker
                // reflects mail read in the dialog.
                dialog.setDismissCallback(new EmailListDialog.DismissCallback() {
                    @Override
                    public void onDismiss() {
                        mPresenter.loadEmails();
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * 初始化view
     */
    private void initView() {
        mTitleView = findViewById(ResourcesUtils.getID("tr_title", this));
        mFragmentContain = findViewById(ResourcesUtils.getID("tr_fl_fw_contain", this));
        mProgressBar = findViewById(ResourcesUtils.getID("tr_fl_progress", this));
        mPoint = findViewById(ResourcesUtils.getID("point", this));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Raises the progress bar above the fragment container so it stays visible over
            // elevated fragment views on API 21 and above.
            mProgressBar.setTranslationZ(1);
        }
        initTitle();
        mSmileDialog = new TipDialog(this);
    }

    /**
     * 加载fragment页面
     */
    private void loadFragmentPage() {
        // A view type with no matching branch, including SwitchAccount, leaves mFragment unset,
        // and the activity closes as it has no page to show.
        if (TRFunctionViewType.TRFunctionTypeWelcome == mFunctionViewType) {
            mFragment = WelcomeFragment.newInstance(null);
        } else if (TRFunctionViewType.TRFunctionTypeUserInfo == mFunctionViewType) {
            mFragment = UserInfoFragment.newInstance(null);
        } else if (TRFunctionViewType.TRFunctionTypePassWord == mFunctionViewType) {
            mFragment = ChangePasswordFragment.newInstance(null);
        } else if (TRFunctionViewType.TRFunctionTypeChooseBindType == mFunctionViewType) {
            mFragment = BindTypeFragment.newInstance(null);
        } else if (TRFunctionViewType.TRFunctionTypeSwitchAccount == mFunctionViewType) {

        } else if (TRFunctionViewType.TRFunctionTypePay == mFunctionViewType) {
            Intent intent = getIntent();
            String pageUrl = intent.getStringExtra(EXTRA_KEY_URL);
            String uid = intent.getStringExtra(EXTRA_KEY_UID);
            String order = intent.getStringExtra(EXTRA_KEY_ORDER);
            Bundle bundle = new Bundle();
            // Pay pages get the URL, order and uid from the launching intent, with the pay web
            // type.
            bundle.putInt(WebFragment.typeKey, WebFragment.typePay);
            bundle.putString(WebFragment.urlKey, pageUrl);
            bundle.putString(WebFragment.orderKey, order);
            bundle.putString(WebFragment.uidKey, uid);
            mFragment = WebFragment.newInstance(bundle);
        } else if (TRFunctionViewType.TRFunctionTypeFans == mFunctionViewType) {
            Bundle bundle = new Bundle();
            bundle.putInt(WebFragment.typeKey, WebFragment.typeFans);
            // Fans pages use the fans URL held in GlobalState rather than one from the intent.
            bundle.putString(WebFragment.urlKey, GlobalState.fanUrl);
            mFragment = WebFragment.newInstance(bundle);
        }
        if (mFragment == null) {
            finish();
            return;
        }
        addFragmentToStackWithoutAnimation(mFragment);
    }

    @Override
    public void exit() {
        super.exit();
        finish();
        // The float store is refreshed only for an authenticated session, and only after finish
        // has been requested.
        if (TSdkCore.getInstance().authenticated) {
            TSdkCore.getInstance().refreshFloatStore();
        }
    }

    /**
     * 是否显示返回布局
     */
    @Override
    public void hideGoBackImage() {
        mTitleView.setLeftShow(false);
    }

    /**
     * 隐藏等待框
     */
    @Override
    public void hideLoading() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideSmileDialog() {
        if (mSmileDialog != null && mSmileDialog.isShowing()) {
            // The dialog closes one second after the request, so a short-lived tip stays readable.
            // The isShowing check happens now, not when the delayed dismiss runs; onDestroy drops a
            // dismiss still pending and closes the dialog itself.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSmileDialog.dismiss();
                }
            }, 1000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results consumed by the SDK callback manager, such as third-party login flows, stop here
        // and are only logged otherwise.
        if (TLCallbackManager.getInstance().onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        LogUtils.d(TAG + ",onActivityResult -->requestCode :" + requestCode + " ,resultCode :" + resultCode + ", DATA :" + data);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.d("TRFloatWindowActivity --> onConfigurationChanged:" + newConfig.orientation);
        // The window size is fixed when the activity is created, so a rotation closes the activity
        // instead of re-laying it out.
        finish();
    }

    @Override
    public void onContent(EmailContent content) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(EXTRA_FLOW_VIEW_TYPE)) {
            // Without the extra, mFunctionViewType stays null and no fragment branch matches.
            mFunctionViewType = (TRFunctionViewType) intent.getSerializableExtra(EXTRA_FLOW_VIEW_TYPE);
        }
        setContentView(ResourcesUtils.getLayoutID("tling_sdk_float_window_base_activity", this));
        // The base class uses this container ID when adding fragments, so it must be set before
        // loadFragmentPage runs.
        mContainerId = ResourcesUtils.getID("tr_fl_fw_contain", this);

        //根据横竖屏设置activity宽高
        mOrientation = getResources().getConfiguration().orientation;
        WindowManager.LayoutParams windowParams = getWindow().getAttributes();
        if (windowParams != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            // 根据横竖屏设置activity宽高
            if (Configuration.ORIENTATION_PORTRAIT == mOrientation) {
                // In portrait the window covers 80% of the width and 50% of the height. On a
                // 1080x1920 screen that is 864x960 px. In landscape it has a fixed size of 480x260
                // dp.
                windowParams.width = (int) (dm.widthPixels * 0.8f);
                windowParams.height = (int) (dm.heightPixels * 0.5f);
            } else {
                windowParams.width = DensityUtils.dpToPx(480);
                windowParams.height = DensityUtils.dpToPx(260);
            }
            //设置居中
            windowParams.gravity = Gravity.CENTER;

            //设置入场从右到左动画
            windowParams.windowAnimations = ResourcesUtils.getStyleID("tling_sdk_anim_in_from_right", this);

            getWindow().setAttributes(windowParams);
        }

        // Order matters here. The views must exist before fragments are added, and the presenter
        // must be set before loadEmails is called.
        initView();
        loadFragmentPage();
        setPresenter(new EmailClient(this, this));
        mPresenter.loadEmails();
        LogUtils.d(TAG + "onCreate() hasCode -->" + hashCode());
    }

    @Override
    public void onDeleteSuccess() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        if (mSmileDialog != null) {
            mSmileDialog.dismiss();
        }
        LogUtils.d(TAG + "onDestroy() hasCode -->" + hashCode());
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.d(TAG + "onDetachedFromWindow()");
    }

    @Override
    public void onEmailList(ArrayList<EmailData> list) {
        hasEmail = false;
        // Any mail with status 0 counts as unread. An empty list hides the marker.
        for (EmailData mail : list) {
            if (mail.getStatus() == 0) {
                hasEmail = true;
            }
        }
        if (hasEmail) {
            mPoint.setVisibility(View.VISIBLE);
        } else {
            mPoint.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFail(String error) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When the fragment reports it can handle back, the key is passed to the default
            // handling only for a logged-in user and is swallowed otherwise. When it cannot, the
            // activity closes after refreshing the float store for an authenticated session.
            if (mFragment.canGoBack()) {
                if (TSdkCore.getInstance().loggedIn) {
                    return super.onKeyDown(keyCode, event);
                }
                return false;
            } else {
                if (TSdkCore.getInstance().authenticated) {
                    TSdkCore.getInstance().refreshFloatStore();
                }
                finish();
            }
        } else {
            boolean handled = super.onKeyDown(keyCode, event);
            LogUtils.d(TAG + "onKeyDown -->" + handled);
            return handled;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.d(TAG + "onNewIntent()");
    }


    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.d(TAG + "onPause");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtils.d(TAG + "onRestart()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.d(TAG + "onResume");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.d(TAG + "onStart()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.d(TAG + "onStop");
    }

    @Override
    public void setDialogMessage(String msg) {
        if (mSmileDialog != null) {
            mSmileDialog.showTip(msg);
        }
    }

    @Override
    public void setPresenter(EmailActions presenter) {
        mPresenter = presenter;
    }

    /**
     * 是否显示返回布局
     */
    @Override
    public void showGoBackImage() {
        mTitleView.setLeftShow(true);
    }

    /**
     * 显示等待框
     */
    @Override
    public void showLoading() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showSmileDialog() {
        if (mSmileDialog != null && !mSmileDialog.isShowing()) {
            mSmileDialog.show();
        }
    }
}
