package com.talriria.sdk.oversea.core.manager;

import com.talriria.sdk.oversea.core.http.entity.ResponseDate;

/**
 * Reports a server-side upload rejection (ret != 1) on the UI thread.
 */
class UploadFailRunnable implements Runnable {
    final RoleImageUploadCallback outer;
    final ResponseDate date;

    UploadFailRunnable(RoleImageUploadCallback outer, ResponseDate date) {
        this.outer = outer;
        this.date = date;
    }

    @Override
    public void run() {
        // Passes the server message through as the failure text.
        outer.fileCallback.onFail(date.getMsg());
    }
}
