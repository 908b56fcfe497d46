/*
 * Shows the list of notices from NoticeManager, each as a web page inside the dialog. onCreateView
 * finds the views, and setUiBeforeShow calls showNotices, which sets up the WebView, builds the
 * notice URLs and adapters, and loads the first notice. In landscape a vertical ListView picks the
 * notice; in portrait a horizontal RecyclerView of tabs does. Tab picks are delayed through the
 * handler and guarded by the loading flag. The WebView client keeps notice URLs in the dialog and
 * sends any other link to an outside viewer. show() sizes the window for the current orientation.
 */
package app.sdk.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talriria.sdk.oversea.core.common.entity.NoticeData;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.BaseTitleView;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.floatwindow.webwrapper.BaseWebViewClient;
import com.talriria.sdk.oversea.core.floatwindow.webwrapper.SDKWebView;
import com.talriria.sdk.oversea.core.http.ApiUrl;
import com.talriria.sdk.oversea.core.manager.NoticeManager;
import com.talriria.sdk.oversea.core.utils.LogUtils;
import com.talriria.sdk.oversea.core.utils.ScreenUtils;
import com.talriria.sdk.oversea.core.utils.ToastUtils;

import java.util.ArrayList;

import app.support.adapter.NoticeAdapter;
import app.support.adapter.NoticeListAdapter;
import app.ui.base.BaseDialog;

public class NoticeBoardDialog extends BaseDialog<NoticeBoardDialog> {

    private SDKWebView webView;
    private ProgressBar progressBar;
    private ListView listView;
    private RecyclerView recyclerView;
    private NoticeAdapter noticeTabAdapter;
    /**
     * Runs the delayed tab switch posted by the tab listener; message what 1 carries the chosen
     * index as an Integer in obj.
     */
    private Handler handler;
    /**
     * True from a tab pick until the handler has started that load; while set, further tab picks
     * are refused with a wait toast.
     */
    private boolean loading = false;

    private ArrayList<NoticeData> notices;
    /**
     * Exact URLs of the current notices; shouldOverrideUrlLoading matches against them, so they
     * must be built in the same form as the URL in loadNotice.
     */
    private ArrayList<String> noticeUrls = new ArrayList<>();
    private BaseTitleView titleView;
    private LinearLayout listLayout;

