/*
 * Forwards each start, data and complete message dispatched by WeakListenerHandler straight to the
 * matching RequestListener method, so those callbacks run on the main thread while the listener is
 * still reachable.
 */
package com.talriria.sdk.oversea.core.http.internal.handler;

import com.talriria.sdk.oversea.core.http.internal.progress.ProgressInfo;
import com.talriria.sdk.oversea.core.http.internal.listener.RequestListener;

public class ListenerHandler extends WeakListenerHandler {
    public ListenerHandler(RequestListener requestListener) {
        super(requestListener);
    }

    @Override
    public void onStart(RequestListener requestListener) {
        requestListener.onStart();
    }

    @Override
    public void onData(RequestListener requestListener, ProgressInfo progressInfo) {
        requestListener.onData(progressInfo);
    }

    @Override
    public void onComplete(RequestListener requestListener) {
        requestListener.onComplete();
    }
}
