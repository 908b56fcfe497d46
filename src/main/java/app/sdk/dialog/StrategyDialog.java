/*
 * Lists game strategy entries in an expandable list and, when an entry is tapped, shows its page
 * in an in-dialog web view. onCreateView finds the views, creates a StrategyClient with this
 * dialog as its callback and hides the web area. setUiBeforeShow configures the web view, wires
 * the back button and list taps, then asks the presenter to load; the results come back through
 * onStrategies. The showingWeb flag, shared by the list handler and the back button, decides
 * whether back returns to the list or closes the dialog.
 */
package app.sdk.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.ui.base.BaseDialog;
import app.contract.StrategyActions;
import app.contract.StrategyCallback;
import app.account.presenter.StrategyClient;

import com.talriria.sdk.oversea.core.common.entity.StrategyData;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.BaseTitleView;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.ExpandView;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.floatwindow.webwrapper.BaseWebViewClient;
import com.talriria.sdk.oversea.core.floatwindow.webwrapper.SDKWebView;
import com.talriria.sdk.oversea.core.http.ApiUrl;
import com.talriria.sdk.oversea.core.utils.DensityUtils;
import com.talriria.sdk.oversea.core.utils.LogUtils;
import com.talriria.sdk.oversea.core.utils.ScreenUtils;
import com.talriria.sdk.oversea.core.utils.ToastUtils;

import java.util.ArrayList;

public class StrategyDialog extends BaseDialog<StrategyDialog> implements StrategyCallback {

    private ExpandView expandList;
    private SDKWebView webView;
    private ProgressBar progressBar;
    private BaseTitleView titleView;

    private RelativeLayout webLayout;

    /**
     * True while the web page area replaces the list. It is set when an item is selected and
     * cleared by the back button.
     */
    private boolean showingWeb = false;
    private StrategyActions presenter;

    /**
     * Only onPageFinished adds behaviour: it hides the spinner and reveals the web view, which the
     * select handler hid so a half-loaded page is not seen. The other two overrides just call the
     * base class.
     */
    private BaseWebViewClient webClient = new BaseWebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    public StrategyDialog(Context context) {
        super(context);
    }

    private void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(webClient);

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        mContext.getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setAllowFileAccess(true);
        // Wide viewport with overview mode fits the page to the view width. Text zoom 200 doubles
        // the font size on top of the single-column layout.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setTextZoom(200);
    }

    public void setPresenter(StrategyActions presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onStrategies(ArrayList<StrategyData> data) {
        // An empty result shows a toast and leaves the list as it was. data must not be null.
        if (data.size() <= 0) {
            ToastUtils.showShort(ResourcesUtils.getString("tling_sdk_game_strategy_tip", mContext));
        } else {
            expandList.setData(data);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("tling_sdk_dialog_strategy", mContext), null);
        expandList = view.findViewById(ResourcesUtils.getID("expand", mContext));
        webView = view.findViewById(ResourcesUtils.getID("tr_web", mContext));
        progressBar = view.findViewById(ResourcesUtils.getID("tr_fl_progress", mContext));
        titleView = view.findViewById(ResourcesUtils.getID("tr_title", mContext));
        webLayout = view.findViewById(ResourcesUtils.getID("web_layout", mContext));

        // The presenter is set here rather than in onCreate, so it already exists when
        // setUiBeforeShow calls loadStrategies.
        setPresenter(new StrategyClient(this));
        webLayout.setVisibility(View.GONE);
        return view;
    }

    /**
     * Presenter failures are ignored, so a failed load leaves the list unchanged with no message.
     */
    @Override
    public void onFail(String tip) {

    }

    @Override
    public void setUiBeforeShow() {
        setupWebView();
        titleView.setLeftShow(true);
        titleView.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first back press leaves the web page and returns to the list. Only a back
                // press while the list is showing closes the dialog.
                if (showingWeb) {
                    expandList.setVisibility(View.VISIBLE);
                    webLayout.setVisibility(View.GONE);
                    showingWeb = false;
                } else {
                    dismiss();
                }
            }
        });
        titleView.setLogoShow(false);
        titleView.setTitle(ResourcesUtils.getString("tling_sdk_game_strategy", mContext));
        expandList.setOnItemClickListener(new ExpandView.OnStrategySelectListener() {
            @Override
            public void onSelected(int groupIndex, int childIndex, boolean isParent) {
                // Taps on group headers return here without loading a page.
                if (isParent) {
                    return;
                }
                expandList.setVisibility(View.GONE);
                webLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                showingWeb = true;
                // ExpandView hands on the group's type and the tapped item's nid, so each item
                // opens its own page.
                String url = ApiUrl.API_GAME_CONTENT + "&nid=" + childIndex;
                LogUtils.d("ExpandView url -->" + url);
                webView.loadUrl(url);
            }
        });
        presenter.loadStrategies();
    }

    @Override
    public void show() {
        super.show();
        int orientation = mActivity.getResources().getConfiguration().orientation;
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Portrait uses 80% of the screen width and half the screen height. Landscape uses a fixed
        // 480 by 260 dp, converted to pixels by DensityUtils.
        if (Configuration.ORIENTATION_PORTRAIT == orientation) {
            layoutParams.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.8f);
            layoutParams.height = (int) (ScreenUtils.getScreenHeight(mContext) * 0.5f);
        } else {
            layoutParams.width = DensityUtils.dp2px(480f);
            layoutParams.height = DensityUtils.dp2px(260f);
        }
        getWindow().setAttributes(layoutParams);
    }
}
