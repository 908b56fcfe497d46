/*
 * Routes a share request to the share component of the named channel. getInstance lazily creates
 * one shared instance under the class lock, and share asks ComponentFactory for that channel's
 * "SHARE" component.
 */
package com.talriria.sdk.oversea.core.share;

import android.app.Activity;

import com.talriria.sdk.oversea.core.api.TSdkCallback;
import com.talriria.sdk.oversea.core.channel.ComponentFactory;
import com.talriria.sdk.oversea.core.share.model.TRShareContent;

/**
 * 渠道分享逻辑实现
 */
public class TRSdkShare {


  private static TRSdkShare mInstance;

  private TRSdkShare() {

  }

  public static TRSdkShare getInstance() {
    synchronized (TRSdkShare.class) {
      if (mInstance == null) {
        mInstance = new TRSdkShare();
      }
      return mInstance;
    }
  }

  /**
   * SDK 分享
   * @param activity 必须的 {@link Activity} 对象来启动渠道分享Activity
   * @param channel 渠道
   * @param shareContent 分享内容实体类对象 {@link com.talriria.sdk.oversea.core.share.model.TRShareContent}
   * @param callback 分享结果回调监听接口
   */
  public void share(Activity activity, String channel, TRShareContent shareContent,
      TSdkCallback callback) {
    TRAbsShare shareImpl = (TRAbsShare) ComponentFactory.createComponent(channel, "SHARE");
    // With no component for the channel, the request is dropped and the callback is never called.
    if (shareImpl != null) {
      shareImpl.share(activity, shareContent, callback);
    }
  }
}
