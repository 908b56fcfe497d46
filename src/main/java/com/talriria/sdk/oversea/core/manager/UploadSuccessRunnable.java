/*
 * Reports a finished upload on the UI thread, turning the server's relative pic path into a full
 * URL with API_BASE_URL before passing it and the status to onSuccess.
 */
package com.talriria.sdk.oversea.core.manager;

import com.talriria.sdk.oversea.core.http.ApiUrl;

class UploadSuccessRunnable implements Runnable {
    final RoleImageUploadCallback outer;
    final String pic;
    final int status;

    UploadSuccessRunnable(RoleImageUploadCallback outer, String pic, int status) {
        this.outer = outer;
        this.pic = pic;
        this.status = status;
    }

    @Override
    public void run() {
        outer.fileCallback.onSuccess(ApiUrl.API_BASE_URL + pic, status);
    }
}
