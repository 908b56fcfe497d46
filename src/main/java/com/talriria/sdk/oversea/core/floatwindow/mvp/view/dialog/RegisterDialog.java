/*
 * Collects an email and password for one of three things: a new account, binding the current login
 * to that email, or a platform registration. It passes them to an account presenter. The
 * constructor's arguments pick the mode in initData: a non-empty account argument hides the code
 * field and turns the button into a bind action, and type 2 fills in and locks the email from the
 * saved login data. Without an account argument, the user must request an email code, which starts
 * a 60 second countdown, and may have to pass a swipe captcha before register is called. Presenter
 * results come back through the callback methods: a successful registration logs in right away,
 * and a successful login or bind notifies the listener and closes the dialog.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.account.presenter.RegisterPresenterImpl;
import app.contract.AccountRegisterActions;
import app.contract.AccountRegisterCallback;
import app.state.GlobalState;
import app.ui.base.BaseDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.talriria.sdk.oversea.core.captcha.SwipeCaptchaView;
import com.talriria.sdk.oversea.core.common.entity.LoginData;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.BaseTitleView;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.activity.WebActivity;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.manager.AccountManager;
import com.talriria.sdk.oversea.core.utils.LogUtils;
import com.talriria.sdk.oversea.core.utils.RegexUtils;
import com.talriria.sdk.oversea.core.utils.ScreenUtils;
import com.talriria.sdk.oversea.core.utils.ToastUtils;

public class RegisterDialog extends BaseDialog<RegisterDialog> implements AccountRegisterCallback {

  /**
   * Notified after a successful login or bind, just before the dialog closes.
   */
  public interface RegisterListener {
    void onSuccess();
  }

  private BaseTitleView titleView;
  private EditText accountInput;
  private EditText passwordInput;
  private ImageView passwordToggleView;
  private Button registerButton;
  private ImageView checkView;
  private TextView agreementText;
  private LinearLayout verifyLayout;
  private EditText codeInput;
  private TextView sendCodeView;

  private AccountRegisterActions presenter;
  private String agreementUrl = "file:///android_asset/userAgree.html";

  private ProgressBar progressBar;
  private boolean passwordVisible;
  private boolean agreed;
  private EditText confirmPasswordInput;
  private ImageView confirmToggleView;
  private SwipeCaptchaView captchaView;
  private String account;
  private String name;
  /**
   * Set only in initData when the account argument is non-empty. It chooses binding or platform
   * registration instead of registering with a code.
   */
  private boolean hasAccount = false;
  private boolean confirmVisible;
  /**
   * Failed swipes on the current captcha; the handler sets it back to zero once the count passes
   * 2.
   */
  private int captchaFailCount = 0;
  /**
   * Seconds left before the code button can be pressed again; it goes back to 60 when it reaches
   * 0.
   */
  private int countdown = 60;

  /**
   * Bound to the main looper, so both the countdown and the captcha reset update views on the UI
   * thread.
   */
  private Handler handler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // Message 1 is sent by the captcha failure callback after the third failed swipe, and it
      // gives a fresh puzzle.
      if (msg.what == 1) {
        if (captchaView != null) {
          captchaView.reset();
          captchaFailCount = 0;
        }
      }
    }
  };

  private Bundle arguments;
  private RegisterListener listener;

  /**
   * A value of 2 means binding to the logged-in email. Any other value, together with an account
   * argument, means platform registration.
   */
  private int type = 0;


  public RegisterDialog(Context context) {
    super(context);
  }

  public RegisterDialog(Context context, Bundle bundle) {
    super(context);
    arguments = bundle;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Touches outside do not close the form, so only the title's back button or a successful
    // result closes it.
    this.setCanceledOnTouchOutside(false);
    // The presenter is created in onCreate, which runs on the first show, so a presenter given to
    // setPresenter before then is replaced here.
    setPresenter(new RegisterPresenterImpl(mActivity, this));
  }

  @Override
  public View onCreateView() {
    View rootView = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("tling_sdk_dialog_register", mContext), null);
    titleView = rootView.findViewById(ResourcesUtils.getID("tr_title", mContext));
    accountInput = rootView.findViewById(ResourcesUtils.getID("tr_input_account_et", mContext));
    passwordInput = rootView.findViewById(ResourcesUtils.getID("tr_input_password_et", mContext));
    passwordToggleView = rootView.findViewById(ResourcesUtils.getID("tr_password_display", mContext));
    registerButton = rootView.findViewById(ResourcesUtils.getID("tr_register_btn", mContext));
    checkView = rootView.findViewById(ResourcesUtils.getID("tr_check_iv", mContext));
    agreementText = rootView.findViewById(ResourcesUtils.getID("tr_agreement_tv", mContext));

    LinearLayout repeatPasswordLayout = rootView.findViewById(ResourcesUtils.getID("tr_repeat_password_ll", mContext));
    confirmPasswordInput = rootView.findViewById(ResourcesUtils.getID("tr_confirm_password_et", mContext));
    confirmToggleView = rootView.findViewById(ResourcesUtils.getID("tr_password_display2", mContext));
    verifyLayout = rootView.findViewById(ResourcesUtils.getID("verify_layout", mContext));
    codeInput = rootView.findViewById(ResourcesUtils.getID("tr_input_code_et", mContext));
    sendCodeView = rootView.findViewById(ResourcesUtils.getID("btn_send_code", mContext));
    // Every clickable control shares this dialog's onClick, which tells them apart by view id.
    sendCodeView.setOnClickListener(this);
    passwordToggleView.setOnClickListener(this);
    confirmToggleView.setOnClickListener(this);
    registerButton.setOnClickListener(this);
    checkView.setOnClickListener(this);
    agreementText.setOnClickListener(this);
    progressBar = rootView.findViewById(ResourcesUtils.getID("tr_fl_progress", mContext));
    return rootView;
  }

  @Override
  public void setUiBeforeShow() {
    // initData runs each time the dialog is about to show, which sets the visibility and agreement
    // flags back to true.
    initData();
  }

  public void setPresenter(AccountRegisterActions presenter) {
    this.presenter = presenter;
  }

  @Override
  public void onRegisterFail(String name) {
    hideProgressBar();
    // The name passed back by the presenter is appended to the localized failure text.
    showShortToast(ResourcesUtils.getString("tling_sdk_text_register_fail", mContext) + name);
  }

  @Override
  public void onBindSuccess() {
    hideProgressBar();
    showShortToast(ResourcesUtils.getString("tling_sdk_test_bind_success", mContext));
    if (listener != null) {
      listener.onSuccess();
    }
    dismiss();
  }

  /**
   * The login success path: it marks the core as authenticated and logged in, refreshes the float
   * store, notifies the listener and closes.
   */
  @Override
  public void onLoginSuccess() {
    hideProgressBar();
    TSdkCore.getInstance().authenticated = true;
    TSdkCore.getInstance().loggedIn = true;
    TSdkCore.getInstance().refreshFloatStore();
    if (listener != null) {
      listener.onSuccess();
    }
    dismiss();
  }

  @Override
  public void onFail(String errorMessage) {
    showShortToast(errorMessage);
  }

  @Override
  public void onLoginFail(String errorMessage) {
    hideProgressBar();
    showShortToast(errorMessage);
    // A failed login after registration clears the logged-in flag and keeps the dialog open.
    TSdkCore.getInstance().loggedIn = false;
  }

  @Override
  public void onCodeSent() {
    showShortToast(ResourcesUtils.getString("tling_sdk_text_send_success", mContext));
  }

  @Override
  public void onRegisterSuccess(String account, String password) {
    showShortToast(ResourcesUtils.getString("tling_sdk_text_register_success", mContext));
    // Registration is followed by a password login with the same credentials, whose result arrives
    // in onLoginSuccess or onLoginFail.
    presenter.loginWithPassword(account, password);
  }

  @Override
  public void onBindFail(String name) {
    hideProgressBar();
    showShortToast(ResourcesUtils.getString("tling_sdk_test_bind_fail", mContext) + name);
  }

  public void setListener(RegisterListener listener) {
    this.listener = listener;
  }

  private void initTitle() {
    titleView.setLeftShow(true);
    titleView.setLogoShow(true);
    titleView.setLeftButtonListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
  }

  private void initData() {
    initTitle();
    passwordToggleView.setImageDrawable(ResourcesUtils.getDrawable("tling_sdk_icon_open_eye", mContext));
    // Both visibility flags and the agreement flag start true, so the first tap on each toggle
    // masks the password or clears the agreement.
    passwordVisible = true;
    confirmVisible = true;
    agreed = true;
    if (arguments != null) {
      // Missing keys fall back to empty strings and type 0, so an empty account argument leaves
      // hasAccount false.
      account = arguments.getString("account", "");
      name = arguments.getString("name", "");
      type = arguments.getInt("type", 0);
      if (!TextUtils.isEmpty(account)) {
        hasAccount = true;
      }
    }
    if (type == 2) {
      // Type 2 fills in the email from the stored login data and disables editing, so the bind
      // uses that address.
      LoginData loginData = AccountManager.getInstance().getLoginData();
      accountInput.setText(loginData.getEmail());
      accountInput.setEnabled(false);
    }

    if (hasAccount) {
      verifyLayout.setVisibility(View.GONE);
      registerButton.setText(ResourcesUtils.getString("tling_sdk_bind_now", mContext));
    } else {
      registerButton.setText(ResourcesUtils.getString("tling_sdk_register_now", mContext));
    }
    LogUtils.d("BindFacebook ==" + hasAccount);
  }

  @Override
  public void show() {
    super.show();
    int screenOrientation = mActivity.getResources().getConfiguration().orientation;
    WindowManager.LayoutParams lp = this.getWindow().getAttributes();
    // In portrait the width is 80% of screen width. Landscape makes a square of 90% of screen
    // height, so a 1080 px height gives 972 by 972 px.
    if (Configuration.ORIENTATION_PORTRAIT == screenOrientation) {
      lp.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.8f);
    } else {
      lp.height = (int) (ScreenUtils.getScreenHeight(mContext) * 0.9f);
      lp.width = lp.height;
    }
    getWindow().setAttributes(lp);
  }

  @Override
  public void dismiss() {
    // Stops a running countdown so that it no longer posts text updates once the dialog has
    // closed.
    handler.removeCallbacks(countdownRunnable);
    super.dismiss();
  }

  private void hideProgressBar() {
    progressBar.setVisibility(View.GONE);
  }

  /**
   * Shows the bar while a bind or platform registration runs; its result callbacks give GONE
   * through hideProgressBar.
   */
  private void showProgressBar() {
    progressBar.setVisibility(View.VISIBLE);
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == registerButton.getId()) {
      String account = accountInput.getText().toString();
      String password = passwordInput.getText().toString();
      String confirmPassword = confirmPasswordInput.getText().toString();
      // Checks run in order: both fields filled, agreement accepted, passwords equal, then email
      // format. The first failure shows a toast and stops.
      if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
        showShortToast(ResourcesUtils.getString("tling_sdk_input_error_tip", mContext));
        return;
      }
      if (!agreed) {
        showShortToast(ResourcesUtils.getString("tling_sdk_agree_the_agreement", mContext));
        return;
      }

      if (!password.equals(confirmPassword)) {
        showShortToast(ResourcesUtils.getString("tling_sdk_api_both_pwd_not_same", mContext));
        return;
      }
      // 判断邮箱
      if (!RegexUtils.isEmail(account)) {
        ToastUtils.showShort(ResourcesUtils.getString("tling_sdk_regex_email", mContext));
        return;
      }

      // Binding and platform registration skip the email code. Here this.account is the account
      // argument, while the local account is the typed email.
      if (hasAccount) {
        showProgressBar();
        if (type == 2) {//绑定账号
          presenter.bindAccount(this.account, account, password, confirmPassword, name);
        } else {//注册谷歌、facebook
          presenter.registerWithPlatform(this.account, account, password, confirmPassword, name);
        }
      } else {
        if (TextUtils.isEmpty(codeInput.getText().toString())) {
          showShortToast(ResourcesUtils.getString("tling_sdk_code_empty", mContext));
          return;
        }
        // A captchaMode of 1 puts the swipe captcha before register; any other value registers
        // directly.
        if (GlobalState.captchaMode == 1) {
          showCaptchaDialog(account, password, codeInput.getText().toString());
        } else {
          presenter.register(account, password, codeInput.getText().toString());
        }
      }

    } else if (v.getId() == passwordToggleView.getId()) {
      // Each eye toggle switches between masked and plain text, flipping its icon and its flag
      // together.
      if (passwordVisible) {
        passwordToggleView.setImageDrawable(ResourcesUtils.getDrawable("tling_sdk_icon_close_eye", mContext));
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordVisible = false;
      } else {
        passwordToggleView.setImageDrawable(ResourcesUtils.getDrawable("tling_sdk_icon_open_eye", mContext));
        passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        passwordVisible = true;
      }
    } else if (v.getId() == confirmToggleView.getId()) {
      if (confirmVisible) {
        confirmToggleView.setImageDrawable(ResourcesUtils.getDrawable("tling_sdk_icon_close_eye", mContext));
        confirmPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        confirmVisible = false;
      } else {
        confirmToggleView.setImageDrawable(ResourcesUtils.getDrawable("tling_sdk_icon_open_eye", mContext));
        confirmPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        confirmVisible = true;
      }
    } else if (v.getId() == checkView.getId()) {
      if (agreed) {
        checkView.setImageDrawable(ResourcesUtils.getDrawable("tling_sdk_btn_unchecked", mContext));
        agreed = false;
      } else {
        checkView.setImageDrawable(ResourcesUtils.getDrawable("tling_sdk_btn_checked", mContext));
        agreed = true;
      }
    } else if (v.getId() == agreementText.getId()) {
      // Opens the agreement page bundled in the app's assets, through WebActivity's "url" extra.
      Intent intent = new Intent(mContext, WebActivity.class);
      intent.putExtra("url", agreementUrl);
      mContext.startActivity(intent);
    } else if (v.getId() == sendCodeView.getId()) {
      // Applies the same non-empty and email format checks as registration before asking for a
      // code.
      if (TextUtils.isEmpty(accountInput.getText().toString())) {
        showShortToast(ResourcesUtils.getString("tling_sdk_input_error_tip", mContext));
        return;
      }
      if (!RegexUtils.isEmail(accountInput.getText().toString())) {
        ToastUtils.showShort(ResourcesUtils.getString("tling_sdk_regex_email", mContext));
        return;
      }
      presenter.sendRegisterCode(accountInput.getText().toString());
      // The countdown starts at once, without waiting for onCodeSent, and keeps the button
      // unclickable until it ends.
      handler.post(countdownRunnable);
    }
  }

  private void showCaptchaDialog(final String account, final String password, String code) {
    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

    LayoutInflater inflater = LayoutInflater.from(mActivity);
    //得到加载view
    View v = inflater.inflate(ResourcesUtils.getLayoutID("tling_sdk_captcha_dialog", mActivity), null);
    // Each call inflates a new captcha view and stores it in the field, so the handler's reset
    // acts on the most recent one.
    captchaView = v.findViewById(ResourcesUtils.getID("swipeCaptchaView", mActivity));
    SeekBar seekBar = v.findViewById(ResourcesUtils.getID("captcha_seek", mActivity));
    builder.setView(v);
    //显示对话框
    AlertDialog captchaDialog = builder.show();
    v.findViewById(ResourcesUtils.getID("btnChange", mActivity)).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The change button gives a new puzzle and re-enables and rewinds the slider.
        captchaView.reset();
        seekBar.setEnabled(true);
        seekBar.setProgress(0);
      }
    });
    captchaView.setCallback(new SwipeCaptchaView.MatchCallback() {
      @Override
      public void onMatchSuccess(SwipeCaptchaView swipeCaptchaView) {
        seekBar.setEnabled(false);
        captchaDialog.dismiss();
        // Only a matched swipe goes on to register, using the values captured when the captcha was
        // opened.
        presenter.register(account, password, code);
      }

      @Override
      public void onMatchFailed(SwipeCaptchaView swipeCaptchaView) {
        Log.d("lkj", "matchFailed() called with: swipeCaptchaView = [" + swipeCaptchaView + "]");
        captchaFailCount = captchaFailCount + 1;
        // The first two failures retry the same puzzle. The third sends message 1, whose handler
        // resets the puzzle and sets the counter back to zero.
        if (captchaFailCount > 2) {
          handler.sendEmptyMessage(1);
        } else {
          swipeCaptchaView.retry();
        }
        // The slider returns to the start after every failure, whichever branch ran.
        seekBar.setProgress(0);
      }
    });
    /**
     * 自定义seekBar进度改变样式
     */
    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Slider progress moves the puzzle piece directly.
        captchaView.setCurrentSwipeValue(progress);
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
        // The maximum is read from the captcha when dragging starts, so slider progress maps one
        // to one onto its swipe range.
        seekBar.setMax(captchaView.getMaxSwipeValue());
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        // Releasing the slider runs the match check, which ends in one of the two callbacks above.
        captchaView.verify();
      }
    });

    // The puzzle image loads asynchronously, and the captcha is reset once the bitmap arrives.
    Glide.with(mActivity)
        .asBitmap()
        .load("https://hbimg.huaban.com/f4d5e6f91041dfac8c762bb0e0f17fc01ba13bf815a93a-U2UJjn_fw658")
        .into(new SimpleTarget<Bitmap>() {
          @Override
          public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            captchaView.setImageBitmap(resource);
            captchaView.reset();
          }
        });
  }

  /**
   * Each tick shows the remaining seconds, disables the button and posts the next tick a second
   * later, so the text runs from 60s down to 1s. The tick after that restores 60, makes the button
   * clickable and shows the resend label.
   */
  Runnable countdownRunnable = new Runnable() {
    @Override
    public void run() {
      if (countdown > 0) {
        sendCodeView.setText(countdown + "s");
        handler.postDelayed(countdownRunnable, 1000);
        sendCodeView.setClickable(false);
        countdown--;
      } else {
        countdown = 60;
        sendCodeView.setClickable(true);
        sendCodeView.setText(ResourcesUtils.getString("tling_sdk_text_repeat_code", mContext));
      }
    }
  };
}
