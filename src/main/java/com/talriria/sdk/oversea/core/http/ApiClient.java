/*
 * Sends the SDK's HTTP requests through a lazily created singleton. On first construction it swaps
 * the OkHttp client held by ClientHolder for one with a 10 s connect timeout and 15 s read and
 * write timeouts. Each request method prepares its parameter map through ApiRequests, logs it and
 * enqueues a builder from ClientHolder. Plain posts use callbacks made by ApiRequests, while
 * uploads use the two inner callback classes, which parse the reply as JSON. Those classes deliver
 * progress, success and failure to the ApiCallback with runOnUiThread on the activity held by
 * TSdkCore, so that activity must be non-null when they run.
 */
package com.talriria.sdk.oversea.core.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Pair;

import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.floatwindow.utils.DeviceIdStore;
import com.talriria.sdk.oversea.core.floatwindow.utils.SharedPrefs;
import com.talriria.sdk.oversea.core.http.client.ClientHolder;
import com.talriria.sdk.oversea.core.http.internal.listener.BaseCallback;
import com.talriria.sdk.oversea.core.http.internal.progress.ProgressInfo;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseData;
import com.talriria.sdk.oversea.core.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

    /**
     * Written only inside createInstance's lock; getInstance reads it without locking.
     */
    private static ApiClient instance;

    /**
     * Runs only from createInstance. newBuilder starts from the client ClientHolder currently
     * holds, so its other settings carry over. Only the three timeouts change before the result
     * replaces the held client.
     */
    private ApiClient() {
        OkHttpClient.Builder builder = ClientHolder.getClient().newBuilder();
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(15, TimeUnit.SECONDS);
        builder.writeTimeout(15, TimeUnit.SECONDS);
        ClientHolder.setClient(builder.build());
    }

    /**
     * Once the instance exists it is returned without locking. Only calls made while it is still
     * null go through createInstance.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            return createInstance();
        }
        return instance;
    }

    /**
     * Returns the versionName of the running app's own package. If the package manager cannot find
     * it, the stack trace is printed and null is returned. Flags 0 asks for no extra package data.
     */
    public static String getAppVersion(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
                    0);

            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The null check is repeated under the class lock. Two threads racing on the first getInstance
     * therefore construct one ApiClient and both get it back.
     */
    private static ApiClient createInstance() {
        synchronized (ApiClient.class) {
            if (instance == null) {
                instance = new ApiClient();
            }
        }
        return instance;
    }

    /**
     * 填充公共参数
     */
    public HashMap<String, String> addCommonParams(HashMap<String, String> params) {
        // Fills the caller's map in place and returns that same map, overwriting any entries with
        // these keys. TSdkCore's activity is dereferenced several times, so it must be non-null
        // before this is called.
        DeviceIdStore did = new DeviceIdStore(TSdkCore.getInstance().activity);
        params.put("p_id", TSdkCore.getInstance().productId + "");
        params.put("channel_mark", TSdkCore.getInstance().channelMark);
        // Worked example: brand "b", model " m " (trimmed to "m"), board "x", SDK level 30 and
        // release "11" give "b_m_x_SDK30-android11".
        params.put("mobile_model",
                android.os.Build.BRAND + "_" +
                        android.os.Build.MODEL.trim() + "_" +
                        android.os.Build.BOARD + "_SDK" +
                        android.os.Build.VERSION.SDK_INT + "-android" +
                        android.os.Build.VERSION.RELEASE);
        params.put("mobile_imei", did.getKeyId());
        params.put("mobile_ver", android.os.Build.VERSION.INCREMENTAL.trim());
        params.put("mobile_sys", "Android");
        params.put("mobile_sys_ver", android.os.Build.VERSION.RELEASE);
        params.put("channel", "Android");
        params.put("sdk_version", "1.1.9");
        // getAppVersion can return null, and HashMap then stores null under pack_version.
        params.put("pack_version", getAppVersion(TSdkCore.getInstance().activity));
        params.put("pack_name", TSdkCore.getInstance().activity.getPackageName());
        SharedPrefs spf = new SharedPrefs("tr_sdk_config");
        String aid = spf.getString("mobile_aid", "");
        // mobile_aid is added only when a non-empty value was stored under that key. Otherwise the
        // map keeps whatever the caller had put there, or has no such key.
        if (!TextUtils.isEmpty(aid)) {
            params.put("mobile_aid", aid);
        }
        return params;
    }

    /**
     * This is the only request method that copies the caller's map before normalizing, so the Map
     * passed in is not the one handed to ApiRequests. The reply goes through
     * ApiRequests.createFilterCallback, which is also given the url.
     */
    public void postForm(String url, Map<String, String> map, ApiCallback callback) {
        HashMap<String, String> params = ApiRequests.normalizeParams(new HashMap<>(map));
        ApiRequests.logRequest(url, null, params);
        // 创建新的builder，设置url、参数和回调函数
        ClientHolder.newPostBuilder().url(url).params(params).enqueue(ApiRequests.createFilterCallback(url, callback));
    }

    /**
     * Null entries in files are dropped, and the rest are named by their position among the kept
     * files. For example, (a, null, b) gives parts pic1=a and pic2=b. With no non-null files the
     * pairs array is empty. Results reach callback through MultiUploadCallback.
     */
    public void uploadFiles(String url, HashMap<String, String> params, ApiCallback callback, File... files) {
        params = ApiRequests.normalizeParams(params);
        List<File> nonNullFiles = new ArrayList<>();
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (file != null) {
                nonNullFiles.add(files[i]);
            }
        }
        Pair[] pairs = new Pair[nonNullFiles.size()];
        for (int i = 0; i < nonNullFiles.size(); i++) {
            pairs[i] = new Pair("pic" + (i + 1), nonNullFiles.get(i));
        }
        ApiRequests.logRequest(url, null, params);
        // 创建新的builder，设置url、参数、文件和回调函数
        ClientHolder.newMultipartBuilder().url(url).params(params).files(pairs).enqueue(new MultiUploadCallback(this, callback));
    }

    /**
     * Sends one file part named "pic", paired with file exactly as given. Progress and the result
     * reach callback through SingleUploadCallback.
     */
    public void uploadFile(String url, HashMap<String, String> params, File file, ApiCallback callback) {
        params = ApiRequests.normalizeParams(params);
        Pair[] pairs = new Pair[1];
        pairs[0] = new Pair("pic", file);
        ApiRequests.logRequest(url, null, params);
        // 创建新的builder，设置url、参数、文件和回调函数
        ClientHolder.newMultipartBuilder().url(url).params(params).files(pairs).enqueue(new SingleUploadCallback(this, callback));
    }

    /**
     * Same flow as postRaw, except the reply goes to ApiRequests.createArrayCallback, which also
     * receives the url.
     */
    public void postJson(String url, HashMap<String, String> params, ApiCallback callback) {
        params = ApiRequests.normalizeParams(params);
        ApiRequests.logRequest(url, null, params);

        // 创建新的builder，设置url、参数和回调函数
        ClientHolder.newPostBuilder().url(url).params(params).enqueue(ApiRequests.createArrayCallback(url, callback));
    }

    /**
     * Differs from postJson only in preparing params with ApiRequests.trimParams instead of
     * normalizeParams. Reply handling is the same.
     */
    public void postJsonEncoded(String url, HashMap<String, String> params, ApiCallback callback) {
        params = ApiRequests.trimParams(params);
        ApiRequests.logRequest(url, null, params);

        // 创建新的builder，设置url、参数和回调函数
        ClientHolder.newPostBuilder().url(url).params(params).enqueue(ApiRequests.createArrayCallback(url, callback));
    }

    /**
     * The reply goes to ApiRequests.createCallback, which, unlike the other post methods'
     * callbacks, is not given the url.
     */
    public void postRaw(String url, HashMap<String, String> params, ApiCallback callback) {
        params = ApiRequests.normalizeParams(params);
        ApiRequests.logRequest(url, null, params);

        // 创建新的builder，设置url、参数和回调函数
        ClientHolder.newPostBuilder().url(url).params(params).enqueue(ApiRequests.createCallback(callback));
    }

    /**
     * Inner callback used by uploadFile. Every path to the ApiCallback is wrapped in a Runnable
     * and posted with runOnUiThread. onUIProgress, onSuccess and onFailure thus run on the UI
     * thread, whichever thread calls these overrides.
     */
    class SingleUploadCallback extends BaseCallback {
        final ApiCallback callback;


        SingleUploadCallback(ApiClient apiClient, ApiCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onData(ProgressInfo progressInfo) {

            TSdkCore.getInstance().activity.runOnUiThread(new ProgressTask(this, progressInfo));
        }

        @Override
        public void onError(Exception exception) {

            TSdkCore.getInstance().activity.runOnUiThread(new FailureTask(this, exception));
        }

        @Override
        public void onBody(final Response response) {
            // The HTTP status is not checked here. A reply with any code whose body is a JSON
            // object reaches onSuccess, carrying that code.
            LogUtils.d("onSuccess -->" + response);
            String json = "";
            try {
                // string() consumes the body, so it can be read once only. The parsed reply is
                // what gets passed on. If reading throws IOException, json stays "", new
                // JSONObject("") throws, and the caller gets onFailure through JsonErrorTask.
                json = response.body().string();
                LogUtils.d("onSuccessFilter  code--->" + response.code() + ",json--->" + json);

            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                JSONObject reply = new JSONObject(json);
                // A missing "data" value, or one that is not an object, leaves data as "".
                JSONObject dataObj = reply.optJSONObject("data");
                String data = "";
                if (null != dataObj) {
                    data = dataObj.toString();
                }
                LogUtils.d("data : -->" + data);

                // Reached only when parsing succeeded.
                TSdkCore.getInstance().activity.runOnUiThread(new SuccessTask(this, response, reply, data));

            } catch (JSONException e) {
                e.printStackTrace();
                TSdkCore.getInstance().activity.runOnUiThread(new JsonErrorTask(this, e));

            }
        }

        /**
         * Delivers a parse failure through the same onFailure used for network errors. The
         * callback can tell the two apart only by exception type.
         */
        class JsonErrorTask implements Runnable {
            final SingleUploadCallback owner;
            final JSONException exception;

            JsonErrorTask(SingleUploadCallback owner, JSONException exception) {
                this.owner = owner;
                this.exception = exception;
            }

            @Override
            public void run() {
                owner.callback.onFailure(exception);
            }
        }

        class ProgressTask implements Runnable {
            final SingleUploadCallback owner;
            final ProgressInfo progressInfo;

            ProgressTask(SingleUploadCallback owner, ProgressInfo progressInfo) {
                this.owner = owner;
                this.progressInfo = progressInfo;
            }

            @Override
            public void run() {
                // The current length is cast to float before dividing, so 512 of 2048 bytes gives
                // 0.25 * 100 = 25 instead of integer 0. The int cast truncates, so 1000 of 3000
                // gives 33.
                owner.callback.onUIProgress((int) ((float) progressInfo.getCurrentLength() / progressInfo.getTotalLength() * 100));
            }
        }

        class FailureTask implements Runnable {
            final SingleUploadCallback owner;
            final Exception exception;

            FailureTask(SingleUploadCallback owner, Exception exception) {
                this.owner = owner;
                this.exception = exception;
            }

            @Override
            public void run() {
                owner.callback.onFailure(exception);
            }
        }

        class SuccessTask implements Runnable {
            final SingleUploadCallback owner;
            final Response response;
            final JSONObject reply;
            final String data;

            SuccessTask(SingleUploadCallback owner, Response response, JSONObject reply, String data) {
                this.owner = owner;
                this.response = response;
                this.reply = reply;
                this.data = data;
            }

            @Override
            public void run() {
                // optInt and optString fall back to 0 and "" when state or msg is missing. A reply
                // without them still reaches onSuccess, with state 0 and an empty message.
                owner.callback.onSuccess(response.code(), new ResponseData(reply.optInt("state"), data, reply.optString("msg")));
            }
        }
    }

    /**
     * Callback used by uploadFiles, built the same way as SingleUploadCallback. The one difference
     * is that onBody catches any Exception while reading the body, not just IOException.
     */
    class MultiUploadCallback extends BaseCallback {

        final ApiCallback callback;


        MultiUploadCallback(ApiClient apiClient, ApiCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onData(ProgressInfo progressInfo) {

            TSdkCore.getInstance().activity.runOnUiThread(new ProgressTask(this, progressInfo));
        }

        @Override
        public void onError(Exception exception) {

            TSdkCore.getInstance().activity.runOnUiThread(new FailureTask(this, exception));
        }

        @Override
        public void onBody(final Response response) {
            LogUtils.d("onSuccess -->" + response);
            String json = "";
            try {
                json = response.body().string();
                LogUtils.d("onSuccessFilter  code--->" + response.code() + ",json--->" + json);

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                JSONObject reply = new JSONObject(json);
                // As in SingleUploadCallback, data stays "" when "data" is missing or is not an
                // object.
                JSONObject dataObj = reply.optJSONObject("data");
                String data = "";
                if (null != dataObj) {
                    data = dataObj.toString();
                }
                LogUtils.d("data : -->" + data);

                TSdkCore.getInstance().activity.runOnUiThread(new SuccessTask(this, response, reply, data));

            } catch (JSONException e) {
                e.printStackTrace();
                TSdkCore.getInstance().activity.runOnUiThread(new JsonErrorTask(this, e));

            }
        }

        class JsonErrorTask implements Runnable {
            final MultiUploadCallback owner;
            final JSONException exception;

            JsonErrorTask(MultiUploadCallback owner, JSONException exception) {
                this.owner = owner;
                this.exception = exception;
            }

            @Override
            public void run() {
                owner.callback.onFailure(exception);
            }
        }

        class ProgressTask implements Runnable {
            final MultiUploadCallback owner;
            final ProgressInfo progressInfo;

            ProgressTask(MultiUploadCallback owner, ProgressInfo progressInfo) {
                this.owner = owner;
                this.progressInfo = progressInfo;
            }

            @Override
            public void run() {
                // Same percentage as SingleUploadCallback: float division, times 100, truncated,
                // so 3 of 4 gives 75.
                owner.callback.onUIProgress((int) ((float) progressInfo.getCurrentLength() / progressInfo.getTotalLength() * 100));
            }
        }

        class FailureTask implements Runnable {
            final MultiUploadCallback owner;
            final Exception exception;

            FailureTask(MultiUploadCallback owner, Exception exception) {
                this.owner = owner;
                this.exception = exception;
            }

            @Override
            public void run() {
                owner.callback.onFailure(exception);
            }
        }

        class SuccessTask implements Runnable {
            final MultiUploadCallback owner;
            final Response response;
            final JSONObject reply;
            final String data;

            SuccessTask(MultiUploadCallback owner, Response response, JSONObject reply, String data) {
                this.owner = owner;
                this.response = response;
                this.reply = reply;
                this.data = data;
            }

            @Override
            public void run() {
                // state and msg default to 0 and "" when absent, as in
                // SingleUploadCallback.SuccessTask.
                owner.callback.onSuccess(response.code(), new ResponseData(reply.optInt("state"), data, reply.optString("msg")));
            }
        }
    }

}
