/*
 * Shares a link, photo or video to Facebook through the SDK's ShareDialog and reports to an SDK
 * callback. The codes are 3001 on success, 3003 on cancel or error, 3004 when the dialog cannot
 * show that content, and 3002 for an unknown type. share is the entry point: it checks the current
 * access token and runs a login first if the token has expired. It then dispatches by content type
 * to a builder that registers result handlers and shows the dialog. All dialogs use one request
 * code, which the constructor routes from TLCallbackManager into the inherited callbackManager.
 */
package com.talriria.sdk.oversea.facebook.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;
import com.talriria.sdk.oversea.core.api.InternalAPI;
import com.talriria.sdk.oversea.core.api.SDKResult;
import com.talriria.sdk.oversea.core.api.TSdkCallback;
import com.talriria.sdk.oversea.core.callback.Callback;
import com.talriria.sdk.oversea.core.callback.RequestCodeOffset;
import com.talriria.sdk.oversea.core.callback.TLCallbackManager;
import com.talriria.sdk.oversea.core.manager.TrackManager;
import com.talriria.sdk.oversea.core.share.model.TRShareContent;
import com.talriria.sdk.oversea.core.share.model.TRShareLinkContent;
import com.talriria.sdk.oversea.core.share.model.TRSharePhotoContent;
import com.talriria.sdk.oversea.core.share.model.TRShareVideoContent;
import com.talriria.sdk.oversea.core.utils.LogUtils;
import com.talriria.sdk.oversea.facebook.core.FacebookCoreBase;
import com.talriria.sdk.oversea.facebook.login.TRFacebookLogin;

import java.util.HashMap;

public class FacebookShareImpl extends FacebookCoreBase {

    private String logTag = "TRFacebookShareImpl :";
    private static FacebookShareImpl instance = null;

    /**
     * Comes from the SDK's own offset table. It keys both the TLCallbackManager entry and each
     * dialog's registration, so share results come back to this class.
     */
    private static final int shareRequestCode = RequestCodeOffset.FBShare.toRequestCode();

