/*
 * Receives a request's start, each progress update and its completion.
 */
package com.talriria.sdk.oversea.core.http.internal.listener;

import com.talriria.sdk.oversea.core.http.internal.progress.ProgressInfo;

public interface RequestListener {
    void onStart();

    void onData(ProgressInfo progressInfo);

    void onComplete();
}
