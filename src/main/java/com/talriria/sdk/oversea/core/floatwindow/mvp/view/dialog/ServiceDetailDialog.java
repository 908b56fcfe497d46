/*
 * Shows one support ticket, found by its question id, and lets the user mark it resolved, reply
 * that it is not, or delete it. setUiBeforeShow asks the presenter to load the ticket, and the
 * presenter answers through onQuestion, which fills the text, status, pictures and message list.
 * Each button sends an action through FeedbackActions. The replies come back in
 * onQuestionFinished, onReplied, onAppraised, onReplyFail or onFail, and finishing or replying
 * reloads the ticket. The type field ties a button press to how onQuestionFinished reacts.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.presenter.FeedbackPresenterImpl;
import app.contract.CustomerServiceCallback;
import app.contract.FeedbackActions;
import app.sdk.dialog.CommentDialog;
import app.sdk.dialog.FeedbackDialog;
import app.support.adapter.ChatAdapter;
import app.ui.base.BaseDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.talriria.sdk.oversea.core.common.entity.ContentItem;
import com.talriria.sdk.oversea.core.common.entity.QuestionData;
import com.talriria.sdk.oversea.core.common.entity.ServiceData;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.BaseTitleView;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.http.ApiUrl;
import com.talriria.sdk.oversea.core.utils.DensityUtils;
import com.talriria.sdk.oversea.core.utils.LogUtils;
import com.talriria.sdk.oversea.core.utils.ScreenUtils;
import com.talriria.sdk.oversea.core.utils.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * The dialog is the presenter's callback. Its own onClick is empty because each button gets its
 * own listener in setUiBeforeShow.
 */
public class ServiceDetailDialog extends BaseDialog<ServiceDetailDialog> implements CustomerServiceCallback {


	/**
	 * The role name and message list given to ChatAdapter, both replaced on every onQuestion.
	 */
	private String roleName;

	private ArrayList<ContentItem> contentList = new ArrayList<>();
	private String questionId;

	private FeedbackActions feedbackActions;
	private ChatAdapter adapter;
	private TextView typeText;
	private TextView titleText;
	private TextView serverText;
	private TextView roleText;
	private TextView statusText;
	private ImageView pic1View;
	private ImageView pic2View;
	private ImageView pic3View;
	private RelativeLayout picLayout;
	private ProgressBar progressBar;
	private Button yesButton;
	private Button noButton;
	private Button deleteButton;
	private RecyclerView recyclerView;
	private BaseTitleView titleView;

	private LinearLayout commentLayout;
	/**
	 * The last action sent to finishQuestion: 1 from the resolved button, 2 from the delete
	 * confirmation, 0 until either is used.
	 */
	private int type;

	public ServiceDetailDialog(Context context, String questionId) {
		super(context);
		this.questionId = questionId;
	}

