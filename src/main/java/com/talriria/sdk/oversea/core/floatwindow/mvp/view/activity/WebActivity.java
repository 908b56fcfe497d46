/*
 * Hosts an in-app WebView page that starts from a URL passed in the launching Intent, or a bundled
 * asset page by default. For each navigation it decides whether to hand the link to another app,
 * close the screen, or load it in place with a Referer header set to the previous page. onCreate
 * binds the views, wires the title bar back button to WebView history, configures the WebView and
 * loads the first page, then creates the pay presenter. In pay mode, where the type extra equals
 * TYPE_PAY, a finish() call opens an exit-confirmation dialog that queries order status before
 * closing. Otherwise finishing refreshes the SDK float store and closes.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.view.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.sdk.dialog.ExitPayDialog;
import app.contract.OrderStatusCallback;
import app.contract.OrderStatusActions;
import app.account.presenter.PayPresenterImpl;

import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.BaseTitleView;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.floatwindow.webwrapper.SDKWebView;
import com.talriria.sdk.oversea.core.floatwindow.webwrapper.SDKWebViewClient;
import com.talriria.sdk.oversea.core.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class WebActivity extends Activity implements OrderStatusCallback {
    /**
     * Default start page; loadInitialUrl replaces it with the "url" extra whenever the activity
     * has a launching Intent.
     */
    private String url = "file:///android_asset/userAgree.html";
    private SDKWebView webView;
    /**
     * Sent as the Referer header on each in-WebView load and then set to the URL just requested,
     * so each page reports the one before it; it is empty for the first load.
     */
    private String referer = "";
    private Intent intent;
    private BaseTitleView titleView;
    private ProgressBar progressBar;
    private OrderStatusActions presenter;
    public static int TYPE_NORMAL = 1;
    public static int TYPE_PAY = 2;
    /**
     * Taken from the "type" extra, or 0 when absent. TYPE_PAY turns on the pay-URL check and the
     * exit dialog in finish(), which resets it to 0 so the second finish() closes.
     */
    private int type;
    private String order;
    /**
     * Server id from the "s_id" extra in pay mode, used to recognise the "/s-<sId>/n-" segment of
     * the pay result URL.
     */
    private int sId;
    /**
     * URL-encoded role name from the "name" extra; here it is only logged.
     */
    private String roleName;

    public WebActivity() {
    }

    private SDKWebViewClient webViewClient = new SDKWebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            LogUtils.d("网页加载：" + url);
            try {
                if (url.startsWith("weixin://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivityForResult(intent, 10086);
                    return true;
                } else if (url.startsWith("intent://")) {
                    handleIntentUrl(url);
                    return true;
                } else if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivityForResult(intent, 10086);
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
            LogUtils.d("结果--》/s-" + sId + "/n-" + roleName + "/");
            // Pay result detection: with sId 12, a URL containing "/pay/" and "/s-12/n-" matches,
            // while an sId of 1 would not match it, because "/n-" must follow the id directly. A
            // match calls finish(), which in pay mode opens the exit dialog instead of closing.
            if (url.contains("/pay/") && url.contains("/s-" + sId + "/n-")) {
                finish();
                return true;
            }
            // The URL is loaded manually so the Referer header can be attached, and referer is
            // updated afterwards so the next navigation reports this URL.
            Map<String, String> map = new HashMap<>();
            map.put("Referer", referer);
            WebActivity.this.webView.loadUrl(url, map);
            referer = url;
            return true;
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            // The progress bar is shown at each page start and hidden again by onPageFinished.
            showProgress();
            super.onPageStarted(webView, url, favicon);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            hideProgress();
        }

        private void handleIntentUrl(String url) {
            LogUtils.d("handleIntent ");
            try {
                Intent uriIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                LogUtils.d("handleIntent initent :" + uriIntent);
                if (uriIntent == null) {
                    uriIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                } else {
                    uriIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                    uriIntent.setComponent(null);
                    uriIntent.setSelector(null);
                    // Kept on the activity so a later launch failure can send the user to that
                    // package's store page. A parse failure leaves any value from an earlier
                    // intent URL in place.
                    targetPackage = uriIntent.getPackage();
                }
                startActivityForResult(uriIntent, 9999);
            } catch (Exception e) {
                e.printStackTrace();
                handleLoadError(e);
            }
        }

        // With a known target package the store listing is opened; otherwise the exception message
        // is shown in a long toast.
        private void handleLoadError(Exception e) {
            if (targetPackage != null) {
                openMarket(targetPackage);
            } else {
                Toast.makeText(WebActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

        private void openMarket(String packageName) {
            // Tries a market: link first and falls back to the Google Play web page when no app
            // handles it.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
        }
    };

    private void configWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);// 开启 DOM storage API 功能
        webView.setWebChromeClient(new WebChromeClient());//辅助WebView处理js的对话框、网站图标、网站标题、加载进度
        // Installs the interceptor above so in-page navigations pass through
        // shouldOverrideUrlLoading.
        webView.setWebViewClient(webViewClient);
        // A wide viewport combined with overview mode lays the page out at its declared width and
        // zooms out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setBackgroundColor(ResourcesUtils.getColor("tling_sdk_color_white_bg", this));
    }

    /**
     * The back button walks the WebView history first and finishes only when there is no earlier
     * page, so in pay mode the exit dialog appears only from the first page.
     */
    private void initTitleBar() {
        titleView.setLeftShow(true) ;
        titleView.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webView.canGoBack()) {//点击返回按钮的时候判断有没有上一页
                    webView.goBack(); // goBack()表示返回WebView的上一页面
                } else {
                    finish();
                }
            }
        });
        titleView.setLogoShow(true);
    }

    private void loadInitialUrl() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(lp);
        // translationZ exists from API 21; raising the progress bar keeps it drawn above the
        // full-size WebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressBar.setTranslationZ(1);
        }
        // Settings and the client are applied before the first loadUrl so the initial page uses
        // them too.
        configWebView();
        if (intent != null) {
            url = intent.getStringExtra("url");
            LogUtils.d("url :" + url);
            type = intent.getIntExtra("type", 0);
            if (type == TYPE_PAY) {
                sId = intent.getIntExtra("s_id", 0);
                String name = intent.getStringExtra("name");
                intent.getStringExtra("productId");
                try {
                    // The name is URL-encoded as UTF-8, so "red fox" becomes "red+fox".
                    roleName = URLEncoder.encode(name, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        LogUtils.d(" mRoleName -->> " + roleName);
        LogUtils.d(String.format("Loading url: %s", url));
        // The first load carries the initial empty Referer; referer only advances on later
        // navigations.
        Map<String, String> map = new HashMap<>();
        map.put("Referer", referer);
        webView.loadUrl(url, map);
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up before initTitleBar and loadInitialUrl, which both use them, and
        // intent is stored before loadInitialUrl reads its extras.
        setContentView(ResourcesUtils.getLayoutID("tling_sdk_dialog_web",this));
        getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        titleView = findViewById(ResourcesUtils.getID("tr_title",this));
        progressBar = findViewById(ResourcesUtils.getID("tr_fl_progress",this));
        webView = findViewById(ResourcesUtils.getID("tr_web",this));
        intent = getIntent();
        initTitleBar();
        loadInitialUrl();
        // Only the exit dialog in finish() uses the presenter, so creating it after the first load
        // is enough.
        setPresenter(new PayPresenterImpl(this, this));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only logs the "message" query parameter; the stored intent and the current page are left
        // unchanged.
        if (intent != null && intent.getData() != null) {
            LogUtils.d("onNewIntent ==" + intent.getData().getQueryParameter("message"));
        }
    }

    @Override
    public void finish() {
        // In pay mode the first call shows the dialog and returns without closing the activity.
        if (type == TYPE_PAY && intent != null) {
            ExitPayDialog dialog = new ExitPayDialog(this);
            dialog.setListener(new ExitPayDialog.OnExitPayListener() {
                @Override
                public void onExitConfirmed() {
                    if (intent != null) {
                        // Order and uid come from the launching Intent extras.
                        order = intent.getStringExtra("order");
                        String uid = intent.getStringExtra("uid");
                        showProgress();
                        presenter.queryOrderStatus(uid,order);
                    }
                    // Clearing type before the recursive finish() makes that call take the else
                    // branch, which refreshes the float store and closes, instead of showing the
                    // dialog again.
                    type = 0;
                    finish();
                }
            });
            dialog.show();
        } else {
            TSdkCore.getInstance().refreshFloatStore();
            super.finish();
        }
    }

    public String targetPackage;

    @Override
    public void onOrderStatusFail(String message) {

    }

    @Override
    public void onOrderStatus(String message) {

    }

    public void setPresenter(OrderStatusActions presenter) {
        this.presenter = presenter;
    }

}
