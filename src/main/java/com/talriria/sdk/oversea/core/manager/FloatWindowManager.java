/*
 * Owns the SDK's single floating ball overlay and turns taps on its menu into screens, dialogs and
 * tracking events. init must run first. It builds the FloatBallView, wires the action listener and
 * starts the orientation listener, and each public method after it does nothing while floatView is
 * still null. When the device rotates, a visible ball is moved back to the left edge at half the
 * screen height. release stops the listener and hides the ball, recording in wasFloatShown whether
 * it was visible; wasShownBeforeHide reports that flag so the caller can bring the ball back with
 * showFloatIfHidden.
 */
package com.talriria.sdk.oversea.core.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.OrientationEventListener;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.talriria.sdk.oversea.core.api.PayInfo;
import com.talriria.sdk.oversea.core.api.SDKResult;
import com.talriria.sdk.oversea.core.api.TRFunctionViewType;
import com.talriria.sdk.oversea.core.api.TSdkCallback;
import com.talriria.sdk.oversea.core.channel.TRChannelType;
import com.talriria.sdk.oversea.core.common.entity.LoginData;
import com.talriria.sdk.oversea.core.common.entity.OrderData;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.activity.TRFloatWindowActivity;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.activity.WebActivity;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.CustomerServiceDialog;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.GiftListDialog;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.utils.LogUtils;
import com.talriria.sdk.oversea.core.utils.ScreenUtils;
import com.talriria.sdk.oversea.core.utils.ToastUtils;

import java.util.HashMap;

import app.floatwindow.ball.FloatBallView;
import app.sdk.dialog.StrategyDialog;
import app.state.GlobalState;

/**
 * 负责悬浮球界面的相关操作
 */
public class FloatWindowManager {

    /**
     * Created lazily by getInstance and never reset here, so init and release always act on the
     * same object.
     */
    private static FloatWindowManager instance;
    /**
     * Set by init and used to launch every intent; action type 1 casts it to Activity, so init
     * needs an Activity here.
     */
    private Context context;
    private FloatBallView floatView;
    /**
     * release sets this: true if the ball was visible at that moment, false otherwise, so a second
     * release after hiding resets it to false.
     */
    public boolean wasFloatShown;
    private OrientationEventListener orientationListener;
    /**
     * Holds a configuration orientation constant, not sensor degrees, so only a real
     * portrait/landscape switch counts as a change.
     */
    private int lastOrientation;

    private FloatWindowManager() {

    }

    /**
     * jump to url
     *
     * @param url
     * @param appUrl
     * @param type  type:1-open url in web view, 2-open appUrl in the Facebook app;
     */
    private void jumpWebView(String url, String appUrl, int type) {
        LogUtils.d("jumpWebView url==" + url + "，url2==" + appUrl + " tyep==" + type);
        Intent intent;
        if (type == 2) {
            try {
                // getPackageInfo throws NameNotFoundException when the package is absent, which is
                // how the installed check works; appUrl is opened only when this call succeeds.
                context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
                // The new-task flag lets this launch work even when context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                //facebook not installed, open store page
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.facebook.katana"));
            }
        } else {
            intent = new Intent(context, WebActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("type", WebActivity.TYPE_NORMAL);
        }


        // Starts either the store page for the missing app or WebActivity with TYPE_NORMAL; the
        // successful app branch has already returned.
        context.startActivity(intent);
    }

    /**
     * 初始化方向监听器
     *
     * @param context
     */
    private void initOrientationListener(Context context) {
        // Seeded from the current configuration so that the first sensor callback is not taken as
        // a rotation.
        lastOrientation = context.getResources().getConfiguration().orientation;
        // The null check stops a second init from registering another listener; release clears the
        // field so that a later init builds a fresh one.
        if (orientationListener == null) {
            orientationListener = new OrientationEventListener(context) {
                private int orientation;

                @Override
                public void onOrientationChanged(int degrees) {
                    // The sensor fires on every small tilt; comparing only the configuration
                    // orientation means the ball moves once per actual rotation.
                    orientation = context.getResources().getConfiguration().orientation;
                    //屏幕方向发生改变
                    if (lastOrientation != orientation) {
                        //更新状态
                        lastOrientation = orientation;
                        //校正位置
                        if (floatView.isShowing) {
                            // Puts the ball at x 0 and half the screen height, e.g. y 1200 on a
                            // screen 2400 pixels tall, then sets state 2.
                            floatView.updatePosition(0, ScreenUtils.getScreenHeight(context) / 2);
                            floatView.setState(2);
                        }
                    }
                }
            };
            // On devices that cannot detect orientation the listener stays disabled, so no
            // repositioning happens there.
            if (orientationListener.canDetectOrientation()) {
                orientationListener.enable();
            }
        }
    }

    public static FloatWindowManager getInstance() {
        // Every call takes the class lock, so concurrent first calls cannot build two managers.
        synchronized (FloatWindowManager.class) {
            if (instance == null) {
                instance = new FloatWindowManager();
            }
        }
        return instance;
    }

    public void release() {
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }

        boolean isShown = false;
        if (isFloatVisible()) {
            isShown = true;
            hideFloat();
        }
        // The flag is saved after hiding so that wasShownBeforeHide can tell the caller whether
        // the ball should come back.
        wasFloatShown = isShown;
    }

