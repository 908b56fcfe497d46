/*
 * Prepares, signs and logs API requests, and adapts OkHttp responses to ApiCallback.
 * normalizeParams is the path for outgoing fields: it adds common fields to the caller's map and
 * signs a trimmed copy through ParamSigner and MD5. It then returns a new map holding the caller's
 * fields plus the upper-case sign. The callback factories wrap an ApiCallback in a
 * ResponseCallback that parses the body as text. logRequest only writes debug output.
 */
package com.talriria.sdk.oversea.core.http;

import android.text.TextUtils;

import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.floatwindow.utils.ParamSigner;
import com.talriria.sdk.oversea.core.http.internal.parsing.ResponseCallback;
import com.talriria.sdk.oversea.core.http.client.parser.TextResponseParser;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.utils.LogUtils;
import com.talriria.sdk.oversea.core.utils.Md5Utils;
import com.talriria.sdk.oversea.core.utils.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimeZone;

public class ApiRequests {

    /**
     * Each factory differs only in which ApiCallback success method receives the status code and
     * text; every one routes failures to onFailureFilter.
     */
    public static ResponseCallback createCallback(final ApiCallback callback) {
        return new ResponseCallback<String>(new TextResponseParser()) {

            @Override
            public void onSuccess(int code, String response) {
                callback.onSuccessText(code, response);
            }

            @Override
            public void onError(Throwable t) {
                callback.onFailureFilter(t);
            }
        };
    }

    /**
     * The key is captured here and passed unchanged to onSuccessArrayFilter with every successful
     * response.
     */
    public static ResponseCallback createArrayCallback(final String key, final ApiCallback callback) {
        return new ResponseCallback<String>(new TextResponseParser()) {

            @Override
            public void onSuccess(int code, String response) {
                callback.onSuccessArrayFilter(key, code, response);
            }

            @Override
            public void onError(Throwable t) {
                callback.onFailureFilter(t);
            }
        };
    }

    /**
     * Same as createArrayCallback, except that success goes to onSuccessFilter with the captured
     * key.
     */
    public static ResponseCallback createFilterCallback(final String key, final ApiCallback callback) {
        return new ResponseCallback<String>(new TextResponseParser()) {
            @Override
            public void onSuccess(int code, String response) {
                callback.onSuccessFilter(key, code, response);
            }

            @Override
            public void onError(Throwable t) {
                callback.onFailureFilter(t);
            }
        };
    }

    /**
     * Formats the default zone's offset at the current instant, so the result follows any
     * daylight-saving shift in effect now.
     */
    public static String getTimeZoneOffset() {
        TimeZone tz = TimeZone.getDefault();
        Date now = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("ZZZZ");
        sdf.setTimeZone(tz);
        return sdf.format(now);
    }

    /**
     * addSignedParams first writes sdk_version, timestamp, zone and mcc into the caller's own map,
     * so those fields are both signed and copied into the result. The caller's entries are copied
     * after the sign is stored, so a caller entry named sign replaces the computed one.
     */
    public static HashMap<String, String> normalizeParams(HashMap<String, String> params) {
        HashMap<String, String> fParams = new HashMap<String, String>();//need sign params
        addSignedParams(fParams, params);
        if (params != null) {
            Iterator<HashMap.Entry<String, String>> it = params.entrySet().iterator();
            while (it.hasNext()) {
                HashMap.Entry<String, String> entry = it.next();
                if (entry.getValue() == null) {
                    fParams.put(entry.getKey(), "null");
                } else {
                    fParams.put(entry.getKey(), entry.getValue());
                }
            }
        }
        // Every value is sent trimmed; addSignedParams signs the same trimmed values.
        Iterator<HashMap.Entry<String, String>> iterator = fParams.entrySet().iterator();
        while(iterator.hasNext()){
            HashMap.Entry<String,String> entry = iterator.next();
            entry.setValue(entry.getValue().trim());
        }
        return fParams;
    }

    /**
     * Returns a new map and leaves the input untouched: null values become the text null and every
     * value is trimmed. This is the exact view the signer hashes.
     */
    public static HashMap<String, String> trimParams(HashMap<String, String> params) {
        HashMap<String, String> fParams = new HashMap<>();
        if (params != null) {
            Iterator<HashMap.Entry<String, String>> it = params.entrySet().iterator();
            while (it.hasNext()) {
                HashMap.Entry<String, String> entry = it.next();
                if (entry.getValue() == null) {
                    fParams.put(entry.getKey(), "null");
                } else {
                    fParams.put(entry.getKey(), entry.getValue());
                }
            }
        }
        Iterator<HashMap.Entry<String, String>> iterator = fParams.entrySet().iterator();
        while(iterator.hasNext()){
            HashMap.Entry<String,String> entry = iterator.next();
            entry.setValue(entry.getValue().trim());
        }
        return fParams;
    }

    /**
     * Writes two debug lines. The first is a multi-line dump of url, headers, params and extra
     * strings. The second is a query-like line of the url, then each param as key=value with a
     * trailing ampersand; it leaves headers out. For example, url u with params {a=1} gives
     * u&a=1&.
     */
    public static void logRequest(String url, HashMap<String, String> headers, HashMap<String, String> params, String... others) {
        StringBuilder logInfo = new StringBuilder();
        StringBuilder urlPath = new StringBuilder();
        if (!TextUtils.isEmpty(url)) {
            logInfo.append("url -> " + url + "\n");
            urlPath.append(url + "&");
        }
        if (headers != null && headers.size() > 0) {
            logInfo.append("header ==>> \n");
            for (HashMap.Entry<String, String> entry : headers.entrySet()) {
                logInfo.append(entry.getKey() + "=" + entry.getValue() + "\n");
            }
        }
        if (params != null && params.size() > 0) {
            logInfo.append("param ==>> \n");
            for (HashMap.Entry<String, String> entry : params.entrySet()) {
                logInfo.append(entry.getKey() + "=" + entry.getValue() + "\n");
                urlPath.append(entry.getKey() + "=" + entry.getValue() + "&");
            }
        }
        if (others != null && others.length > 0) {
            // Extra strings are joined by newlines, with no newline after the last one.
            for (int i = 0; i < others.length - 1; i++) {
                logInfo.append(others[i] + "\n");
            }
            logInfo.append(others[others.length - 1]);
        }
        LogUtils.d("api_request : " + logInfo.toString());
        LogUtils.d("api_request : " + urlPath.toString());
    }

    // Adds the common fields to params and stores their signature in fParams
    private static void addSignedParams(HashMap<String, String> fParams, HashMap<String, String> params) {
        params.put("sdk_version", "1.1.9");
        params.put("timestamp", "" + System.currentTimeMillis());
        params.put("zone", getTimeZoneOffset());
        params.put("mcc", NetworkUtils.getMcc(TSdkCore.getInstance().activity.getApplicationContext()));
        ParamSigner signer = new ParamSigner();
        // Spaces in the signer's output become plus signs before the MD5 hex digest is taken and
        // upper-cased.
        String sign = signer.sign(trimParams(params));
        sign = sign.replaceAll(" ", "+");
        sign = Md5Utils.md5(sign);
        fParams.put("sign", sign.toUpperCase());
    }
}
