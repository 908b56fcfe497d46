/*
 * Shows a list of service entries in a dialog and opens a question dialog for writing a new one.
 * The presenter created in the constructor loads the list when the dialog is about to show. It
 * reloads after the adapter asks for a refresh or a question dialog completes. Results arrive in
 * onServices, which switches between the empty and list layouts, hands the list to the adapter and
 * decides whether a new entry may be created. The write button's click goes to onClick, which
 * either opens the question dialog or shows a refusal toast. show sizes the window by screen
 * orientation after the base show.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.presenter.FeedbackPresenterImpl;
import app.contract.CustomerServiceCallback;
import app.contract.FeedbackActions;
import app.support.adapter.ServiceAdapter;
import app.ui.base.BaseDialog;

import com.talriria.sdk.oversea.core.common.entity.QuestionData;
import com.talriria.sdk.oversea.core.common.entity.ServiceData;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.BaseTitleView;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.utils.DensityUtils;
import com.talriria.sdk.oversea.core.utils.ScreenUtils;
import com.talriria.sdk.oversea.core.utils.ToastUtils;

import java.util.ArrayList;

public class CustomerServiceDialog extends BaseDialog<CustomerServiceDialog> implements CustomerServiceCallback {

  private BaseTitleView titleView;
  private ImageView writeView;
  private LinearLayout emptyLayout;
  private LinearLayout listLayout;
  private RecyclerView recyclerView;

  private ServiceAdapter adapter;
  private FeedbackActions presenter;
  private ArrayList<ServiceData> services;

  /**
   * This is false while any loaded entry has a status other than 2 or 3. It starts true, so the
   * write button works before the first load completes.
   */
  private boolean createEnabled;

  public CustomerServiceDialog(Context context) {
    super(context);
    services = new ArrayList<>();
    createEnabled = true;
    // The presenter reports back to this dialog through its CustomerServiceCallback methods, and
    // setPresenter can replace it later.
    setPresenter(new FeedbackPresenterImpl(mActivity, this));
  }

  public void setPresenter(FeedbackActions presenter) {
    this.presenter = presenter;
  }

  @Override
  public View onCreateView() {
    View rootView = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("tling_sdk_dialog_service_list", mContext), null);
    recyclerView = rootView.findViewById(ResourcesUtils.getID("tr_recycler", mContext));
    emptyLayout = rootView.findViewById(ResourcesUtils.getID("empty_layout", mContext));
    listLayout = rootView.findViewById(ResourcesUtils.getID("list_layout", mContext));
    writeView = rootView.findViewById(ResourcesUtils.getID("write", mContext));
    titleView = rootView.findViewById(ResourcesUtils.getID("tr_title", mContext));
    // The adapter starts with the constructor's empty list, and onServices later passes each new
    // list through setServiceList.
    adapter = new ServiceAdapter(mActivity, services);
    adapter.setListener(new ServiceAdapter.RefreshListener() {
      @Override
      public void onRefresh() {
        // The adapter's refresh, the initial load and a completed question all reload the list
        // through loadQuestionList.
        presenter.loadQuestionList();
      }
    });
    LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(adapter);
    return rootView;
  }

  @Override
  public void setUiBeforeShow() {
    titleView.setLeftShow(true);
    titleView.setLeftButtonListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
    // Loading starts here, so each show triggers a fresh request whose result arrives in
    // onServices or onFail.
    presenter.loadQuestionList();
    // Clicks are handled by this dialog's own onClick, which tells the write button apart by view
    // id.
    writeView.setOnClickListener(this);
  }

  @Override
  public void onQuestion(QuestionData data) {

  }

  @Override
  public void onAppraised() {
  }

  @Override
  public void onServices(ArrayList<ServiceData> list) {
    // The field now refers to the presenter's list rather than the one the adapter was built with,
    // which is why setServiceList is called below.
    services = list;
    // With no entries, only the empty layout is visible and createEnabled keeps whatever value it
    // had before.
    if (services.size() == 0) {
      emptyLayout.setVisibility(View.VISIBLE);
      listLayout.setVisibility(View.GONE);
    } else {
      // This counts entries whose status is neither 2 nor 3. For example, statuses [2, 1, 3] give
      // openCount 1, which disables creation.
      int openCount = 0;
      for (ServiceData data : services) {
        if (data.getStatus() == 2 || data.getStatus() == 3) {
        } else {
          openCount = openCount + 1;
        }
      }
      // an open ticket blocks creating a new one
      if (openCount >= 1) {
        createEnabled = false;
      } else {
        createEnabled = true;
      }
      emptyLayout.setVisibility(View.GONE);
      listLayout.setVisibility(View.VISIBLE);
      adapter.setServiceList(services);
    }
  }

  @Override
  public void onQuestionFinished() {

  }

  @Override
  public void onTicketCreated(String ticketId) {

  }

  @Override
  public void onReplyFail(String ticketId) {

  }

  @Override
  public void onFail(String errorMessage) {
    // Presenter errors appear as a long toast and leave both layouts as they were.
    ToastUtils.showLong(errorMessage);
  }

  @Override
  public void onReplied() {
  }

  @Override
  public void show() {
    super.show();
    // Orientation is read from the activity's current configuration at the moment the dialog is
    // shown.
    int screenOrientation = mActivity.getResources().getConfiguration().orientation;
    WindowManager.LayoutParams lp = getWindow().getAttributes();
    int height;
    if (Configuration.ORIENTATION_PORTRAIT == screenOrientation) {
      // In portrait the window is 80% of screen width by half of screen height, so a 1080 by 2340
      // screen gives 864 by 1170 px. Landscape uses a fixed 480 by 260 dp.
      lp.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.8f);
      height = (int) (ScreenUtils.getScreenHeight(mContext) * 0.5f);
    } else {
      lp.width = DensityUtils.dp2px(480.0f);
      height = DensityUtils.dp2px(260.0f);
    }
    lp.height = height;
    getWindow().setAttributes(lp);
  }


  @Override
  public void onClick(View v) {
    if (v.getId() == writeView.getId()) {
      if (createEnabled) {
        QuestionDialog questionDialog = new QuestionDialog(mContext);
        questionDialog.setListener(new QuestionDialog.OnCompleteListener() {
          @Override
          public void onComplete() {
            // A completed question reloads the list, which may turn creation off again through
            // onServices.
            presenter.loadQuestionList();
          }
        });
        questionDialog.show();
      } else {
        // This is reached when the last loaded list held an entry whose status was neither 2 nor
        // 3.
        ToastUtils.showLong(ResourcesUtils.getString("tling_sdk_forbid_create_order", mContext));
      }

    }
  }
}
