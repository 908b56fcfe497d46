package com.talriria.sdk.oversea.core.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.http.ApiClient;
import com.talriria.sdk.oversea.core.http.ApiUrl;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseData;
import com.talriria.sdk.oversea.core.manager.AccountManager;
import com.talriria.sdk.oversea.core.manager.FloatWindowManager;
import com.talriria.sdk.oversea.core.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class PollingService extends Service {
  private Handler handler;

  public PollingService() {
    // The handler is bound to the main looper so that showing the red dot runs on the UI
    // thread, even though the poll result arrives off it.
    handler = new Handler(Looper.getMainLooper()) {
      @Override
      public void handleMessage(Message msg) {
        switch (msg.what) {
          case 1:
            FloatWindowManager.getInstance().setRedDotVisible(true);
        }
      }
    };
  }

  public IBinder onBind(Intent intent) {
    return null;
  }

  public void onCreate() {
    LogUtils.d("PollingService onCreate()");
  }

  public void onDestroy() {
    super.onDestroy();
    System.out.println("Service:onDestroy");
  }

  /**
   * Every start command spawns a new PollingThread, so starting the service repeatedly sends one
   * request per start.
   */
  public void onStart(Intent intent, int startId) {
    LogUtils.d("PollingService onStart()");
    new PollingThread().start();

  }

  class PollingThread extends Thread {

    @Override
    public void run() {
      LogUtils.d("Polling...");
      HashMap<String, String> params = new HashMap<>();
      params.put("p_id", "" + TSdkCore.getInstance().productId);
      // getLoginData() is dereferenced directly, so a login record must already exist before this
      // service is started.
      params.put("uid", AccountManager.getInstance().getLoginData().getUid());

      ApiClient.getInstance().postRaw(ApiUrl.API_MSG_REFRESH,
          params, new ApiCallback() {
            @Override public void onFailure(Throwable e) {

            }

            // Only ret == 1 posts message 1, which shows the red dot. Any other ret value,
            // and any failure, leaves it unchanged.
            @Override public void onSuccess(int statusCode, ResponseData responseData) {
              if (responseData.getRet() == 1) {
                //发送消息
                handler.sendEmptyMessage(1);
              }
            }
          });
    }
  }
}
