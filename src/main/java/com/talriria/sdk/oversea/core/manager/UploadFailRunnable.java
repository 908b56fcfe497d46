package com.talriria.sdk.oversea.core.manager;

import com.talriria.sdk.oversea.core.http.entity.ResponseData;

/**
 * Reports a server-side upload rejection (ret != 1) on the UI thread.
 */
class UploadFailRunnable implements Runnable {
    final RoleImageUploadCallback outer;
    final ResponseData date;

    UploadFailRunnable(RoleImageUploadCallback outer, ResponseData date) {
        this.outer = outer;
        this.date = date;
    }

    @Override
    public void run() {
        // Passes the server message through as the failure text.
        outer.fileCallback.onFail(date.getMsg());
    }
}
