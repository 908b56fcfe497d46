/*
 * Delivers progress messages to a RequestListener on the main thread while holding the listener
 * only through a weak reference, so queued messages do not keep it alive. handleMessage maps
 * message codes to the abstract onData, onStart and onComplete hooks, and drops the message once
 * the listener has been collected.
 */
package com.talriria.sdk.oversea.core.http.internal.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

import com.talriria.sdk.oversea.core.http.internal.progress.ProgressInfo;
import com.talriria.sdk.oversea.core.http.internal.listener.RequestListener;

public abstract class WeakListenerHandler extends Handler {
    private final WeakReference<RequestListener> listenerRef;

    public WeakListenerHandler(RequestListener requestListener) {
        // Bound to the main looper, so messages sent from any thread are handled on the UI thread.
        super(Looper.getMainLooper());
        this.listenerRef = new WeakReference<>(requestListener);
    }

    public abstract void onStart(RequestListener requestListener);

    public abstract void onData(RequestListener requestListener, ProgressInfo progressInfo);

    public abstract void onComplete(RequestListener requestListener);

    @Override
    public void handleMessage(Message message) {
        RequestListener requestListener = this.listenerRef.get();
        // Code 1 carries a ProgressInfo for onData, 2 means start and 3 means complete; any other
        // code goes to the base Handler.
        switch (message.what) {
            case 1:
                if (requestListener != null) {
                    onData(requestListener, (ProgressInfo) message.obj);
                    return;
                }
                return;
            case 2:
                if (this.listenerRef.get() != null) {
                    onStart(requestListener);
                    return;
                }
                return;
            case 3:
                if (this.listenerRef.get() != null) {
                    onComplete(requestListener);
                    return;
                }
                return;
            default:
                super.handleMessage(message);
                return;
        }
    }
}
