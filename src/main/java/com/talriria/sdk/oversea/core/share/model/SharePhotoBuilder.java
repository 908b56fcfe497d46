/*
 * Fluent builder for photo share content: setPhotoUri stores the URI, and build copies it into a
 * new TRSharePhotoContent.
 */
package com.talriria.sdk.oversea.core.share.model;

import android.net.Uri;

/**
 * 分享图片 Builder
 */
public class SharePhotoBuilder
    extends TRShareContent.Builder<TRSharePhotoContent, SharePhotoBuilder> {

  public Uri photoUri;

  @Override public TRSharePhotoContent build() {
    return new TRSharePhotoContent(this);
  }

  /**
   * 设置图片地址
   */
  public SharePhotoBuilder setPhotoUri(Uri photoUri) {
    this.photoUri = photoUri;
    return this;
  }
}
