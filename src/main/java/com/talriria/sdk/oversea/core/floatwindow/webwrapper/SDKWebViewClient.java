package com.talriria.sdk.oversea.core.floatwindow.webwrapper;

/**
 * The same client under the name the web activity and web page use.
 */
public class SDKWebViewClient extends BaseWebViewClient {
}