    private FacebookShareImpl() {
        // Forwards share activity results to the inherited callbackManager, where every dialog
        // below registers its handler. This runs once, when the singleton is built.
        TLCallbackManager.getInstance().registerCallbackImpl(shareRequestCode, new Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                return callbackManager.onActivityResult(shareRequestCode,resultCode, data);
            }
        });
    }

    public static FacebookShareImpl getInstance() {
        // Locking on the class stops concurrent first calls from building a second instance, which
        // would register the request code twice.
        synchronized (FacebookShareImpl.class) {
            if (instance == null) {
                instance = new FacebookShareImpl();
            }
            return instance;
        }
    }


    /**
     * Builds single-photo content from the image URI and shows it in a share dialog. When the
     * dialog cannot show photo content, the caller gets 3004 and no dialog appears.
     */
    private void sharePhoto(Activity activity,  Uri imageUrl, final TSdkCallback shareCallback) {
        if (ShareDialog.canShow(SharePhotoContent.class)) {
            LogUtils.d(this.logTag, "Share photo to Facebook");
            // 创建带有图片Uri的SharePhoto。
            SharePhoto photo = new SharePhoto.Builder()
                    .setImageUrl(imageUrl)
                    .build();

            // 创建分享帖子，添加该照片。
            SharePhotoContent content = new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .build();

            // 创建分享对话框。
            ShareDialog shareDialog = new ShareDialog(activity);
            // Passing shareRequestCode makes the dialog start its activity with the code the
            // constructor registered, so its result reaches this handler through
            // TLCallbackManager.
            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    if (shareCallback != null) {
                        // The Facebook result object is serialized to JSON as the data, and the
                        // share is then tracked as event type 1.
                        SDKResult sdkResult = new SDKResult(3001, new Gson().toJson(result), "Share to facebook success");
                        shareCallback.onResult(sdkResult);
                        TrackManager.getInstance().trackShareEvent(1, new HashMap<>());
                    }
                }

                @Override
                public void onCancel() {
                    if (shareCallback != null) {
                        // Cancel reports 3003 and tracks event type 2. Tracking, like the
                        // callback, happens only when a callback was supplied.
                        shareCallback.onResult(new SDKResult(3003, null, "Share user canceled."));
                        TrackManager.getInstance().trackShareEvent(2, new HashMap<>());
                    }
                }
                @Override
                public void onError(FacebookException error) {
                    if (shareCallback != null) {
                        shareCallback.onResult(new SDKResult(3003, null, String.format("Share to facebook error: %s", error.toString())));
                        TrackManager.getInstance().trackShareEvent(2, new HashMap<>());
                    }
                }
            }, shareRequestCode);

            // Showing is handed to InternalAPI.runOnUIThread. The handler above is already
            // registered by then, so no result can arrive before it.
            InternalAPI.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    shareDialog.show(content);
                }
            });
        } else {
            LogUtils.d(this.logTag + "You need to install Facebook app to share photo.");
            if (shareCallback != null) {
                shareCallback.onResult(new SDKResult(3004, null, "You need to install Facebook app to share photo."));
            }

        }
    }


    /**
     * Same flow as sharePhoto but for a link URL: 3001 with tracking on success, 3003 on cancel or
     * error, and 3004 when link content cannot be shown.
     */
    private void shareLink(Activity context, Uri contentUri, final TSdkCallback shareCallback) {
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(contentUri)
                    .build();

            ShareDialog shareDialog = new ShareDialog(context);
            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    if (shareCallback != null) {
                        SDKResult sdkResult = new SDKResult(3001, new Gson().toJson(result), "Share to facebook success");
                        shareCallback.onResult(sdkResult);
                        TrackManager.getInstance().trackShareEvent(1, new HashMap<>());
                    }
                }

                @Override
                public void onCancel() {
                    if (shareCallback != null) {
                        shareCallback.onResult(new SDKResult(3003, null, "Share user canceled."));
                        TrackManager.getInstance().trackShareEvent(2, new HashMap<>());
                    }
                }

                @Override
                public void onError(FacebookException error) {
                    if (shareCallback != null) {
                        shareCallback.onResult(new SDKResult(3003, null, String.format("Share to facebook error: %s", error.toString())));
                    }

                }
            }, shareRequestCode);
            // The link content is captured by the runnable and shown once the UI thread runs it.
            InternalAPI.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    shareDialog.show(linkContent);
                }
            });

        } else {
            if (shareCallback != null) {
                shareCallback.onResult(new SDKResult(3004, null, "You need to install Facebook app to share link."));
            }

        }

    }


    /**
     * The video is set as a local URL, so contentUri refers to media on the device rather than a
     * web address. The rest of the flow and the codes match sharePhoto.
     */
    private void shareVideo(Activity activity, Uri contentUri, final TSdkCallback shareCallback) {
        if (ShareDialog.canShow(ShareVideoContent.class)) {
            final ShareVideo video = new ShareVideo.Builder()
                    .setLocalUrl(contentUri)
                    .build();
            final ShareVideoContent content = new ShareVideoContent.Builder()
                    .setVideo(video)
                    .build();
            LogUtils.d(this.logTag, "Share video to facebook");
            ShareDialog shareDialog = new ShareDialog(activity);
            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    if (shareCallback != null) {

                        SDKResult sdkResult = new SDKResult(3001, new Gson().toJson(result), "Share to facebook success");
                        shareCallback.onResult(sdkResult);
                        TrackManager.getInstance().trackShareEvent(1, new HashMap<>());
                    }
                }

                @Override
                public void onCancel() {
                    if (shareCallback != null) {
                        shareCallback.onResult(new SDKResult(3003, null, "Share user canceled."));
                        TrackManager.getInstance().trackShareEvent(2, new HashMap<>());
                    }
                }

                @Override
                public void onError(FacebookException error) {
                    if (shareCallback != null) {
                        shareCallback.onResult(new SDKResult(3003, null, String.format("Share to facebook error: %s", error.toString())));
                        TrackManager.getInstance().trackShareEvent(2, new HashMap<>());
                    }

                }
            }, shareRequestCode);
            InternalAPI.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    shareDialog.show(content);
                }
            });

        } else {
            LogUtils.d(this.logTag + "You need to install Facebook app to share video.");
            if (shareCallback != null) {
                shareCallback.onResult(new SDKResult(3004, null, "You need to install Facebook app to share video."));
            }
        }
    }

    /**
     * With a token that has not expired, content is shared directly; otherwise a login is run
     * first and the share proceeds only on login code 2001.
     */
    public void share(final Activity activity, final TRShareContent content, final TSdkCallback shareCallback) {
        // A valid token skips login. The check reads the SDK-wide current token, so a token from
        // any earlier login counts.
        if (!this.isTokenExpired()) {
            shareContent(activity, content, shareCallback);
        } else {
            // A new TRFacebookLogin goes through the FacebookLoginImpl singleton, whose login
            // drops the current session and answers with 2001, 2002 or 2003.
            new TRFacebookLogin().login(activity, new TSdkCallback() {
                @Override
                public void onResult(SDKResult sdkResult) {
                    int code = sdkResult.code;
                    // Login 2003 becomes share 3003 "canceled", and any other code besides 2001
                    // becomes 3003 "failed". For example, a login error 2002 reports failure and
                    // nothing is shared.
                    if (code != 2001) {
                        if (code != 2003) {
                            if (shareCallback != null) {
                                shareCallback.onResult(new SDKResult(3003, null, "Share to facebook failed: login to facebook failed.."));
                            }
                        } else if (shareCallback != null) {
                            shareCallback.onResult(new SDKResult(3003, null, "Share user canceled."));
                        }
                    } else {
                        // Content reaches the per-type dispatcher only after login succeeds, using
                        // the activity captured from the outer call.
                        shareContent(activity, content, shareCallback);
                    }
                }
            });
        }
    }



    /**
     * Picks the share path by the content's runtime type, checked in the order link, photo, video.
     * Anything else, including null, gets 3002.
     */
    private void shareContent(final Activity activity, final TRShareContent shareContent, final TSdkCallback shareCallback) {
        if (shareContent instanceof TRShareLinkContent) {
            shareLink(activity, ((TRShareLinkContent)shareContent).getLinkUri(), shareCallback);
        } else if (shareContent instanceof  TRSharePhotoContent) {
            sharePhoto(activity, ((TRSharePhotoContent) shareContent).getPhotoUri(), shareCallback);
        } else if (shareContent instanceof TRShareVideoContent) {
            shareVideo(activity, ((TRShareVideoContent) shareContent).getVideoUri(), shareCallback);
        } else {
            if (shareCallback != null) {
                shareCallback.onResult(new SDKResult(3002, null, "Unknown share type."));
            }

        }
    }


}
