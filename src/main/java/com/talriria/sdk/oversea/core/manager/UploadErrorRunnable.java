package com.talriria.sdk.oversea.core.manager;

/**
 * Reports a transport-level upload error on the UI thread.
 */
class UploadErrorRunnable implements Runnable {
    final RoleImageUploadCallback outer;
    final Throwable e;

    UploadErrorRunnable(RoleImageUploadCallback outer, Throwable e) {
        this.outer = outer;
        this.e = e;
    }

    @Override
    public void run() {
        // Passes the throwable's message, which can be null.
        outer.fileCallback.onFail(e.getMessage());
    }
}
