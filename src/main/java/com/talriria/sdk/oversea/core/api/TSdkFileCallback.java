/*
 * onFail carries a message, onLoad a Bitmap with status and remark, and onSuccess a url with a
 * status.
 */
package com.talriria.sdk.oversea.core.api;

import android.graphics.Bitmap;

/**
 * 角色头像上传/下载回调
 */
public interface TSdkFileCallback {
    void onFail(String msg);

    void onLoad(Bitmap bitmap, int status, String remark);

    void onSuccess(String url, int status);
}
