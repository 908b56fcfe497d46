/*
 * Fluent builder for link share content: setLinkUri stores the URI, and build copies it into a new
 * TRShareLinkContent.
 */
package com.talriria.sdk.oversea.core.share.model;

import android.net.Uri;

public class ShareLinkBuilder
    extends TRShareContent.Builder<TRShareLinkContent, ShareLinkBuilder> {

  public Uri linkUri;

  @Override public TRShareLinkContent build() {
    return new TRShareLinkContent(this);
  }

  /**
   * 设置分享链接
   */
  public ShareLinkBuilder setLinkUri(Uri linkUri) {
    this.linkUri = linkUri;
    return this;
  }
}
