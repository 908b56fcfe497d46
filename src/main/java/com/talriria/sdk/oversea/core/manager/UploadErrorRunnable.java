/*
 * Runs on the UI thread after an upload fails and gives the caller's onFail the exception's
 * message, which may be null.
 */
package com.talriria.sdk.oversea.core.manager;

class UploadErrorRunnable implements Runnable {
    final RoleImageUploadCallback outer;
    final Throwable error;

    UploadErrorRunnable(RoleImageUploadCallback outer, Throwable error) {
        this.outer = outer;
        this.error = error;
    }

    @Override
    public void run() {
        outer.fileCallback.onFail(error.getMessage());
    }
}
