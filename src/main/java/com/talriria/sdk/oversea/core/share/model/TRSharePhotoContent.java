/*
 * Immutable photo share content whose URI is copied from a SharePhotoBuilder at construction, so
 * later builder changes do not reach it.
 */
package com.talriria.sdk.oversea.core.share.model;

import android.net.Uri;

/**
 * 分享图片内容实体
 */
public class TRSharePhotoContent
    extends TRShareContent<TRSharePhotoContent, SharePhotoBuilder> {

  private final Uri photoUri;

  protected TRSharePhotoContent(SharePhotoBuilder builder) {
    super(builder);
    this.photoUri = builder.photoUri;
  }

  /**
   * 获取分享的图片地址
   */
  public Uri getPhotoUri() {
    return photoUri;
  }
}
