/*
 * Handles the server's answer to a role-image upload and forwards every result for the caller to
 * the UI thread through activity.runOnUiThread. It uses UploadSuccessRunnable, UploadFailRunnable
 * or UploadErrorRunnable for this. Toasts are shown directly for transport errors and non-1 ret
 * values. The runnables are posted only when a fileCallback exists, which is why they can call it
 * without checking.
 */
package com.talriria.sdk.oversea.core.manager;

import android.app.Activity;

import com.talriria.sdk.oversea.core.api.TSdkFileCallback;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseData;
import com.talriria.sdk.oversea.core.utils.LogUtils;
import com.talriria.sdk.oversea.core.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传角色图片的回调
 *
 */
class RoleImageUploadCallback extends ApiCallback {
    final TSdkFileCallback fileCallback;
    final Activity activity;

    RoleImageUploadCallback(RoleImageManager manager, TSdkFileCallback fileCallback, Activity activity) {
        this.fileCallback = fileCallback;
        this.activity = activity;
    }

    @Override
    public void onUIProgress(int progress) {
        // Progress goes to ApiCallback's own handling with no extra work.
        super.onUIProgress(progress);
    }

    @Override
    public void onFailure(Throwable e) {
        ToastUtils.showShort(e.getMessage());
        if (fileCallback != null) {
            activity.runOnUiThread(new UploadErrorRunnable(this, e));
        }
    }

    @Override
    public void onSuccess(int code, final ResponseData responseData) {
        if (responseData.getRet() == 1) {
            try {
                JSONObject jsonObject = new JSONObject(responseData.getData());
                final String pic = jsonObject.optString("pic");
                final int status = jsonObject.optInt("status");
                LogUtils.d("pic -->" + pic + "\nstatus -->" + status);
                if (fileCallback != null) {
                    activity.runOnUiThread(new UploadSuccessRunnable(this, pic, status));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A malformed payload is handled as a transport failure, so it gets the same toast
                // and UploadErrorRunnable path.
                onFailure(e);
            }
        } else {
            ToastUtils.showShort(responseData.getMsg());
            if (fileCallback != null) {
                activity.runOnUiThread(new UploadFailRunnable(this, responseData));
            }
        }
    }
}