    public void init(Context context) {
        this.context = context;
        floatView = new FloatBallView(context);
        floatView.init(new FloatBallView.OnActionListener() {
            @Override
            public void onAction(int type) {
                LogUtils.d("onClickType -->" + type);
                // Codes other than 1 to 7 fall to default and do nothing.
                switch (type) {
                    case 1:
                        // welcome page
                        Intent welcomeIntent = new Intent(context, TRFloatWindowActivity.class);
                        welcomeIntent.putExtra("extra_flow_view_type", TRFunctionViewType.TRFunctionTypeWelcome);
                        ((Activity) context).startActivity(welcomeIntent);
                        // The ball is hidden after the welcome screen starts so that it does not
                        // float over that screen.
                        hideFloat();
                        break;
                    case 2:
                        // facebook fan page
                        LogUtils.d("facebook fan url ==" + GlobalState.fanUrl);
                        // The fan URL may hold a web address and an app link separated by '|'.
                        // "w|a" gives two parts and tries the app with a, while a value with no
                        // '|' gives one part and opens the whole value in WebActivity. Three or
                        // more parts open nothing, but the tracking event below still fires.
                        final String[] array = GlobalState.fanUrl.split("\\|");
                        if (array.length == 1) {
                            // web page only
                            jumpWebView(GlobalState.fanUrl, "", 1);
                        } else if (array.length == 2) {
                            jumpWebView(array[0], array[1], 2);
                        }
                        // Tracking runs for each tap, whichever branch opened a page.
                        TrackManager.getInstance().eventTracking(TRChannelType.Appsflyer, "af_sdk_facebook",
                                new HashMap<String, Object>());
                        break;
                    case 6:
                        // notice
                        NoticeManager.getInstance().showNoticeDialog();
                        TrackManager.getInstance().eventTracking(TRChannelType.Appsflyer, "af_sdk_post",
                                new HashMap<String, Object>());
                        break;
                    case 3:
                        // purchase
                        //1. get pay info
                        final PayInfo pay = PayManager.getInstance().getPayInfo();
                        if (pay != null) {
                            //create order
                            PayManager.getInstance().addOrder(pay.getPid(), pay.getSid(),
                                    pay.getRemark(), pay.getRoleName(), pay.getProductId(),
                                    null, pay.getChannel_mark(), pay.getCurrency(), pay.getRoleId(),
                                    new TSdkCallback() {
                                        @Override
                                        public void onResult(SDKResult result) {
                                            // 5008 is the only result code handled as a created
                                            // order; any other code shows result.msg as a toast.
                                            if (result.code == 5008) {
                                                OrderData orderData = null;
                                                try {
                                                    //parse data
                                                    LogUtils.d("生成订单成功 --> " + result.data);
                                                    // If the order body cannot be parsed, returning from
                                                    // the catch leaves the ball showing and opens no
                                                    // payment page.
                                                    orderData = new Gson().fromJson(result.data, OrderData.class);
                                                } catch (JsonSyntaxException e) {
                                                    LogUtils.d("handle create order data exception -> " + e.toString());
                                                    ToastUtils.showShort("create order data parse exception.");
                                                    e.printStackTrace();
                                                    return;
                                                }

                                                // A null parse result skips the payment page without
                                                // a message.
                                                if (orderData != null) {
                                                    //start web activity
                                                    Intent payIntent = new Intent(context, WebActivity.class);
                                                    payIntent.putExtra("url", orderData.getUrl());
                                                    payIntent.putExtra("uid", orderData.getUid());
                                                    payIntent.putExtra("order", orderData.getOrder_id());
                                                    payIntent.putExtra("type", WebActivity.TYPE_PAY);
                                                    // Server, role name and product come from the saved
                                                    // PayInfo, while URL, uid and order id come from the
                                                    // order response.
                                                    payIntent.putExtra("s_id", pay.getSid());
                                                    payIntent.putExtra("name", pay.getRoleName());
                                                    payIntent.putExtra("productId", pay.getProductId());
                                                    context.startActivity(payIntent);
                                                    hideFloat();
                                                }
                                            } else {
                                                ToastUtils.showShort(result.msg);
                                            }
                                        }
                                    });
                            // This event fires as soon as the order request is sent, before its
                            // result arrives, so it is also counted when creation fails.
                            TrackManager.getInstance().eventTracking(TRChannelType.Appsflyer, "af_sdk_purchase",
                                    new HashMap<String, Object>());
                        } else {
                            ToastUtils.showShort(ResourcesUtils.getString("tling_sdk_save_pay_info", context));
                        }
                        break;
                    case 4:
                        // gift
                        LoginData loginData = AccountManager.getInstance().getLoginData();
                        // The gift list needs a logged-in uid; the tracking event below is sent
                        // whether or not the dialog opens.
                        if (loginData != null) {
                            new GiftListDialog(context, TSdkCore.getInstance().productId, loginData.getUid()).show();
                        } else {
                            ToastUtils.showShort(ResourcesUtils.getString("tling_sdk_login_first", context));
                        }
                        TrackManager.getInstance().eventTracking(TRChannelType.Appsflyer, "af_sdk_gift",
                                new HashMap<String, Object>());
                        break;
                    case 7:
                        // strategy
                        new StrategyDialog(context).show();

                        // Unlike the other menu entries, strategy sends no tracking event.
                        break;
                    case 5:
                        // customer service
                        new CustomerServiceDialog(context).show();
                        TrackManager.getInstance().eventTracking(TRChannelType.Appsflyer, "af_sdk_kefu",
                                new HashMap<String, Object>());
                        break;
                    default:
                        break;
                }
            }
        });

        // Started after floatView exists, since the listener callback reads floatView directly.
        initOrientationListener(context);
    }

    public void setRedDotVisible(boolean visible) {
        // The null checks in these setters make calls before init harmless no-ops.
        if (floatView != null) {
            floatView.updateRedDot(visible);
        }
    }

    public void dismissPanel() {
        //hide panel
        if (floatView != null) {
            floatView.updateMenuVisibility();
        }
    }

    public void setStoreVisible(boolean visible) {
        if (floatView != null) {
            floatView.setStoredVisible(visible);
        }
    }

    public void hideFloat() {
        if (floatView != null) {
            // Checking isShowing first stops repeated hide calls from removing a view that is
            // already removed.
            if (floatView.isShowing) {
                floatView.remove();
            }
        }
    }

    public boolean wasShownBeforeHide() {
        // Before init this is false even if wasFloatShown is set.
        return floatView != null && wasFloatShown;
    }

    public boolean isFloatVisible() {
        return floatView != null && floatView.isShowing;
    }

    public void showFloatIfHidden() {
        if (floatView != null) {
            // The showing check prevents the view from being added twice.
            if (!floatView.isShowing) {
                floatView.show();
            }
        }
    }
}