    public NoticeBoardDialog(Context context, Bundle bundle) {
        super(context);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Selection is marked and the page loaded only now, 500 ms after the pick, and the
                // flag is cleared after loadNotice so new picks are accepted again.
                if (msg.what == 1) {
                    int index = (int) msg.obj;
                    noticeTabAdapter.setSelectedIndex(index);
                    loadNotice(notices.get(index).getNid());
                    loading = false;
                }
            }
        };
    }

    /**
     * The URL is ApiUrl.API_NOTICE followed directly by "nid=" and the id, the same string added
     * to noticeUrls for that notice.
     */
    private void loadNotice(String nid) {
        String url = ApiUrl.API_NOTICE + "nid=" + nid;
        LogUtils.d("公告网页加载： -->" + url);
        webView.loadUrl(url);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void showNotices() {

        // The WebView is set up and the pending flag raised before the empty check, so both happen
        // even when there are no notices.
        configureWebView();
        TSdkCore.getInstance().hasPendingAction = true;

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.80f);
        notices = NoticeManager.getInstance().getNotices();
        // With no notices, nothing is loaded and neither adapter is attached, so the dialog shows
        // only its title and an empty WebView.
        if (notices == null || notices.size() <= 0) {
            return;
        }
        // Cleared before refilling so notices from an earlier call do not stay in the list of
        // in-dialog URLs.
        noticeUrls.clear();
        // Only one selector is visible: the side list in landscape, the tab strip in portrait;
        // both are still filled below.
        if (ScreenUtils.isLandscape(mContext)) {
            listLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            listLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < notices.size(); i++) {
            noticeUrls.add(ApiUrl.API_NOTICE + "nid=" + notices.get(i).getNid());
        }

        final NoticeListAdapter adapter = new NoticeListAdapter(mContext, notices);
        listView.setAdapter(adapter);
        // List picks load at once, without the loading guard or the delay used by the tab strip.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedIndex(position);
                loadNotice(notices.get(position).getNid());
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        noticeTabAdapter = new NoticeAdapter(mContext, notices);
        noticeTabAdapter.setListener(new NoticeAdapter.NoticeSelectListener() {
            @Override
            public void onSelect(int index) {
                // A second tap within the 500 ms window is refused; for example, tapping tab 2 and
                // then tab 3 at once shows the wait toast and only tab 2 loads.
                if (loading) {
                    ToastUtils.showShort(ResourcesUtils.getString("tling_sdk_wait", TSdkCore.getInstance().activity));
                    return;
                }
                loading = true;
                showProgress();
                Message message = new Message();
                message.what = 1;
                message.obj = index;
                handler.sendMessageDelayed(message, 500);
            }
        });

        recyclerView.setAdapter(noticeTabAdapter);
        // The first notice is shown at open; neither adapter is given a selected index here.
        loadNotice(notices.get(0).getNid());
    }

    private void configureWebView() {

        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(webClient);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        mActivity.getApplicationContext().getCacheDir().getAbsolutePath();
        settings.setAllowFileAccess(true);

        // Text is drawn at 300 percent of its normal size, and the single-column layout reflows
        // content to the view width.
        settings.setTextZoom(300);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public View onCreateView() {

        View root = LayoutInflater.from(mContext)
                .inflate(ResourcesUtils.getLayoutID("tling_sdk_dialog_notice", mContext), null);

        titleView = root.findViewById(ResourcesUtils.getID("tr_title", mContext));
        webView = root.findViewById(ResourcesUtils.getID("tr_web", mContext));
        progressBar = root.findViewById(ResourcesUtils.getID("tr_fl_progress", mContext));

        listView = root.findViewById(ResourcesUtils.getID("list_item", mContext));
        listLayout = root.findViewById(ResourcesUtils.getID("list_layout", mContext));
        recyclerView = root.findViewById(ResourcesUtils.getID("tr_recycler", mContext));

        return root;
    }

    @Override
    public void setUiBeforeShow() {
        showNotices();
        titleView.setTitle(ResourcesUtils.getString("tling_sdk_notice", mContext));
        titleView.setRightShow(true);
        titleView.setLogoShow(false);
        titleView.setRightButton("tling_sdk_cancel", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Shows the progress bar while a page loads and hides it when the page finishes, but only
     * while mActivity is set.
     */
    private BaseWebViewClient webClient = new BaseWebViewClient() {
        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            if (mActivity != null) {
                hideProgress();
            }
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            if (mActivity != null) {
                showProgress();
            }
            super.onPageStarted(webView, s, bitmap);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlString) {

            LogUtils.d("网页加载：" + urlString);

            // notice pages stay in the dialog, any other link opens in the browser
            if (noticeUrls.contains(urlString)) {
                webView.loadUrl(urlString);
            } else {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri contentUrl = Uri.parse(urlString);
                intent.setData(contentUrl);
                try {
                    mActivity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }

            // Returning true means the WebView never follows a link itself; in-dialog notice pages
            // are reloaded by the explicit loadUrl above.
            return true;
        }
    };

    @Override
    public void show() {

        // The window attributes are read and changed after super.show(), and listLayout must
        // already be set by onCreateView.
        super.show();

        int orientation = mActivity.getResources().getConfiguration().orientation;

        WindowManager.LayoutParams params = getWindow().getAttributes();

        // Portrait uses 80 percent width and 50 percent height; landscape uses 80 and 85 percent
        // and gives the side list a quarter of the dialog width. For a 1920 by 1080 landscape
        // screen: width 1536, height 918, list 384.
        if (Configuration.ORIENTATION_PORTRAIT == orientation) {
            params.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.80f);
            params.height = (int) (ScreenUtils.getScreenHeight(mContext) * 0.5f);
        } else {
            params.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.80f);
            params.height = (int) (ScreenUtils.getScreenHeight(mContext) * 0.85f);
            listLayout.getLayoutParams().width = (int) (params.width * 0.25f);
            listLayout.setLayoutParams(listLayout.getLayoutParams());
        }
        getWindow().setAttributes(params);
    }

}
