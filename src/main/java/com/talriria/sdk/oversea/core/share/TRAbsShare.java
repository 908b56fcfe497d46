package com.talriria.sdk.oversea.core.share;

import android.app.Activity;

import com.talriria.sdk.oversea.core.api.TSdkCallback;
import com.talriria.sdk.oversea.core.share.model.TRShareContent;

/**
 * 渠道分享逻辑抽象类
 */
public abstract class TRAbsShare {


  /**
   * SDK 分享
   *
   * @param activity 必须的 {@link Activity} 对象来启动渠道分享Activity
   * @param shareContent 分享内容实体类对象 {@link com.talriria.sdk.oversea.core.share.model.TRShareContent}
   * @param callback 分享结果回调监听接口 {@link TSdkCallback}
   */
  public void share(Activity activity, TRShareContent shareContent, TSdkCallback callback) {

  }

}
