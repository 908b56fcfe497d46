/*
 * Base class for channel tracking components; both methods are empty defaults that subclasses
 * override to set up tracking and record named events.
 */
package com.talriria.sdk.oversea.core.track;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public abstract class TRAbsTrack {
  /**
   * 统计初始化.
   */
  public void init(Activity activity) {
  }

  /**
   * 添加统计事件
   */
  public void eventTracking(Context context, String eventName, Map<String, Object> map) {
  }
}
