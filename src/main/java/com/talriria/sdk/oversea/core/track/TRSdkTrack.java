/*
 * Sends tracking events either to one channel's "TRACK" component or to every channel TSdkCore
 * lists for tracking. getInstance lazily creates one shared instance under the class lock. Each
 * event builds its components through ComponentFactory and passes them the context from
 * ContextUtils.
 */
package com.talriria.sdk.oversea.core.track;

import com.talriria.sdk.oversea.core.channel.ComponentFactory;
import com.talriria.sdk.oversea.core.channel.TRChannelType;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.utils.ContextUtils;

import java.util.Map;

public class TRSdkTrack {
  private static TRSdkTrack mInstance;

  private TRSdkTrack() {
  }

  public static TRSdkTrack getInstance() {
    synchronized (TRSdkTrack.class) {
      if (mInstance == null) {
        mInstance = new TRSdkTrack();
      }
      return mInstance;
    }
  }

  /**
   * 所有渠道埋点上传
   */
  private void channelTrack(String eventName, Map<String, Object> keyValue) {
    // Only the map's keys are used, and each key is taken as a channel name.
    Map<String, ?> channels = TSdkCore.getInstance().getChannelsFor("TRACK");
    for (String key : channels.keySet()) {
      TRAbsTrack tr = (TRAbsTrack) ComponentFactory.createComponent(key, "TRACK");
      tr.eventTracking(ContextUtils.getContext(), eventName, keyValue);
    }
  }

  public void eventTracking(TRChannelType type, String eventName, Map<String, Object> keyValue) {
    if (type == TRChannelType.AllChannel) {
      channelTrack(eventName, keyValue);
    } else {
      TRAbsTrack tr = (TRAbsTrack) ComponentFactory.createComponent(type.getChannel(), "TRACK");
      if (tr != null) {
        tr.eventTracking(ContextUtils.getContext(), eventName, keyValue);
      }
    }
  }
}
