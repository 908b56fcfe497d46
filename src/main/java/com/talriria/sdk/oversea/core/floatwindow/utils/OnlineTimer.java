package com.talriria.sdk.oversea.core.floatwindow.utils;

import android.os.Handler;
import android.os.Message;

import com.talriria.sdk.oversea.core.common.entity.LoginDate;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.manager.AccountManager;
import com.talriria.sdk.oversea.core.manager.TrackManager;
import com.talriria.sdk.oversea.core.utils.LogUtils;

import java.util.HashMap;

/**
 * 类注释 :在线时长工具类
 */

public class OnlineTimer {
    // 已在线时长
    private static int elapsedSeconds;
    // 计时状态 1开始 0暂停 -1结束
    private static int serviceState = -1;
    private static OnlineTimer instance;
    private String tag = "OnlineTimeUtils";

    private OnlineTimer() {
    }

    public static OnlineTimer getInstance() {
        synchronized (OnlineTimer.class) {
            if (instance == null) {
                instance = new OnlineTimer();
            }
            return instance;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (serviceState == 1) {
                        if (elapsedSeconds == 300) {
                            // 5min-1
                            reportOnlineEvent(1);
                        } else if (elapsedSeconds == 600) {
                            // 10min-2
                            reportOnlineEvent(2);
                        } else if (elapsedSeconds == 1200) {
                            // 20min-3
                            reportOnlineEvent(3);
                        } else if (elapsedSeconds == 1800) {
                            // 30min-4
                            reportOnlineEvent(4);
                        }
                        elapsedSeconds++;
                        // 超过30min自动停止计时
                        if (elapsedSeconds <= 1800) {
                            // 每隔一秒发消息
                            handler.sendEmptyMessageDelayed(1, 1000);
                            return;
                        }
                    } else if (serviceState == 0) {
                        // 暂停计时
                        handler.sendEmptyMessage(2);
                        return;
                    }
                    handler.sendEmptyMessage(3);
                    break;
                case 2:
                    LogUtils.d(tag, "计时暂停");
                    // 暂停
                    break;
                case 3:
                    LogUtils.d(tag, "计时结束");
                    elapsedSeconds = 0;
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 上次登录用户信息 用作上报
     */
    private void reportOnlineEvent(int type) {
        LogUtils.d(tag, "上报在线事件 type=" + type);
        LoginDate date = AccountManager.getInstance().getLoginData();
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", date.getUid());
        switch (type) {
            case 1:
                // 5min
                TrackManager.getInstance().trackAllChannelEvent("retain_5min", map);
                break;
            case 2:
                // 10min
                TrackManager.getInstance().trackAllChannelEvent("retain_10min", map);
                break;
            case 3:
                // 20min
                TrackManager.getInstance().trackAllChannelEvent("retain_20min", map);
                break;
            case 4:
                // 30min
                TrackManager.getInstance().trackAllChannelEvent("retain_30min", map);
                break;
        }
    }

    /**
     * 停止定时服务
     * 1 -> 继续计时
     * 0 -> 暂停计时
     */
    public void stopService(int isContinue) {
        LogUtils.d(tag, "stopService");
        serviceState = isContinue;
        if (isContinue == 1) {
            // 继续计时: a paused loop has ended, so one tick starts it again
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    /**
     * 开启定时服务
     */
    public void startService() {
        LogUtils.d(tag, "startService");
        if (!TSdkCore.getInstance().loggedIn) {
            elapsedSeconds = -1;
            serviceState = -1;
            return;
        }
        serviceState = 1;
        LogUtils.d(tag, "开始计时");
        // 延时发消息 (a resume without a stop must not start a second loop)
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 1000);
    }
}
