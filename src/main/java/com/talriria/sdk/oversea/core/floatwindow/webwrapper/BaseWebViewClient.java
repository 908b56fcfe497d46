package com.talriria.sdk.oversea.core.floatwindow.webwrapper;

import android.webkit.WebViewClient;

/**
 * WebViewClient the SDK's web dialogs extend; pages load with the default handling unless a
 * dialog overrides it.
 */
public class BaseWebViewClient extends WebViewClient {
}
