package com.talriria.sdk.oversea.core.share;

/**
 * 分享类型
 *
 * @see com.talriria.sdk.oversea.core.share.model.TRShareContent
 */
public class ShareType {

  /** URL链接分享 */
  public static final int SHARE_URL = 1;
  /** 图片分享 */
  public static final int SHARE_IMAGE = 1 << 1;
  /**视频分享*/
  public static final int SHARE_VIDEO = 3;
}
