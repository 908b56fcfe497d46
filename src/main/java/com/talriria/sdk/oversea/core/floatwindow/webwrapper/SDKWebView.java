/*
 * Builds a WebView subclass that sets itself up the same way whichever constructor is used. Each
 * constructor calls the matching WebView constructor and then initWebSettings. That method hides
 * scroll bars, takes focus, and turns on JavaScript, file access and script-opened windows. It
 * also turns off caching and form and password saving, and installs a focus listener.
 */
package com.talriria.sdk.oversea.core.floatwindow.webwrapper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Field;

public class SDKWebView extends WebView {

    public SDKWebView(Context context) {
        super(context);
        initWebSettings();
    }


    public SDKWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebSettings();
    }

    public SDKWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWebSettings();
    }

    public void initWebSettings() {
        // In the WebView API a scale of 0 means the default scale is used, not a fixed percentage.
        setInitialScale(0);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        requestFocusFromTouch();
        requestFocus();
        setFocusable(true);
        WebSettings webSettings = getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setNeedInitialFocus(true);
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setJavaScriptEnabled(true);
        // With LOAD_NO_CACHE each load goes to the network instead of the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true);

        // 获得焦点时通过反射设置默认缩放比例，失败时忽略
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Field defaultScale = null;
                    try {
                        // The field is looked up on WebView itself, so this subclass does not hide
                        // it. If the platform has no such field, the exception is swallowed and
                        // gaining focus changes nothing. Calling initWebSettings again, or calling
                        // setOnFocusChangeListener later, replaces this listener.
                        defaultScale = WebView.class.getDeclaredField("mDefaultScale");
                        defaultScale.setAccessible(true);
                        defaultScale.setFloat(v, 1.0F);
                    } catch (Exception e) {}
                }
            }
        });
    }

}
