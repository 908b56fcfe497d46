/*
 * Manages role images for the current account through the SDK server and Glide. queryRoleImage and
 * uploadRoleImage both read the uid from AccountManager's login and post the same role, product
 * and server fields. They hand the response to RoleImageDownloadCallback or
 * RoleImageUploadCallback, which notify the caller's TSdkFileCallback. loadRoleImage skips the
 * server query and builds the image URL itself from the ids. clearCache empties Glide's memory and
 * disk caches.
 */
package com.talriria.sdk.oversea.core.manager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.talriria.sdk.oversea.core.api.TSdkFileCallback;
import com.talriria.sdk.oversea.core.common.entity.LoginData;
import com.talriria.sdk.oversea.core.http.ApiClient;
import com.talriria.sdk.oversea.core.http.ApiUrl;
import com.talriria.sdk.oversea.core.utils.LogUtils;

import java.io.File;
import java.util.HashMap;

/**
 * 角色图像的管理器
 *
 */
public class RoleImageManager {

    /**
     * Holds the callback from the last queryRoleImage call. A later call overwrites it.
     */
    private static RoleImageManager instance;
    private TSdkFileCallback callback;

    /**
     * The constructor creates a Handler bound to the calling thread's Looper, so the first
     * getInstance call must come from a thread that has one, such as the main thread, or the
     * Handler constructor throws.
     */
    private RoleImageManager() {
        new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                if (message.what == 1) {
                    String path = (String) message.obj;
                    if (!TextUtils.isEmpty(path)) {
                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                        if (RoleImageManager.this.callback != null) {
                            RoleImageManager.this.callback.onLoad(bitmap, 1, "get success");
                        }
                    }
                }
            }
        };
    }

    /**
     * The check and creation happen under the class lock, so concurrent first calls create only
     * one instance.
     */
    public static RoleImageManager getInstance() {
        synchronized (RoleImageManager.class) {
            if (instance == null) {
                instance = new RoleImageManager();
            }
            return instance;
        }
    }

    public void clearCache(final Activity activity) {
        Glide.get(activity).clearMemory();  //清除内存缓存（必须在UI线程中调用）
        // Glide requires disk-cache clearing off the main thread, so it runs on a new thread;
        // clearCache returns before the disk cache is actually cleared.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(activity).clearDiskCache();
            }
        }).start();
    }

    /**
     * 下载角色图像
     *
     * @param activity 页面
     * @param pid      产品id
     * @param sid      服务器id
     * @param rid      角色id
     * @param callback 响应回调
     */
    public void queryRoleImage(final Activity activity, int pid, int sid, String rid, TSdkFileCallback callback) {
        // Requires a current login. A null LoginData throws here before any request is sent.
        LoginData loginData = AccountManager.getInstance().getLoginData();
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", loginData.getUid());
        params.put("role_id", rid);
        // Ids are sent as decimal strings, and type is fixed at "0" for both query and upload.
        params.put("p_id", pid + "");
        params.put("s_id", sid + "");
        params.put("type", "0");
        // Stored before the request is posted; the same callback is also given to
        // RoleImageDownloadCallback, which is what reports the result.
        this.callback = callback;
        ApiClient.getInstance().postForm(ApiUrl.API_DOWNLOAD_IMG, params,
                new RoleImageDownloadCallback(this, activity, callback));
    }

    /**
     * 上传角色图像
     *
     * @param activity 页面
     * @param pid      产品id
     * @param sid      服务器id
     * @param rid      角色id
     * @param file     上传的文件
     * @param callback 响应回调
     */
    public void uploadRoleImage(final Activity activity, int pid, int sid, String rid, File file, final TSdkFileCallback callback) {
        // As in queryRoleImage, a login must exist, because getUid is called on the result at
        // once.
        LoginData loginData = AccountManager.getInstance().getLoginData();
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", loginData.getUid());
        params.put("role_id", rid);
        params.put("p_id", pid + "");
        params.put("s_id", sid + "");
        params.put("type", "0");
        ApiClient.getInstance().uploadFile(ApiUrl.API_UPLOAD_IMG, params, file,
                new RoleImageUploadCallback(this, callback, activity));
    }

    /**
     * 加载网络角色图片
     *
     * @param activity     页面
     * @param pid          产品id
     * @param sid          服务器id
     * @param lastRid      角色id
     * @param fileCallback 响应回调
     */
    public void loadRoleImage(final Activity activity, int pid, int sid,
                              String lastRid, final TSdkFileCallback fileCallback) {
        // The path is derived from the ids alone; for example, pid 3, sid 7 and lastRid r9 give
        // API_BASE_URL + /upload/images/3/7/3_7_r9.jpg.
        String url = ApiUrl.API_BASE_URL + "/upload/images/" + pid + "/" + sid + "/" + pid +
                "_" + sid + "_" + lastRid + ".jpg";
        LogUtils.d("role url->" + url);
        Glide.with(activity).asBitmap().load(url)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        e.printStackTrace();
                        LogUtils.d("getRoleImg 返回错误" + e.getMessage());
                        if (fileCallback != null) {
                            fileCallback.onFail(e.getMessage());
                        }
                        // Returning false in both listener methods lets Glide continue its normal
                        // handling, so the target below still receives the bitmap on success.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                if (fileCallback != null) {
                    // queryRoleImage passes the server's status and remark, but this path always
                    // reports status 1 with the fixed remark get success.
                    fileCallback.onLoad(resource, 1, "get success");
                }
            }
        });
    }

}
