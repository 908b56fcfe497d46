/*
 * Counts down to a fixed opening time on IntentService's worker thread and reports progress
 * through local broadcasts. onStartCommand fills startTime and targetTimeMillis before the intent
 * is queued. onHandleIntent then broadcasts the formatted remaining time once per second until the
 * target passes. Listeners receive action "action_count_down" with an int "status" and a string
 * "time".
 */
package com.talriria.sdk.oversea.core.service;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talriria.sdk.oversea.core.utils.LogUtils;
import com.talriria.sdk.oversea.core.utils.TimeUtils;

/**
 * 倒计时服务
 */
public class CountdownService extends IntentService {

  private LocalBroadcastManager broadcastManager;
  private long targetTimeMillis;
  private String startTime;

  public CountdownService() {
    super("CountdownService");
  }

  @Override public void onCreate() {
    super.onCreate();
    broadcastManager = LocalBroadcastManager.getInstance(CountdownService.this);
    LogUtils.d("CountdownService", "启动倒计时");
  }

  @Override public void onDestroy() {
    super.onDestroy();
  }

  @Override protected void onHandleIntent(Intent intent) {
    try {
      long nowTime = System.currentTimeMillis();
      LogUtils.d("CountdownService", "当前时间 ：" + nowTime);
      // If the target has already passed, the loop body never runs and only the final status 1
      // broadcast goes out. An interrupt skips that final broadcast too.
      while (targetTimeMillis - nowTime > 0) {
        String countdown = TimeUtils.formatCountdown(startTime, 4);
        LogUtils.d("CountdownService", "剩余时间 ：" + countdown);
        sendCountDownBroadcast(0, countdown);

        Thread.sleep(1000);
        nowTime = System.currentTimeMillis();
      }
      sendCountDownBroadcast(1, "0");
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }

  /**
   * Both fields must be set before calling super, because super queues the intent whose handling
   * reads them on the worker thread.
   */
  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    startTime =  "2023-03-15 10:55:00";
    targetTimeMillis = TimeUtils.parseToMillis("2023-03-15 10:55:00");
    LogUtils.d("CountdownService", "开服时间 ：" + startTime + "转化成long :" + targetTimeMillis);
    return super.onStartCommand(intent, flags, startId);
  }

  private void sendCountDownBroadcast(int status, String count) {
    Intent intent = new Intent("action_count_down");
    intent.putExtra("status", status);
    intent.putExtra("time", count);
    broadcastManager.sendBroadcast(intent);
  }
}
