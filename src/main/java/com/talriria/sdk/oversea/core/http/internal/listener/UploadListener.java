/*
 * Takes each progress report for a transfer as it arrives.
 */
package com.talriria.sdk.oversea.core.http.internal.listener;

import com.talriria.sdk.oversea.core.http.internal.progress.ProgressInfo;

public interface UploadListener {
    void deliver(ProgressInfo progressInfo);
}
