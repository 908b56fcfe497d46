/*
 * Handles the server's answer to a role-image query. On ret 1 it reads the relative picture path,
 * status and remark, prefixes the path with API_BASE_URL and has Glide download it into a
 * BitmapTarget. That target later delivers the bitmap together with the status and remark. On any
 * other ret it shows the server msg as a toast and reports it through onFail.
 */
package com.talriria.sdk.oversea.core.manager;

import android.app.Activity;

import com.bumptech.glide.Glide;
import com.talriria.sdk.oversea.core.api.TSdkFileCallback;
import com.talriria.sdk.oversea.core.http.ApiUrl;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseData;
import com.talriria.sdk.oversea.core.utils.LogUtils;
import com.talriria.sdk.oversea.core.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载角色图片的回调
 *
 */
class RoleImageDownloadCallback extends ApiCallback {
    final Activity activity;
    final TSdkFileCallback fileCallback;

    RoleImageDownloadCallback(RoleImageManager manager, Activity activity, TSdkFileCallback fileCallback) {
        this.activity = activity;
        this.fileCallback = fileCallback;
    }

    @Override
    public void onFailure(Throwable e) {
        // Transport failures show a toast even when no fileCallback is set.
        ToastUtils.showShort(e.getMessage());
        if (fileCallback != null) {
            fileCallback.onFail(e.getMessage());
        }
    }

    @Override
    public void onSuccess(int code, ResponseData responseData) {
        if (responseData.getRet() == 1) {
            try {
                JSONObject jsonObject = new JSONObject(responseData.getData());
                String pic = jsonObject.optString("pic");
                int status = jsonObject.optInt("status");
                String remark = jsonObject.optString("remark");
                LogUtils.d("pic -->" + ApiUrl.API_BASE_URL + pic + "\nstatus -->" + status + "\n+remark:" + remark);
                String url = ApiUrl.API_BASE_URL + pic;
                // Glide.with(activity) ties the download to the activity's lifecycle; a missing
                // pic leaves the URL as the bare base address.
                Glide.with(activity).asBitmap().load(url).into(new BitmapTarget(this, status, remark));
            } catch (JSONException e) {
                // A malformed payload is only logged, so the caller receives neither onLoad nor
                // onFail for this request.
                e.printStackTrace();
                LogUtils.d("报错=" + e.getMessage());
            }
        } else {
            ToastUtils.showShort(responseData.getMsg());
            if (fileCallback != null) {
                fileCallback.onFail(responseData.getMsg());
            }
        }

    }

}
