/*
 * Shows the user's emails in a vertical RecyclerView inside a dialog, and sizes the dialog to the
 * screen and orientation each time it is shown. The dialog is the EmailCallback of an EmailClient
 * presenter created in onCreate. setUiBeforeShow shows the progress bar and asks that presenter to
 * load emails; the presenter answers through onEmailList or onFail, and both hide the bar. The
 * adapter is built in onCreateView around emailList, and its item action starts another load.
 * Every dismissal, including the one from the title's back button, first notifies the optional
 * DismissCallback.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.presenter.EmailClient;
import app.contract.EmailActions;
import app.contract.EmailCallback;
import app.support.adapter.EmailAdapter;
import app.ui.base.BaseDialog;

import com.talriria.sdk.oversea.core.common.entity.EmailContent;
import com.talriria.sdk.oversea.core.common.entity.EmailData;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.BaseTitleView;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.utils.ScreenUtils;
import com.talriria.sdk.oversea.core.utils.ToastUtils;

import java.util.ArrayList;

public class EmailListDialog extends BaseDialog<EmailListDialog> implements EmailCallback {

  private BaseTitleView titleView;
  private ProgressBar progressBar;

  private RecyclerView recyclerView;
  private DismissCallback dismissCallback;

  /**
   * Starts null. onCreate installs an EmailClient bound to this dialog, and setPresenter can
   * replace it, so loads go to whichever presenter was set last.
   */
  private EmailActions presenter;
  /**
   * The adapter receives this list when it is created; onEmailList later points the field at the
   * list the presenter delivers.
   */
  private ArrayList<EmailData> emailList = new ArrayList<>();
  private EmailAdapter emailAdapter;

  public EmailListDialog(Context context) {
    super(context);
  }

  public void setPresenter(EmailActions presenter) {
    this.presenter = presenter;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setPresenter(new EmailClient(mContext, this));
  }

  @Override
  public View onCreateView() {
    View root = LayoutInflater.from(mContext)
        .inflate(ResourcesUtils.getLayoutID("tling_sdk_dialog_email_list", mContext), null);
    recyclerView = root.findViewById(ResourcesUtils.getID("tr_recycler", mContext));
    titleView = root.findViewById(ResourcesUtils.getID("tr_title", mContext));
    LinearLayout listLayout = root.findViewById(ResourcesUtils.getID("list_layout", mContext));
    progressBar = root.findViewById(ResourcesUtils.getID("progress", mContext));
    emailAdapter = new EmailAdapter(mActivity, emailList);
    // Any item action reloads the whole list through the presenter instead of editing it locally,
    // and the progress bar is not shown again for these reloads.
    emailAdapter.setListener(new EmailAdapter.EmailActionListener() {
      @Override
      public void onItemAction() {
        presenter.loadEmails();
      }
    });
    LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
    layoutManager.setOrientation(RecyclerView.VERTICAL);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(emailAdapter);
    return root;
  }

  @Override
  public void onClick(View v) {

  }

  @Override
  public void onEmailList(final ArrayList<EmailData> emailList) {
    // Hiding the bar here and in onFail ends the loading state that setUiBeforeShow started,
    // whichever way the request finishes.
    progressBar.setVisibility(View.GONE);
    this.emailList = emailList;
    //交由Adapter中逻辑处理
    emailAdapter.setEmails(emailList);
  }

  @Override
  public void onDeleteSuccess() {

  }

  @Override
  public void onContent(EmailContent content) {

  }

  @Override
  public void onFail(String msg) {
    progressBar.setVisibility(View.GONE);
    ToastUtils.showLong(msg);
  }

  /**
   * 纵向时 [0.8 0.5]
   * 横向时 [0.8 0.85]
   * <p>
   * 根据 横竖屏 设置不同大小 保证宽为设备宽的 0.8倍
   * 横屏时高度为屏幕高度 0.85倍 竖直时高度为屏幕高度 0.5倍
   */
  @Override
  public void show() {
    // The size is applied after super.show(), so each show recomputes it from the current
    // orientation and screen size.
    super.show();
    // Example: on a 1080×2340 portrait screen the window becomes 864 wide and 1170 high. Any value
    // other than portrait, including undefined, takes the landscape branch.
    final int orientation = mActivity.getResources().getConfiguration().orientation;
    WindowManager.LayoutParams layoutParams = getWindow()
        .getAttributes();
    if (Configuration.ORIENTATION_PORTRAIT == orientation) { //竖屏
      layoutParams.width = (int) ((ScreenUtils.getScreenWidth(mContext) * 0.8f));
      layoutParams.height = (int) ((ScreenUtils.getScreenHeight(mContext) * 0.5f));
    } else { //横屏
      layoutParams.width = (int) ((ScreenUtils.getScreenWidth(mContext) * 0.8f));
      layoutParams.height = (int) ((ScreenUtils.getScreenHeight(mContext) * 0.85f));
    }
    getWindow().setAttributes(layoutParams);
  }

  @Override
  public void setUiBeforeShow() {
    titleView.setLeftShow(true);
    titleView.setLeftButtonListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        EmailListDialog.this.dismiss();
      }
    });
    // Each show triggers a fresh load, and the progress bar stays visible until onEmailList or
    // onFail hides it.
    progressBar.setVisibility(View.VISIBLE);
    presenter.loadEmails();
  }

  public void setDismissCallback(DismissCallback dismissCallback) {
    this.dismissCallback = dismissCallback;
  }

  @Override
  public void dismiss() {
    // The callback runs before the window is dismissed and on every call, so a second dismiss
    // notifies it again.
    if (null != dismissCallback) {
      dismissCallback.onDismiss();
    }
    super.dismiss();
  }

  public interface DismissCallback {
    void onDismiss();
  }
}
