/*
 * Immutable video share content built from a ShareVideoBuilder. The constructor copies the title,
 * description and video URI from the builder's public fields, so any field left unset on the
 * builder is null here. The getters return those copies.
 */
package com.talriria.sdk.oversea.core.share.model;

import android.net.Uri;

/**
 * 分享视频内容实体
 */
public class TRShareVideoContent
    extends TRShareContent<TRShareVideoContent, ShareVideoBuilder> {

  private final String contentDescription;
  private final String contentTitle;
  private final Uri videoUri;

  /**
   * videoUri comes from the builder's videoUri field, which setVideoUri fills.
   */
  protected TRShareVideoContent(ShareVideoBuilder builder) {
    super(builder);
    this.contentTitle = builder.contentTitle;
    this.contentDescription = builder.contentDescription;
    this.videoUri = builder.videoUri;
  }

  public String getContentDescription() {
    return contentDescription;
  }

  public String getContentTitle() {
    return contentTitle;
  }

  /**
   * 获取视频地址
   */
  public Uri getVideoUri() {
    return videoUri;
  }
}
