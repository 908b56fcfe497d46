/*
 * Adapts OkHttp's Callback to the two abstract hooks onBody and onError. It also turns each
 * progress report passed to deliver into start, data and complete messages, posted through a
 * ListenerHandler to the main thread. onStart and onComplete do nothing by default.
 */
package com.talriria.sdk.oversea.core.http.internal.listener;

import android.os.Handler;

import java.io.IOException;

import com.talriria.sdk.oversea.core.http.internal.progress.ProgressInfo;
import com.talriria.sdk.oversea.core.http.internal.handler.ListenerHandler;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class BaseCallback implements UploadListener, RequestListener, Callback {
    private final Handler handler = new ListenerHandler(this);
    private boolean started = false;
/**
* 获取Response结果
 * onBody
*/
    public abstract void onBody(Response response);

    public abstract void onError(Exception exception);

    @Override
    public void onStart() {
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void deliver(ProgressInfo progressInfo) {
        // started is set only here and never cleared, so one instance posts the start message just
        // once, on its first report.
        if (!this.started) {
            this.started = true;
            this.handler.obtainMessage(2, progressInfo).sendToTarget();
        }
        this.handler.obtainMessage(1, progressInfo).sendToTarget();

        // A finished report posts data and then complete, so complete follows the last progress
        // update.
        if (progressInfo.isFinished()) {
            this.handler.obtainMessage(3, progressInfo).sendToTarget();
        }
    }

    @Override
    public void onFailure(Call call, IOException iOException) {
        onError(iOException);
    }

    /**
     * This runs on OkHttp's callback thread, so onBody and onError are not moved to the main
     * thread.
     */
    @Override
    public void onResponse(Call call, Response response) {
        onBody(response);
    }
}
