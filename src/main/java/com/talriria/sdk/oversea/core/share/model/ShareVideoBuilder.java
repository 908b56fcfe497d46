/*
 * Fluent builder for video share content. Each setter stores one value in a public field and
 * returns this, so calls chain. build passes the builder to TRShareVideoContent, which copies the
 * title, description and video URI.
 */
package com.talriria.sdk.oversea.core.share.model;

import android.net.Uri;

/**
 * 分享视频 Builder
 */
public class ShareVideoBuilder
    extends TRShareContent.Builder<TRShareVideoContent, ShareVideoBuilder> {

  /**
   * The video URI: setVideoUri writes it, and TRShareVideoContent reads it.
   */
  public Uri videoUri;
  public String contentTitle;
  public String contentDescription;

  @Override public TRShareVideoContent build() {
    return new TRShareVideoContent(this);
  }

  public ShareVideoBuilder setContentDescription(String contentDescription) {
    this.contentDescription = contentDescription;
    return this;
  }

  public ShareVideoBuilder setContentTitle(String contentTitle) {
    this.contentTitle = contentTitle;
    return this;
  }

  /**
   * 设置视频地址
   */
  public ShareVideoBuilder setVideoUri(Uri videoUri) {
    this.videoUri = videoUri;
    return this;
  }
}