	//String转码
	private String decode(String str) {
		// URL-decodes a UTF-8 server field, turning %xx escapes and + into characters. It returns
		// an empty string if the charset is rejected.
		String decoded = "";
		try {
			decoded = URLDecoder.decode(str, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return decoded;
	}

	public void setFeedbackActions(FeedbackActions feedbackActions) {
		this.feedbackActions = feedbackActions;
	}

	@Override
	public void onQuestion(QuestionData question) {
		// title_type is decoded and compared as text. Any value other than 1, 2 or 3 leaves
		// typeText as it was.
		if ("1".equals(decode(question.getTitle_type()))) {
			typeText.setText(ResourcesUtils.getString("tling_sdk_question_game", mContext));
		} else if ("2".equals(decode(question.getTitle_type()))) {
			typeText.setText(ResourcesUtils.getString("tling_sdk_question_pay", mContext));
		} else if ("3".equals(decode(question.getTitle_type()))) {
			typeText.setText(ResourcesUtils.getString("tling_sdk_question_account", mContext));
		}
		titleText.setText(decode(question.getTitle()));
		roleText.setText(decode(question.getRole_name()));
		serverText.setText(decode(question.getServer_name()));

		// Only status 0 shows the delete button and only status 1 shows commentLayout. Statuses 2
		// and 3 hide both, and any other value changes neither.
		if (question.getStatus() == 0) {//未处理
			statusText.setText(ResourcesUtils.getString("tling_sdk_unhandle", mContext));
			statusText.setTextColor(ResourcesUtils.getColor("tling_sdk_color_blue_bg", mContext));
			commentLayout.setVisibility(View.GONE);
			deleteButton.setVisibility(View.VISIBLE);
		} else if (question.getStatus() == 1) {//处理中
			statusText.setText(ResourcesUtils.getString("tling_sdk_handling", mContext));
			statusText.setTextColor(ResourcesUtils.getColor("tling_sdk_color_blue_bg", mContext));
			commentLayout.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.GONE);

		} else if (question.getStatus() == 2) {//已处理
			statusText.setText(ResourcesUtils.getString("tling_sdk_handled", mContext));
			statusText.setTextColor(ResourcesUtils.getColor("tling_sdk_color_red_bg", mContext));
			commentLayout.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
		} else if (question.getStatus() == 3) {//已取消
			statusText.setText(ResourcesUtils.getString("tling_sdk_canceled", mContext));
			statusText.setTextColor(ResourcesUtils.getColor("tling_sdk_color_gray_bg", mContext));
			commentLayout.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
		}

		// The picture area is hidden only when all three URLs are empty. Otherwise the shared
		// progress bar shows until Glide reports on one of them.
		if (TextUtils.isEmpty(question.getPic1()) && TextUtils.isEmpty(question.getPic2()) && TextUtils.isEmpty(question.getPic3())) {
			picLayout.setVisibility(View.GONE);
		} else {
			picLayout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		}
		loadImage(question.getPic1(), pic1View);
		loadImage(question.getPic2(), pic2View);
		loadImage(question.getPic3(), pic3View);

		roleName = question.getRole_name();
		// clear() empties the list the adapter was built with, before the field points to the new
		// content list that setData passes on.
		contentList.clear();
		contentList = question.getContent();

		if (contentList.size() == 0) {
			recyclerView.setVisibility(View.GONE);
		} else recyclerView.setVisibility(View.VISIBLE);
		adapter.setData(roleName, contentList);
	}

	/**
	 * Empty URLs hide the view. Other URLs are server-relative paths loaded from
	 * ApiUrl.API_BASE_URL plus url. Both listener methods return false, so Glide still does its
	 * normal handling of the target. The one progress bar is hidden by the first of the loads to
	 * finish, whether it succeeds or fails.
	 */
	public void loadImage(String url, final ImageView imageView) {
		if (TextUtils.isEmpty(url)) {
			imageView.setVisibility(View.GONE);
		} else {
			imageView.setVisibility(View.VISIBLE);

			LogUtils.d("图片--》" + ApiUrl.API_BASE_URL + url);
			Glide.with(mContext)
					.load(ApiUrl.API_BASE_URL + url)
					.listener(new RequestListener<Drawable>() {
						@Override
						public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
							ToastUtils.showLong("图片加载失败，请稍后再试");
							imageView.setVisibility(View.GONE);
							progressBar.setVisibility(View.GONE);
							return false;
						}

						@Override
						public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
							progressBar.setVisibility(View.GONE);
							return false;
						}
					}).into(imageView);
		}
	}

	@Override
	public void onServices(ArrayList<ServiceData> data) {
	}

	@Override
	public void onQuestionFinished() {
		// The ticket is reloaded first for either action. Type 1 then asks for a rating, while any
		// other type only shows the success toast.
		feedbackActions.loadQuestion(questionId);
		LogUtils.d("onFinish() type =" + type);
		// type为1：回复已解决，进行评价
		if (type == 1) {
			final CommentDialog commentDialog = new CommentDialog(mContext);
			commentDialog.setListener(new CommentDialog.OnCommentListener() {

				@Override
				public void onSubmit(int rating, String desc) {//解析评价星数
					// A zero rating is rejected with a tip and the rating dialog stays open.
					// Otherwise the rating and text are sent, the dialog closes, and the result
					// arrives in onAppraised.
					if (rating == 0) {
						ToastUtils.showShort(ResourcesUtils.getString("tling_sdk_evaluate_tip", mContext));
						return;
					}

					feedbackActions.appraiseQuestion(questionId, rating, desc);
					commentDialog.dismiss();
				}
			});
			commentDialog.show();

		} else {
			// 回复成功
			ToastUtils.showLong(ResourcesUtils.getString("tling_sdk_commit_success", mContext));
		}
	}

	@Override
	public void onAppraised() {
		ToastUtils.showShort(ResourcesUtils.getString("tling_sdk_commit_success", mContext));
	}

	@Override
	public void onReplyFail(String ticketID) {
		ToastUtils.showShort(ResourcesUtils.getString("tling_sdk_commit_fail", mContext));
	}

	@Override
	public void onTicketCreated(String ticketID) {
	}

	@Override
	public void onReplied() {
		ToastUtils.showShort(ResourcesUtils.getString("tling_sdk_commit_success", mContext));
		feedbackActions.loadQuestion(questionId);//刷新工单
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// feedbackActions must exist before setUiBeforeShow runs, because that method calls
		// loadQuestion on it.
		setFeedbackActions(new FeedbackPresenterImpl(mActivity, this));
	}

	@Override
	public View onCreateView() {
		View view = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("tling_sdk_dialog_question_content", mContext), null);
		typeText = view.findViewById(ResourcesUtils.getID("q_type", mContext));
		titleText = view.findViewById(ResourcesUtils.getID("q_title", mContext));
		serverText = view.findViewById(ResourcesUtils.getID("area", mContext));
		roleText = view.findViewById(ResourcesUtils.getID("name", mContext));
		titleView = view.findViewById(ResourcesUtils.getID("tr_title", mContext));
		statusText = view.findViewById(ResourcesUtils.getID("q_reply", mContext));
		pic1View = view.findViewById(ResourcesUtils.getID("pic1", mContext));
		pic2View = view.findViewById(ResourcesUtils.getID("pic2", mContext));
		pic3View = view.findViewById(ResourcesUtils.getID("pic3", mContext));
		picLayout = view.findViewById(ResourcesUtils.getID("pic_layout", mContext));
		progressBar = view.findViewById(ResourcesUtils.getID("progress", mContext));
		yesButton = view.findViewById(ResourcesUtils.getID("q_yes", mContext));
		noButton = view.findViewById(ResourcesUtils.getID("q_no", mContext));
		recyclerView = view.findViewById(ResourcesUtils.getID("tr_recycler", mContext));
		commentLayout = view.findViewById(ResourcesUtils.getID("comment_layout", mContext));
		deleteButton = view.findViewById(ResourcesUtils.getID("delete", mContext));
		// The adapter is built with the current roleName and contentList, and onQuestion hands it
		// new values through setData.
		adapter = new ChatAdapter(mActivity, roleName, contentList);
		//垂直布局
		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
		recyclerView.setNestedScrollingEnabled(false);

		return view;
	}

	@Override
	public void onFail(String message) {
		ToastUtils.showLong(message);
	}

	@Override
	public void setUiBeforeShow() {
		// Loading starts here. The ticket views are filled later, when the presenter calls
		// onQuestion.
		feedbackActions.loadQuestion(questionId);
		titleView.setLeftShow(true);
		titleView.setLeftButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		// 回复 已解决
		yesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type = 1;
				// finishQuestion takes the action code, here 1 for "resolved", and the reply is handled
				// in onQuestionFinished using the same type field.
				feedbackActions.finishQuestion(type, questionId);
			}
		});
		// 回复 未解决
		noButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A separate FeedbackDialog collects the reply text, and the presenter's answer
				// arrives in onReplied or onReplyFail.
				final FeedbackDialog feedbackDialog = new FeedbackDialog(mActivity);
				feedbackDialog.setListener(new FeedbackDialog.OnFeedbackListener() {

					@Override
					public void onFeedbackSubmitted(String desc) {//回复
						feedbackActions.replyQuestion(questionId, desc);
					}
				});
				feedbackDialog.show();
			}
		});
		// 删除
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A confirmation step: the negative button only closes the alert, while the
				// positive one sends the delete action.
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setTitle(ResourcesUtils.getString("tling_sdk_cancel_title", mContext))
						.setNegativeButton(ResourcesUtils.getString("tling_sdk_cancel", mContext), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						})
						.setPositiveButton(ResourcesUtils.getString("tling_sdk_determine", mContext), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Deletion uses code 2, so onQuestionFinished skips the rating
								// dialog and only shows the success message.
								type = 2;
								feedbackActions.finishQuestion(type, questionId);
							}
						}).create().show();
			}
		});
	}


	@Override
	public void show() {
		super.show();
		// Sized like the question form, after super.show(): 80% by 50% of the screen in portrait,
		// and a fixed 480x260 dp in landscape.
		int orientation = mActivity.getResources().getConfiguration().orientation;
		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		//获取当前Activity所在的窗体
		if (Configuration.ORIENTATION_PORTRAIT == orientation) {
			params.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.80f);
			params.height = (int) (ScreenUtils.getScreenHeight(mContext) * 0.50f);
		} else {
			params.width = DensityUtils.dp2px(480.0F);
			params.height = DensityUtils.dp2px(260.0F);
		}
		getWindow().setAttributes(params);

	}
}
