/*
 * Hosts an SDKWebView that loads the URL from the arguments. Its own client handles every later
 * link, sending the previous URL as Referer and showing a loading state while pages load. The
 * arguments also carry a type. For the pay type, back triggers an order status query through the
 * presenter, and either callback hides loading and pops one screen. For other types, back steps
 * through the web history first. onCreate must run before goBack, since it creates the presenter
 * used in the pay case.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.view.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import app.account.presenter.PayPresenterImpl;
import app.contract.OrderStatusCallback;
import app.contract.OrderStatusActions;
import app.ui.base.BaseFragment;

import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.floatwindow.webwrapper.SDKWebView;
import com.talriria.sdk.oversea.core.floatwindow.webwrapper.SDKWebViewClient;
import com.talriria.sdk.oversea.core.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows a page in an embedded web view; for the pay type, pressing back asks the presenter to check an
 * order instead of navigating.
 */
public class WebFragment extends BaseFragment implements OrderStatusCallback {

    /**
     * Argument keys read in setupAndLoad and in goBack.
     */
    public static String urlKey = "url";
    public static String typeKey = "type";
    public static String orderKey = "order";
    public static String uidKey = "uid";

    /**
     * Values expected under typeKey.
     */
    public static int typeFans = 1;
    public static int typePay = 2;
    private SDKWebView webView;
    private OrderStatusActions presenter;
    private int type;
    private String order;

    /**
     * Last URL this client loaded in shouldOverrideUrlLoading. It is empty for the first load, so
     * the first request carries an empty Referer header.
     */
    private String referer = "";

    private SDKWebViewClient webViewClient = new SDKWebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The activity can be gone when a page event arrives after the fragment detached; the
            // check skips the loading UI then.
            if (getActivity() != null) {
                hideLoading();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.d("网页加载：" + url);
            try {
                //weixin:// 链接交给微信打开
                if (url.startsWith("weixin://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivityForResult(intent, 10086);
                    return true;
                }
            } catch (Exception e) {
                // If starting the activity throws, for instance because nothing handles the
                // scheme, returning false leaves the URL to the WebView itself.
                return false;
            }

            Map<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put("Referer", referer);
            // Every other URL is loaded here by hand so the Referer header can be attached;
            // returning true stops the WebView from also loading it.
            webView.loadUrl(url, extraHeaders);

            // Example: following a link from page A to page B sends Referer A, and referer then
            // becomes B for the next link.
            referer = url;
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (getActivity() != null) {
                showLoading();
            }
            super.onPageStarted(view, url, favicon);
        }
    };


    public static WebFragment newInstance(Bundle extras) {
        WebFragment f = new WebFragment();
        if (extras != null) {
            f.setArguments(extras);
        }
        return f;
    }

    private void setupAndLoad() {
        webView = rootView.findViewById(ResourcesUtils.getID("tr_web", getActivity()));
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // The settings and client are applied before the first loadUrl, so the first page already
        // goes through this client.
        configureWebSettings();
        Bundle bundle = getArguments();
        if (bundle != null) {
            String url = bundle.getString(urlKey, "");
            // Missing type defaults to 0, which matches neither typeFans nor typePay and so gets
            // plain web back navigation.
            type = bundle.getInt(typeKey, 0);
            // An empty or missing URL leaves the view blank.
            if (!TextUtils.isEmpty(url)) {
                LogUtils.d(String.format("Loading url: %s", url));
                Map<String, String> extraHeaders = new HashMap<String, String>();
                extraHeaders.put("Referer", referer);
                webView.loadUrl(url, extraHeaders);
            }
        }
    }

    private void configureWebSettings() {
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);//DOM Storage
        webView.setWebViewClient(webViewClient);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        String cacheDirPath = getActivity().getApplicationContext().getCacheDir().getAbsolutePath();
        settings.setAllowFileAccess(true); // 允许访问文件
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setBackgroundColor(ResourcesUtils.getColor("tling_sdk_color_white_bg", getActivity()));

    }

    public void setPresenter(OrderStatusActions presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onOrderStatus(String message) {
        // Whatever status comes back, the page closes one level.
        hideLoading();
        popBack(1);
    }


    @Override
    public void goBack() {
        // For the pay type, back starts an order check via the presenter; the result arrives in
        // onOrderStatus or onOrderStatusFail, which pop the page.
        if (type == typePay) {
            // The order and uid are read from the arguments on each back press, so the pay type
            // needs both keys in the arguments.
            Bundle bundle = getArguments();
            order = bundle.getString(orderKey);
            String uid = bundle.getString(uidKey);
            showLoading();
            presenter.queryOrderStatus(uid, order);
        } else {
            // Web history is used up first; only when it is empty does back leave the fragment.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                super.goBack();
            }
        }
    }

    @Override
    public void onOrderStatusFail(String message) {
        hideLoading();
        popBack(1);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPresenter(new PayPresenterImpl(getActivity(), this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourcesUtils.getLayoutID("tling_sdk_fragment_web", getActivity()), null);
        setupAndLoad();
        return rootView;
    }
}
