/*
 * Posted to the UI thread when an upload response has a ret other than 1; it hands the server's
 * msg to the caller's onFail.
 */
package com.talriria.sdk.oversea.core.manager;

import com.talriria.sdk.oversea.core.http.entity.ResponseData;

class UploadFailRunnable implements Runnable {
    final RoleImageUploadCallback outer;
    final ResponseData responseData;

    UploadFailRunnable(RoleImageUploadCallback outer, ResponseData responseData) {
        this.outer = outer;
        this.responseData = responseData;
    }

    @Override
    public void run() {
        outer.fileCallback.onFail(responseData.getMsg());
    }
}
