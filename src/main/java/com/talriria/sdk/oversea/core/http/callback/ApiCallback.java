/*
 * Turns a JSON response body into a ResponseData and hands it to the subclass's onSuccess, or
 * sends any parse error to onFailure. The filter methods read ret and msg, decode the Base64 data
 * field into text, and pass them on. onSuccessText keeps the whole body as data. Subclasses must
 * supply onSuccess and onFailure; onUIProgress is an optional hook that does nothing by default.
 */
package com.talriria.sdk.oversea.core.http.callback;

import android.text.TextUtils;

import com.talriria.sdk.oversea.core.http.entity.ResponseData;
import com.talriria.sdk.oversea.core.utils.LogUtils;
import com.talriria.sdk.oversea.core.utils.TextCodecUtils;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 接口响应接口类
 */

public abstract class ApiCallback {

    private static String TAG = "ApiCallback";

    /**
     * url is used only in the log line; the body must be a JSON object, otherwise the
     * JSONException is routed to onFailure.
     */
    public void onSuccessArrayFilter(String url, int code, String json) {
        LogUtils.d(TAG, url + " onSuccessFilter  code--->" + code + ",json--->" + json);
        try {
            JSONObject jsonObject = new JSONObject(json);

            // optString returns an empty string when data is absent, so a missing field takes the
            // else branch with empty data.
            String data = jsonObject.optString("data");

            LogUtils.d("data : -->" + data);
            if (!TextUtils.isEmpty(data) && !"".equals(data)) {
                byte[] bytes = TextCodecUtils.decodeBase64(data);
                // The decoded bytes become text in the platform default charset.
                String decoded = new String(bytes);
                LogUtils.d("解密后的data ==" + decoded);
                // ret reads as 0 when absent, and callers treat only 1 as success.
                onSuccess(code, new ResponseData(jsonObject.optInt("ret"), decoded, jsonObject.optString("msg")));

            } else {
                // msg from optString is empty rather than null when the field is absent.
                onSuccess(code, new ResponseData(jsonObject.optInt("ret"), "", jsonObject.optString("msg")));
            }


        } catch (JSONException e) {
            e.printStackTrace();
            onFailure(e);

        }
    }

    public void onSuccessFilter(String url, int code, String json) {
        LogUtils.d(TAG, url + "onSuccessFilter  code--->" + code + ",json--->" + json);
        try {
            JSONObject jsonObject = new JSONObject(json);

            String data = jsonObject.optString("data");
            LogUtils.d("data : -->" + data);
            if (!TextUtils.isEmpty(data) && !"".equals(data)) {
                byte[] bytes = TextCodecUtils.decodeBase64(data);
                String decoded = new String(bytes);
                LogUtils.d("解密后的data ==" + decoded);
                onSuccess(code, new ResponseData(jsonObject.optInt("ret"), decoded, jsonObject.optString("msg")));

            } else {
                onSuccess(code, new ResponseData(jsonObject.optInt("ret"), "", jsonObject.optString("msg")));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            onFailure(e);

        }
    }


    public void onSuccessText(int code, String json) {
        LogUtils.d(TAG, "onSuccessFilter  code--->" + code + ",json--->" + json);
        try {
            JSONObject jsonObject = new JSONObject(json);

            // getInt, unlike optInt, throws when ret is missing or not a number, so such a body
            // goes to onFailure; msg is passed as null here.
            onSuccess(code, new ResponseData(jsonObject.getInt("ret"), json, null));

        } catch (JSONException e) {
            e.printStackTrace();
            onFailure(e);

        }
    }

    public void onFailureFilter(Throwable exception) {
        // exception must not be null, since toString is called on it before forwarding.
        LogUtils.d(TAG, "onFailureFilter  exception--->" + exception.toString());
        onFailure(exception);
    }

    /**
     * 请求成功
     *
     * @param code
     * @param responseData
     */
    public abstract void onSuccess(int code, ResponseData responseData);


    public abstract void onFailure(Throwable exception);


    /**
     * 进度回调，默认不处理
     *
     * @param progress 进度
     */
    public void onUIProgress(int progress) {
    }

}
