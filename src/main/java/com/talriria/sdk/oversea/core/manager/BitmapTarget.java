/*
 * Glide target that carries the status and remark from a role-image query response and, once the
 * bitmap is decoded, passes all three to the download callback's fileCallback.
 */
package com.talriria.sdk.oversea.core.manager;

import android.graphics.Bitmap;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.talriria.sdk.oversea.core.utils.LogUtils;

class BitmapTarget extends SimpleTarget<Bitmap> {
    final int status;
    final String remark;
    final RoleImageDownloadCallback outer;

    BitmapTarget(RoleImageDownloadCallback outer, int status, String remark) {
        this.status = status;
        this.remark = remark;
        this.outer = outer;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        LogUtils.d("执行onResourceReady");
        // With a null fileCallback the bitmap is dropped silently.
        if (outer.fileCallback != null) {
            LogUtils.d("callback != null");
            //resource, status, remark
            outer.fileCallback.onLoad(resource, status, remark);
        }
    }
}
