/*
 * Base for share content types and their builders; the generic parameters pair each content class
 * with the builder whose build returns it.
 */
package com.talriria.sdk.oversea.core.share.model;

/**
 * 分享内容基类
 */
public abstract class TRShareContent<P extends TRShareContent, B extends TRShareContent.Builder> {

  protected TRShareContent(Builder builder) {

  }

  public static abstract class Builder<P extends TRShareContent, B extends Builder> {

    public abstract P build();
  }
}
