/*
 * Immutable link share content whose URI is copied from a ShareLinkBuilder at construction and
 * exposed through getLinkUri.
 */
package com.talriria.sdk.oversea.core.share.model;

import android.net.Uri;

/**
 * 分享链接内容实体
 */
public class TRShareLinkContent
    extends TRShareContent<TRShareLinkContent, ShareLinkBuilder> {

  private final Uri linkUri;

  protected TRShareLinkContent(ShareLinkBuilder builder) {
    super(builder);
    this.linkUri = builder.linkUri;
  }

  /**
   * 获取分享的链接
   */
  public Uri getLinkUri() {
    return linkUri;
  }
}
