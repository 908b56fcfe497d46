/*
 * Singleton core that connects a game to the SDK: it starts the SDK, drives login, payment, role
 * tracking, image upload, permissions and the host activity's lifecycle, and reports each outcome
 * to the game through one TSdkCallback. Startup is a chain. init posts to the main thread, stores
 * the activity, product id and channel mark, builds the preference store and login tip dialog, and
 * asks for permissions. setupSdk then loads channel configs from assets, creates each CORE channel
 * component, and reads the advertising id before it starts server init. Methods share the
 * loggedIn, authenticated and logoutFlag fields and the stored activity, so init must run before
 * login, pay or lifecycle calls that use the float window.
 */
package com.talriria.sdk.oversea.core.core;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.sdk.dialog.NoticeDialog;
import app.sdk.dialog.PayDialog;
import app.sdk.dialog.TipDialog;
import app.sdk.dialog.UpdateDialog;
import app.sdk.dialog.VipNoticeDialog;
import app.state.GlobalState;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.gson.Gson;
import com.tencent.bugly.crashreport.CrashReport;
import com.talriria.sdk.oversea.core.api.PayInfo;
import com.talriria.sdk.oversea.core.api.SDKResult;
import com.talriria.sdk.oversea.core.api.TSdkCallback;
import com.talriria.sdk.oversea.core.api.TSdkFileCallback;
import com.talriria.sdk.oversea.core.callback.Callback;
import com.talriria.sdk.oversea.core.callback.RequestCodeOffset;
import com.talriria.sdk.oversea.core.callback.TLCallbackManager;
import com.talriria.sdk.oversea.core.channel.ChannelComponent;
import com.talriria.sdk.oversea.core.channel.ChannelConfig;
import com.talriria.sdk.oversea.core.channel.ChannelConfigParser;
import com.talriria.sdk.oversea.core.channel.ComponentFactory;
import com.talriria.sdk.oversea.core.channel.TRChannelType;
import com.talriria.sdk.oversea.core.common.SDKConstants;
import com.talriria.sdk.oversea.core.common.entity.ActivityData;
import com.talriria.sdk.oversea.core.common.entity.InitData;
import com.talriria.sdk.oversea.core.common.entity.RoleData;
import com.talriria.sdk.oversea.core.common.entity.VipData;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.activity.CropActivity;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.ComeBackDialog;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.ExitDialog;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.LoginDialog;
import com.talriria.sdk.oversea.core.floatwindow.utils.OnlineTimer;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.floatwindow.utils.SharedPrefs;
import com.talriria.sdk.oversea.core.http.ApiClient;
import com.talriria.sdk.oversea.core.http.ApiUrl;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseData;
import com.talriria.sdk.oversea.core.login.TLSdkAbsLogin;
import com.talriria.sdk.oversea.core.manager.AccountManager;
import com.talriria.sdk.oversea.core.manager.FloatWindowManager;
import com.talriria.sdk.oversea.core.manager.InitManager;
import com.talriria.sdk.oversea.core.manager.NoticeManager;
import com.talriria.sdk.oversea.core.manager.PayManager;
import com.talriria.sdk.oversea.core.manager.RoleImageManager;
import com.talriria.sdk.oversea.core.manager.LoginManager;
import com.talriria.sdk.oversea.core.manager.TrackManager;
import com.talriria.sdk.oversea.core.pay.TRPayType;
import com.talriria.sdk.oversea.core.permission.PermissionManager;
import com.talriria.sdk.oversea.core.permission.PermissionWrapper;
import com.talriria.sdk.oversea.core.share.TRSdkShare;
import com.talriria.sdk.oversea.core.share.model.TRShareContent;
import com.talriria.sdk.oversea.core.utils.ContextUtils;
import com.talriria.sdk.oversea.core.utils.ImagePickerUtils;
import com.talriria.sdk.oversea.core.utils.LogUtils;
import com.talriria.sdk.oversea.core.utils.OaidHelper;
import com.talriria.sdk.oversea.core.utils.TaskManager;
import com.talriria.sdk.oversea.core.utils.TextCodecUtils;
import com.talriria.sdk.oversea.core.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * SDK核心处理类
 *
 */
public class TSdkCore extends SdkAbsCore implements LoginManager.LoginCallback {
    /**
     * Lazily created inside getInstance under the class lock, so the process holds at most one
     * core.
     */
    private static TSdkCore instance;
    /**
     * The activity from init, replaced by each userLogin call; dialogs, Glide loads, pay orders
     * and image crop launches all use whichever activity was stored last.
     */
    public Activity activity;
    /**
     * Sent as p_id in server requests and passed to pay, notice and role image calls; it stays 0
     * until the runnable posted by init runs.
     */
    public int productId;
    /**
     * Sent as channel_mark with p_id in the exit image and activity notice requests, and passed to
     * server init.
     */
    public String channelMark;
    private LocalBroadcastManager localBroadcastManager;
    private SdkBroadcastReceiver broadcastReceiver;

    // SDK参数配置存储
    public SharedPrefs sharedPrefs = null;

    // 渠道属性配置
    private final SortedMap<String, SortedMap<String, ChannelComponent>> channelConfigs = new TreeMap<>();

    // 标记是否登录
    public boolean loggedIn = false;

    /**
     * Set true only in onLoginSuccess and reset by logout and switch, next to loggedIn.
     */
    public boolean authenticated = false;

    //退出的时候，将其置为true，为了让系统始终弹出账号登陆界面，不重定向
    public boolean logoutFlag = false;
    /**
     * Bound to the main looper; runOnMainThread always posts through it, so even a call made on
     * the main thread runs later, not inline.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    public InitData initData = null;
    /**
     * True once the assets folder "tsdk" can be listed, even if no config file matched;
     * requestPermissions answers 1004 while it is false.
     */
    private boolean sdkInitialized = false;
    /**
     * Read from the package manager during init and passed to server init; null if the package
     * lookup fails.
     */
    public String versionName;
    private ComeBackDialog comeBackDialog;
    /**
     * Built in initSdkConfig; showLoginDialog and dismissLoginDialog check for null, so calling
     * them before init does nothing.
     */
    private TipDialog loginTipDialog;
    /**
     * Set true right after the VIP dialog is shown and false in its dismiss listener; while true,
     * VIP poll runs return early without stopping the task.
     */
    boolean vipDialogShowing = false; //vip消费款框是否正在弹出
    /**
     * Set by initFloatStore during setupSdk; hideFloatWindow and onResume use it without a null
     * check, so setupSdk must have run before them.
     */
    private FloatWindowManager floatStoreManager;
    /**
     * Receives every result code this class sends to the game, for example 1001 or 1002 from
     * server init, 2001 login, 2004 switch, 2010 logout, 5002 pay refusal and 1003 exit; init
     * replaces it on each call.
     */
    public TSdkCallback sdkCallback;

    public boolean hasPendingAction;
    /**
     * Private so the single instance comes only from getInstance.
     */
    private TSdkCore() {

    }
    /**
     * Returns the versionName of the calling app's own package, or null when the package manager
     * throws NameNotFoundException.
     */
    public static String getVersionName(Context context){
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(),0);
            return packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取SDK核心实例,
     * 使用单例模式
     *
     * @return TSdkCore实例
     */
    public static TSdkCore getInstance() {

        // The lock is taken on every call, not only the first, so creation and later reads go
        // through the same monitor.
        synchronized (TSdkCore.class) {

            if (instance == null) {
                instance = new TSdkCore();
            }

            return instance;
        }
    }
    /**
     * 初始化SDK参数
     */
    private void initSdkConfig(Activity activity) {
        // Runs before the logging setup and preference store are created in this method.
        ContextUtils.init(activity);
        //打印日志配置
        LogUtils.d(new LogUtils.Config()
                .setLogSwitch(true)
                .setGlobalTag("sdklog")
                .setLogHeadSwitch(false)
                .setBorderSwitch(true)
                .setConsoleSwitch(true).toString());
        //参数存储
        sharedPrefs = new SharedPrefs(activity, "tr_sdk_config");
        // The tip dialog is bound to this activity; a later activity from userLogin replaces it
        // only when sharedPrefs was still null.
        loginTipDialog = new TipDialog(activity);
    }
    /**
     * 初始化语言配置
     */
    private void initLanguage() {

        // Maps the device locale to SDKConstants.SDK_LANGUAGE. Examples: en_US gives "en"; zh_TW
        // gives "zh-Hant"; zh_CN gives "zh"; ja_JP gives "ja". Any English locale maps to "en",
        // whatever its country.
        Locale locale = Locale.getDefault();
        LogUtils.d("本地语言 locale.getLanguage() -->" + locale.getLanguage() + ",locale.getCountry()-->" + locale.getCountry());
        if ("en".equals(locale.getLanguage())) {
            SDKConstants.SDK_LANGUAGE = "en";
        } else if ("TW".equals(locale.getCountry()) && "zh".equals(locale.getLanguage())) {
            SDKConstants.SDK_LANGUAGE = "zh-Hant";
        } else {
            SDKConstants.SDK_LANGUAGE = locale.getLanguage();
        }
        LogUtils.d("本地语言 -->" + SDKConstants.SDK_LANGUAGE);
    }
    /**
     * 显示奖励公告
     */
    private void showRewardDialog() {
        // The dialog is shown first, then its cancel visibility is set from
        // GlobalState.updateMode; initServer calls this only when updateMode is non-zero.
        UpdateDialog dialog = new UpdateDialog(activity);
        dialog.show();
        dialog.setCancelVisible(GlobalState.updateMode);
    }
    /**
     * 初始化服务器
     */
    private synchronized void initServer(int productId, String channelMark) {
        // Synchronized on the core; InitManager receives the stored versionName, and its callback
        // turns the outcome into result 1001 or 1002 for the game.
        InitManager.getInstance().init(activity, productId, channelMark, versionName, new InitManager.InitCallback() {
            @Override
            public void onSuccess() {
                LogUtils.d("initApi  --->onSuccess");

                // Logging is reconfigured here using GlobalState.isDebug as it stands once init
                // has succeeded.
                LogUtils.d(new LogUtils.Config().setLogSwitch(GlobalState.isDebug).toString());
                // Any open float panel is closed before the reward dialog can appear.
                FloatWindowManager.getInstance().dismissPanel();
                if (GlobalState.updateMode != 0) {
                    showRewardDialog();
                }
                // 1001 tells the game that init succeeded; it comes after the reward dialog has
                // been shown, if there is one.
                if (sdkCallback != null) {
                    sdkCallback.onResult(new SDKResult(1001, null, "init success"));
                }
            }
            @Override
            public void onFail(String msg) {
                // 1002 carries the failure message from InitManager as the result message.
                if(sdkCallback!=null){
                    sdkCallback.onResult(new SDKResult(1002,null,msg));
                }
            }
        });
    }
    /**
     * 检查权限后开始初始化
     */
    private void checkPermissionsThenInit(final int productId, final String channelMark, final Activity activity) {

        // The permission request uses the activity field set earlier by init, while the activity
        // parameter goes to setupSdk; when called from init the two are the same object.
        PermissionManager.getInstance().requestPermissions(this.activity, new TSdkCallback() {
            @Override
            public void onResult(SDKResult result) {
                // setupSdk runs once for every result. A 1005 result logs and breaks out to the
                // call after the switch. A 1006 result runs setupSdk, reports 1006 to the game and
                // returns. Any other code goes straight to the call after the switch. After a 1006
                // the game still gets 1001 or 1002 later from server init.
                switch (result.code){
                    case 1005:
                        LogUtils.d("init permissions request success. called onFinish.");
                        break;
                    case 1006:
                        LogUtils.d("init permissions request fail.");
                        setupSdk(activity, productId, channelMark);
                        if(sdkCallback!=null){
                            sdkCallback.onResult(new SDKResult(1006,null,"init permissions request fail"));
                        }
                        return;
                }
                // 其他结果同样继续初始化
                setupSdk(activity, productId, channelMark);
            }
        });

    }
    /**
     * 初始化环境
     */
    private void setupSdk(final Activity activity, final int productId, final String channelMark) {
        // Order matters here: channel configs must load before initChannelCores reads the CORE
        // entries, and the float window must exist before server init dismisses its panel. Server
        // init waits for the advertising id lookup to finish.
        Context applicationContext = activity.getApplicationContext();
        // Crash reporting is started with the app id taken from the string resource
        // "bugly_app_id".
        CrashReport.initCrashReport(applicationContext, ResourcesUtils.getString("bugly_app_id",activity),false);
        //读取本地化的渠道配置
        this.loadChannelConfigs(activity);
        //初始化本地环境语言
        this.initLanguage();
        //加载浮窗
        this.initFloatStore(this.activity);
        //初始化渠道Core
        initChannelCores(this.activity, productId, channelMark, sdkCallback);
        // 获取OAID

        this.loadOaid(activity);
        // 获取GoogleAdId，取完后再初始化服务器

        this.fetchAdId(activity, new TSdkCallback() {
            @Override
            public void onResult(SDKResult result) {
                // The result is ignored beyond logging: both the 200 and the 400 outcome of
                // fetchAdId lead to server init, so a missing advertising id never blocks startup.
                LogUtils.d("获取AID结束 :"+result.data);
                //服务器初始化
                initServer(productId,channelMark);
            }
        });

        // The product id is sent as a string built by concatenation, for example 42 becomes "42".
        NoticeManager.getInstance().requestNotices("" + productId, channelMark);
        // Starts the request that fills GlobalState.exitImageUrl.
        this.loadExitImage();

        // 统计安装与打开埋点
        if (!sharedPrefs.getBoolean("install", false)) {

            // Fires "App Installs" only while the install flag is unset, then sets it; later
            // launches send only ad_open. Clearing app data resets the flag, and the event fires
            // again.
            TrackManager.getInstance().trackAllChannelEvent("App Installs", new HashMap<String,Object>());
            sharedPrefs.putBoolean("install", true);
        }
        // Sent on every setupSdk, so once per init.
        TrackManager.getInstance().trackAllChannelEvent("ad_open", new HashMap<String,Object>());
    }

    /**
     * 遍历注册渠道
     *
     * @param activity 环境
     */
    private void initChannelCores(Activity activity, int productId, String channelMark, TSdkCallback callback) {

        // Creates and starts one component for each channel that has a CORE entry. Example:
        // configs {"Google": {CORE, LOGIN}, "Line": {LOGIN}} start only the Google core. Names the
        // factory cannot build come back null and are skipped.
        String type = "CORE";

        Map<String, ChannelComponent> configMap = this.getChannelsFor(type);
        Iterator<String> configKeys = configMap.keySet().iterator();
        SdkAbsCore core;
        while (configKeys.hasNext()) {

            String name = configKeys.next();
            core = (SdkAbsCore) ComponentFactory.createComponent(name, type);
            if (core != null) {
                // Each channel core receives the same callback as the game, so it can report
                // results straight to the game.
                core.init(activity, productId, channelMark, callback);
            }
        }
    }
    /**
     * 根据渠道标识进行自定义支付
     *
     * @param payInfo 支付信息
     */
    private void payByChannel(PayInfo payInfo) {

        // Picks exactly one order type by flag priority: Google, then OneStore, then Oppo, then
        // VIVO, else Web. Example: with both googlePayEnabled and vivoPayEnabled set, the order
        // goes to Google.
        if (GlobalState.googlePayEnabled) {

            // Only the Google and OneStore branches need a currency and a cost; when either is
            // missing the user gets a toast, no order is created and the game receives no result.
            if (TextUtils.isEmpty(payInfo.getCurrency()) || TextUtils.isEmpty(payInfo.getCost())) {
                ToastUtils.showShort("please add the currency and product_name and cost in the PayInfo");
                return;

            }
            //谷歌支付
            PayManager.getInstance().createOrder(this.activity, payInfo, TRPayType.Google);
        } else if (GlobalState.oneStorePayEnabled) {

            // Same currency and cost check as the Google branch, for a OneStore order.
            if (TextUtils.isEmpty(payInfo.getCurrency()) || TextUtils.isEmpty(payInfo.getCost())) {
                ToastUtils.showShort("please add the currency and product_name and cost in the PayInfo");
                return;
            }
            // OneStore支付
            PayManager.getInstance().createOrder(this.activity, payInfo, TRPayType.OneStore);
        } else if (GlobalState.oppoPayEnabled) {
            //OPPO支付
            PayManager.getInstance().createOrder(this.activity, payInfo, TRPayType.Oppo);
        } else if (GlobalState.vivoPayEnabled) {
            //VIVO支付
            PayManager.getInstance().createOrder(this.activity, payInfo, TRPayType.VIVO);
        } else {
            // WEB支付
            PayManager.getInstance().createOrder(this.activity, payInfo, TRPayType.Web);
        }
    }

    /**
     * 启动登陆
     *
     * @param loginType 登录方式
     */
    private void loginByType(int loginType) {
        // The login type selects the flow: 0 opens the account dialog, 1 uses the saved account, 2
        // uses one-key login, 3, 5 and 6 use a third-party channel. Type 4 or any unlisted value
        // does nothing and shows no tip dialog. Flows 1 to 6 report back through this class's
        // onSuccess and onFail.
        if (loginType == 0) {
            LoginDialog loginDialog = new LoginDialog(activity);
            // This listener only shows ComeBackDialog with the result bundle; a failure here is
            // ignored.
            loginDialog.setListener(new LoginDialog.LoginListener() {
                @Override
                public void onSuccess(int type, Bundle result) {
                    comeBackDialog = new ComeBackDialog(activity, result);
                    comeBackDialog.show();
                }

                @Override
                public void onFail(String msg) {

                }
            });
            loginDialog.show();

        } else if (loginType == 1) {
            //弹框显示登录中
            showLoginDialog();
            //账号登录
            LoginManager.getInstance().loginWithSavedAccount(this);

        } else if (loginType == 2) {
            //弹框显示登录中
            showLoginDialog();
            //手机一键登录
            LoginManager.getInstance().oneKeyLogin(activity, this);

        } else if (loginType == 3) {
            // The tip dialog stays up until onLoginSuccess or onFail dismisses it.
            showLoginDialog();
            //第三方登录
            LoginManager.getInstance().loginThirdParty(activity, "Facebook", this);
        }else if (loginType == 5){
            // Same flow as the Facebook branch, with channel name "Line".
            showLoginDialog();
            //LINE登录
            LoginManager.getInstance().loginThirdParty(activity,"Line",this);
        }else if (loginType == 6) {
            // Same flow as the Facebook branch, with channel name "Google".
            showLoginDialog();
            //第三方登录
            LoginManager.getInstance().loginThirdParty(activity,"Google",this);
        }
    }
    /**
     * 初始浮窗
     * @param activity 当前activity
     */
    private void initFloatStore(Activity activity) {

        // Stores the manager so the float show, hide and release calls in this class act on it.
        floatStoreManager = FloatWindowManager.getInstance();
        floatStoreManager.init(activity);
    }

    /**
     * 获取退出图片
     */
    private void loadExitImage() {
        // Posts p_id and channel_mark; on ret 1 the back_img field of the JSON data becomes
        // GlobalState.exitImageUrl. A network failure, a non-1 ret, empty data or bad JSON leave
        // the URL unchanged.
        Map<String, String> params = new HashMap<>();
        params.put("p_id", "" + productId);
        params.put("channel_mark", this.channelMark);
        ApiClient.getInstance().postForm(ApiUrl.API_EXIT_IMAGE, params, new ApiCallback() {

            @Override
            public void onFailure(Throwable e) {

            }

            @Override
            public void onSuccess(int code, ResponseData responseData) {

                if (responseData.getRet() == 1) {
                    String data = responseData.getData();
                    if (!TextUtils.isEmpty(data)) {

                        try {
                            JSONObject json = new JSONObject(data);
                            // optString returns an empty string when back_img is absent, so the
                            // stored URL can become empty.
                            String imageUrl = json.optString("back_img");
                            LogUtils.d("加载图片" + imageUrl);
                            GlobalState.exitImageUrl = imageUrl;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }
    /**
     * 加载渠道配置
     *
     */
    private void loadChannelConfigs(final Context context) {

        // Merges every asset under "tsdk" whose name fully matches the pattern, for example
        // "tsdk_channel_config_google.xml". A name with a hyphen before ".xml" does not match,
        // since \w allows only letters, digits and underscore.
        try {

            AssetManager assetManager = context.getAssets();
            String[] files = assetManager.list("tsdk");

            for (String file : files) {
                try {
                    // String.matches needs the whole file name to fit the pattern, not only part
                    // of it.
                    if (file.matches("tsdk_channel_config_\\w*.xml")) {
                        ChannelConfig channelConfig = ChannelConfigParser.parse(
                                assetManager.open("tsdk" + File.separator + file));
                        if (null != channelConfig) {
                            // putAll works per channel name: if two files define the same channel,
                            // the file listed later replaces that channel's whole type map.
                            this.channelConfigs.putAll(channelConfig.getComponents());
                        }
                    }
                } catch (IOException | XmlPullParserException e) {
                    // A bad file is logged and skipped, and the loop goes on to the next file.
                    e.printStackTrace();
                    LogUtils.e("sdklog", String.format("Parse channel config file '%s' error: %s",
                            file, e.getMessage()));
                }
            }
            // Set even when no file matched, so an empty config still counts as initialized.
            this.sdkInitialized = true;
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("sdklog", "Load channel config error: " + e.getMessage());
            // Only a failure to list the asset folder clears the flag.
            this.sdkInitialized = false;
        }
    }
    /**
     * Runs only below API 27; the OAID is cached under "oaid" and fetched asynchronously only
     * while that entry is empty. An empty result is not stored, so the next launch asks again.
     */
    private void loadOaid(Activity activity) {

        //如果oaid为空，走获取oaid
        int sdk = Build .VERSION.SDK_INT;
        Log.d("sdklog", "Build.VERSION.SDK_INT -->" + sdk);
        if (sdk < Build.VERSION_CODES.O_MR1) {

            String oaid = sharedPrefs.getString("oaid");
            if (TextUtils.isEmpty(oaid)) {

                OaidHelper oaidHelper = new OaidHelper(new OaidHelper.OaidListener() {
                    @Override
                    public void onOaidResult(String id) {
                        LogUtils.e("oaid: " + id);
                        if (!TextUtils.isEmpty(id)) {
                            sharedPrefs.putString("oaid", id);
                        }
                    }
                });

                oaidHelper.requestOaid(activity);
            } else {
                LogUtils.d("oaid -->" + oaid);
            }
        }
    }

    /**
     * 获取渠道列表
     *
     * @param type 渠道类型
     * @return 对应TYPE的渠道列表
     */
    public synchronized SortedMap<String, ChannelComponent> getChannelsFor(final String type) {

        // An empty type gives an empty map. Example: configs {"Google": {"CORE": a, "LOGIN": b},
        // "Line": {"LOGIN": c}} with type "LOGIN" give {"Google": b, "Line": c}. The result is a
        // new map, so callers iterate a copy of the keys rather than the shared configs.
        if (TextUtils.isEmpty(type)) {
            return new TreeMap<>();
        }

        SortedMap<String, ChannelComponent> components;
        // Locks the config map itself inside the method-level lock on this; getChannel and
        // hasChannel take the same two locks in the same order.
        synchronized (this.channelConfigs) {
            components = new TreeMap<>();
            for (String key : this.channelConfigs.keySet()) {
                SortedMap<String, ChannelComponent> value = this.channelConfigs.get(key);
                if (value.containsKey(type)) {
                    components.put(key, value.get(type));
                }
            }
        }

        return components;
    }
    /**
     * Every assignment happens inside the posted runnable, so a call made between init and that
     * runnable still sees the old activity, product id and callback.
     */
    @Override
    public void init(final Activity activity, final int productId,
                     final String channelMark, final TSdkCallback callback) {

        runOnMainThread(new Runnable() {
            @Override
            public void run() {

                // The game callback is replaced on each init, so results go to the callback from
                // the latest init.
                sdkCallback=callback;
                TSdkCore.this.activity= activity;
                TSdkCore.this.productId= productId;
                TSdkCore.this.channelMark= channelMark;
                TSdkCore.this.versionName = getVersionName(activity);
                //参数初始化
                TSdkCore.this.initSdkConfig(activity);
                //权限检查
                TSdkCore.this.checkPermissionsThenInit(productId, channelMark, activity);
            }
        });
    }
    /**
     * 确认创建角色
     */
    @Override
    public void createRole(final RoleData data) {
        // 缓存到内存
        AccountManager.getInstance().setRoleData(data);
        //创建角色
        TrackManager.getInstance().trackToService(data);
    }
    /**
     * Caches the role and tells the Google login component the role entered the game. It then
     * stores a PayInfo built from the role as the default for later payments, sends tracking, and
     * starts task 2, which polls for the VIP top-up dialog.
     */
    @Override
    public void enterGame(final RoleData role) {
        AccountManager.getInstance().setRoleData(role);

        LogUtils.d("enterGame  role -->" + role.toString());

        // 对接谷歌渠道进入游戏
        this.enterGameWithChannel(this.activity, "Google", role);

        PayInfo payInfo = new PayInfo();
        payInfo.setSid(role.getSid());
        payInfo.setAreaName(role.getAreaName());
        payInfo.setRoleName(role.getName());
        payInfo.setPid(this.productId);
        payInfo.setLevel(role.getLevel());
        payInfo.setRoleId(role.getRoleId());
        // An empty or null remark becomes "a"; for example "" gives "a", and "vip" stays "vip".
        payInfo.setRemark("".equals(role.getRemark()) || TextUtils.isEmpty(role.getRemark()) ? "a" : role.getRemark());
        payInfo.setChannel_mark(role.getChannel_mark());
        PayManager.getInstance().setPayInfo(payInfo);
        //埋点上传
        TrackManager.getInstance().trackToService(role);
        /** 进入游戏时请求游戏内会员充值框数据 **/
        TaskManager.getInstance().startTask(2, new Runnable() {
            @Override
            public void run() {
                // Each run of task 2 asks the server for the VIP dialog data for this role; how
                // often it runs is up to TaskManager.
                LogUtils.d("Vip充值框回调成功");
                AccountManager.getInstance().requestVipDialog(role, new ApiCallback() {
                    @Override
                    public void onSuccess(int code, ResponseData responseData) {
                        // On ret 1 the dialog is shown at most once per calendar day for each uid.
                        // The "vipDate" store maps uid to the yyyyMMdd date it was last shown, and
                        // task 2 stops once today is not later than that date.
                        if (responseData.getRet() == 1) {
                            LogUtils.d("res -->" + responseData.getData());
                            // Returns without stopping task 2, so a later run can try again once
                            // the open dialog is dismissed.
                            if (vipDialogShowing) {
                                LogUtils.d("Vip充值框显示中");
                                return;
                            }
                            SharedPrefs sp= new SharedPrefs("vipDate");
                            //获取当前时间
                            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                            String currentDate = format.format (new Date());
                            LogUtils.d("curreyDate ==" + currentDate);
                            String uid = AccountManager.getInstance().getLoginData().getUid();
                            if (sp.contains(uid)){

                                // Fixed-width yyyyMMdd strings compare as integers in date order;
                                // if the stored value equals today's number, today <= stored holds
                                // and task 2 stops.
                                if (Integer.valueOf(currentDate)
                                        <= Integer.valueOf(
                                        sp.getString(uid))){
                                    TaskManager.getInstance().stopTask(2);
                                    return;
                                }

                            }
                            // The response data is JSON whose "data" field holds Base64 text;
                            // decoded, that text is the JSON for VipData.
                            String data = null;
                            try {
                                JSONObject object = new JSONObject(responseData.getData());
                                data = object.getString("data");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String encoded = data.toString();
                            LogUtils.d("data ==" + encoded);
                            // The decoded bytes become a String with the platform default charset
                            // before Gson parses them.
                            byte[] bytes = TextCodecUtils.decodeBase64(encoded);
                            String decoded = new String(bytes);
                            LogUtils.d("解密后的data ==" + decoded);
                            final VipData vipData = new Gson().fromJson(decoded, VipData.class);
                            final String service1 = vipData.getService1();
                            final String service2 = vipData.getService2();
                            LogUtils.d(decoded);
                            final int status = vipData.getStatus();
                            // The background image path is added to API_BASE_URL, and the dialog
                            // is built only once Glide hands back the bitmap, then posted to the
                            // main thread.
                            Glide.with(activity)
                                    .asBitmap()
                                    .load(ApiUrl.API_BASE_URL + vipData.getBg_image())
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                                            runOnMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // status 1 is passed to the dialog as true, and any
                                                    // other status as false.
                                                    VipNoticeDialog vipNoticeDialog = new VipNoticeDialog(activity, role, resource
                                                            , ApiUrl.API_BASE_URL + vipData.getButton_image(), service1, service2, status == 1);

                                                    vipNoticeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                        @Override
                                                        public void onDismiss(DialogInterface dialog) {
                                                            vipDialogShowing = false;
                                                        }
                                                    });
                                                    vipNoticeDialog.show();
                                                    // Set after show; the dismiss listener set above
                                                    // clears it.
                                                    vipDialogShowing = true;
                                                }
                                            });
                                        }
                                    });
                            // Today's date is stored as soon as the image load starts, before the
                            // dialog appears, so the next run of the same day stops task 2 even if
                            // the image never loads.
                            sp.putString(uid, currentDate);
                            // Returning skips the stopTask call below. Trace: the first run shows
                            // the dialog and stores today, and the next run finds today <= stored
                            // and stops task 2.
                            return;
                        } else {
                            // ret -2 falls through to stopTask(2); any other non-1 ret only logs
                            // and returns, which leaves the task running.
                            if (responseData.getRet() == -2) {
                                LogUtils.d("不再提示弹窗");
                            }else {
                                LogUtils.d("错误码 ："+responseData.getRet());
                                return;
                            }

                        }
                        TaskManager.getInstance().stopTask(2);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // A network failure only logs, so task 2 keeps running and tries again.
                        LogUtils.d("Vip充值框回调失败");
                        e.printStackTrace();
                    }
                });

            }
        });



    }
    /**
     * 升级角色
     */

    @Override
    public void upGradeRole(RoleData role) {
        // 缓存到内存
        AccountManager.getInstance().setRoleData(role);
        // Stores a new default PayInfo from the role, like enterGame, but without the area name;
        // it does not call the Google channel or start VIP polling.
        LogUtils.d("upGradeRole  role -->" + role.toString());


        PayInfo payInfo = new PayInfo();
        payInfo.setSid(role.getSid() );
        payInfo.setRoleName(role.getName() );
        payInfo.setPid(productId);
        payInfo.setLevel(role.getLevel() );
        payInfo.setRoleId(role.getRoleId() );
        payInfo.setRemark("".equals(role.getRemark()) || TextUtils.isEmpty(role.getRemark()) ? "a" : role.getRemark());
        payInfo.setChannel_mark(role.getChannel_mark() );
        PayManager.getInstance().setPayInfo(payInfo);
        //埋点上传
        TrackManager.getInstance().trackToService(role);
    }
    /**
     * Stores the activity and builds the preference store and tip dialog if init has not done so.
     * With logoutFlag set it always opens the account dialog; otherwise it reuses the saved
     * "login_type", and a missing value gives type 0.
     */
    @Override
    public void userLogin(Activity activity) {
        this.activity = activity;
        if (sharedPrefs == null) {
            initSdkConfig(activity);
        }
        //触发登陆流程
        if (logoutFlag) {
            this.loginByType(0);
        } else {
            if(sharedPrefs != null){
                this.loginByType(sharedPrefs.getInt("login_type", 0) );
            }else{
                this.loginByType(0);
            }
        }
    }
    private class SdkBroadcastReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {

        }

    }
    /**
     * Stops every task, which ends message and VIP polling, stops the online timer with -1, hides
     * the float window and clears the login flags and cached role, then reports 2010.
     */
    @Override
    public void userLogout() {
        TaskManager.getInstance().stopAllTasks();
        //停止统计
        OnlineTimer.getInstance().stopService(-1);
        this.hideFloatWindow();
        //重置登陆标记
        this.loggedIn = false;
        this.authenticated = false;
        // Makes the next userLogin open the account dialog instead of repeating the saved login
        // type.
        this.logoutFlag = true;
        //游戏用户信息处理
        AccountManager.getInstance().setRoleData(null);
        if(sdkCallback!=null){
            sdkCallback.onResult(new SDKResult(2010,null,"logout success"));
        }
    }
    /**显示登录等待框*/
    public void showLoginDialog() {
        // Shows the dialog only when it is not already showing; the text is the
        // "tling_sdk_login_ing" string resource.
        if (loginTipDialog != null && !loginTipDialog.isShowing()) {
            loginTipDialog.show();
            loginTipDialog.showTip(ResourcesUtils.getString("tling_sdk_login_ing", activity));
        }
    }
    public void dismissLoginDialog() {
        if (loginTipDialog != null && loginTipDialog.isShowing()) {
            loginTipDialog.dismiss();
        }
    }

    /**
     * When logged in, tears down like logout (the cached role is left in place), reports 2004, and
     * then starts a new login with the account dialog right away. When not logged in it only
     * reports 2005.
     */
    @Override
    public void userSwitch(Activity activity) {
        if (this.loggedIn) {

            TaskManager.getInstance().stopAllTasks();
            //停止统计
            OnlineTimer.getInstance().stopService(-1);
            //重置登陆标记
            this.authenticated = false;
            this.hideFloatWindow();
            this.loggedIn = false;
            if(sdkCallback!=null){
                sdkCallback.onResult(new SDKResult(2004,null,"switch success"));
            }
            // 触发登陆
            this.logoutFlag = true;
            this.userLogin(activity);
        }else{
            if(sdkCallback!=null){
                sdkCallback.onResult(new SDKResult(2005,null,"please login"));
            }
        }

    }
    /**
     * Refuses with 5002 when not logged in. Otherwise it stores payInfo and may open the balance
     * dialog; every other case goes to payByChannel. Example: Google and balance enabled,
     * balancePayLevel 30: a role at level 35 gets PayDialog, and one at level 20 gets a Google
     * order.
     */
    @Override
    public void pay(PayInfo payInfo) {
        LogUtils.d("TSdkCore -->pay(),isLogin -->" + this.loggedIn + ",PayInfo -->" + payInfo.toString());
        if (!this.loggedIn) {
            if(sdkCallback!=null){
                sdkCallback.onResult(new SDKResult(5002,null,"please login first"));
            }
            ToastUtils.showShort("please login first");
            return;
        }
        // If none of these flags is set, payment is refused; web or balancePayEnabled alone still
        // passes this check and then goes to payByChannel, whose last resort is the web page.
        if (GlobalState.googlePayEnabled || GlobalState.oneStorePayEnabled || GlobalState.balancePayEnabled || GlobalState.oppoPayEnabled || GlobalState.vivoPayEnabled || GlobalState.webPayEnabled) {
            // 记录充值信息
            PayManager.getInstance().setPayInfo(payInfo);
            // balancePayLevel 0 or below switches off the balance dialog whatever the role level
            // is.
            if (payInfo.getLevel() >= GlobalState.balancePayLevel && GlobalState.balancePayLevel > 0) {
                // Only Google or VIVO combined with balance open the balance dialog; OneStore with
                // balance, for example, goes to channel pay.
                if ((GlobalState.googlePayEnabled && GlobalState.balancePayEnabled) || (GlobalState.vivoPayEnabled && GlobalState.balancePayEnabled)) {
                    //余额支付
                    PayDialog payDialog = new PayDialog(activity);
                    payDialog.setPayInfo(payInfo);
                    payDialog.show();
                    return;
                }
            }
            //渠道支付
            this.payByChannel(payInfo);
        } else {
            if(sdkCallback!=null){
                // Uses the same code 5002 as the not-logged-in case, with a different message.
                sdkCallback.onResult(new SDKResult(5002,null,"没有支付方式，请联系运营"));
            }
            ToastUtils.showShort("没有支付方式，请联系运营");
        }
    }

    /**
     * Product details are delivered through the game callback, so without one the query is skipped
     * and only logged.
     */
    @Override
    public void querySkuDetails() {

        if (sdkCallback == null) {
            Log.d("sdklog", "callback can not null");
            return;
        }
        PayManager.getInstance().queryGoogleProducts(productId, sdkCallback);
    }

    @Override
    public void showFloatStore(boolean visible) {

        // Guards against a call made before setupSdk created the manager.
        if (this.floatStoreManager != null) {
            this.floatStoreManager.setStoreVisible(visible);
        }
    }
    public void hideFloatWindow() {

        // Dereferences the manager directly; logout and switch call this, so setupSdk must already
        // have run.
        this.floatStoreManager.hideFloat();
    }
    /**
     * 显示商店浮窗
     */
    public void refreshFloatStore() {

        // Needs the float switch at 1, a logged-in user and a manager; the manager is asked to
        // show the float only if it is hidden.
        if (GlobalState.floatWindowSwitch == 1) {
            if (this.loggedIn && this.floatStoreManager != null) {
                this.floatStoreManager.showFloatIfHidden();
            }
        }
    }
    // 活动公告
    public void queryActivityNotice(final Activity activity) {
        // On ret 1 the data is parsed as ActivityData, its image loaded from API_BASE_URL plus the
        // image path, and a NoticeDialog opened with that bitmap and the notice link. A non-1 ret
        // toasts the server message, and a network failure toasts the exception message.
        HashMap<String, String> params = new HashMap();
        params.put("p_id", "" + TSdkCore.getInstance().productId);
        params.put("channel_mark", TSdkCore.getInstance().channelMark);
        ApiClient.getInstance().postForm(ApiUrl.API_ACTIVITY_NOTICE, params, new ApiCallback() {

            @Override
            public void onFailure(Throwable e) {
                ToastUtils.showShort(e.getMessage());
            }

            @Override
            public void onSuccess(int code, ResponseData responseData) {

                if (responseData.getRet() == 1) {
                    final ActivityData data = new Gson().fromJson(responseData.getData(), ActivityData.class);
                    Glide.with(activity)
                            .asBitmap()
                            .load(ApiUrl.API_BASE_URL + data.getImg())
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                                    runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            new NoticeDialog(activity, resource, data.getImg_url()).show();
                                        }
                                    });
                                }
                            });
                } else {
                    ToastUtils.showShort(responseData.getMsg());
                }
            }
        });
    }
    /**
     * Host activities forward their permission results here, and PermissionManager receives them
     * unchanged.
     */
    @Override
    public void handleOnRequestPermissionsResult(int requestCode,
                                                 String[] permissions, int[] grantResults) {

        PermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    /**
     * 请求上传图片
     *
     * @param currentActivity 当前activity
     * @param step            游戏自身的流程参数
     * @param role            角色信息
     */
    public void requestImagePick(final Activity currentActivity, final int step, final String role, final TSdkFileCallback callback) {

        // Registers three activity-result callbacks: camera and album results both lead to
        // CropActivity, and the crop result leads to upload. It then requests storage and camera
        // permission if needed and opens the picker with photoRequestCode straight away, without
        // waiting for the permission answer.
        final int photoRequestCode = RequestCodeOffset.UpLoadImg.toRequestCode();
        //打开相机回调
        TLCallbackManager.getInstance()//
                .registerCallbackImpl(ImagePickerUtils.cameraRequestCode, new Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        //拍照结果，需要传递
                        if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? (ImagePickerUtils.photoUri.toString()) : (ImagePickerUtils.photoPath))) {

                            Intent intent = new Intent(currentActivity, CropActivity.class);
                            intent.putExtra("path", ImagePickerUtils.photoPath);
                            // Started with cropRequestCode so the result reaches the crop callback
                            // registered below.
                            activity.startActivityForResult(intent, ImagePickerUtils.cropRequestCode);
                        }
                        return true;
                    }
                });
        //从相册获取照片回调
        TLCallbackManager.getInstance()//
                .registerCallbackImpl(ImagePickerUtils.albumRequestCode, new Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        // A null intent is ignored. From API 26 the picked uri is stored as both
                        // photoUri and imageUri and passed on as a string; below that it is
                        // resolved to a file path, and an empty path stops here.
                        if (data != null) {
                            Uri uri = data.getData();
                            String path;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                                ImagePickerUtils.photoUri = ImagePickerUtils.imageUri = uri;
                                path = uri.toString();

                                Intent intent = new Intent(currentActivity, CropActivity.class);
                                intent.putExtra("path", path);
                                activity.startActivityForResult(intent, ImagePickerUtils.cropRequestCode);
                            } else {

                                path = ImagePickerUtils.getPath(activity, uri);
                                LogUtils.d("相册path ->" + path);
                                if (TextUtils.isEmpty(path)) {
                                    return true;
                                }

                                Intent intent = new Intent(currentActivity, CropActivity.class);
                                intent.putExtra("path", path);
                                activity.startActivityForResult(intent, ImagePickerUtils.cropRequestCode);
                            }
                        }
                        return true;
                    }
                });
        //裁剪回调
        TLCallbackManager.getInstance()//
                .registerCallbackImpl(ImagePickerUtils.cropRequestCode, new Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        // CropActivity reports success with result code 1000 and a "path" extra;
                        // any other code or an empty path ends the flow, and the game callback is
                        // never called.
                        if (resultCode == 1000) {
                            String path = data.getStringExtra("path");
                            LogUtils.d("path ->" + path);
                            if (!TextUtils.isEmpty(path)) {
                                File file = new File(path);
                                Uri fileUri = Uri.fromFile(file);
                                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                scanIntent.setData(fileUri);
                                // The media-scanner broadcast makes the cropped file visible to
                                // other apps before the upload starts.
                                currentActivity.sendBroadcast(scanIntent);

                                // The upload gets the stored productId along with the game's step,
                                // role and file callback.
                                RoleImageManager.getInstance().uploadRoleImage(currentActivity, productId, step, role, file, callback);
                            }

                        }

                        return true;
                    }
                });

        //申请权限就直接显示头像上传选择框

        if (ContextCompat.checkSelfPermission(currentActivity, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(currentActivity, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            //申请读写权限和相机权限
            ActivityCompat.requestPermissions(currentActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, photoRequestCode);
        }

        //弹出图片选择弹框
        ImagePickerUtils.showPickerDialog(activity, photoRequestCode);
    }

    /**
     * Posted to the main thread. While channel configs are not loaded it answers 1004; otherwise
     * it clears the manager's cache, adds these wrappers and starts the request.
     */
    public void requestPermissions(final Activity activity, final TSdkCallback callback, final PermissionWrapper... wrappers){
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!TSdkCore.this.sdkInitialized) {
                    if (callback != null) {
                        callback.onResult(new SDKResult(1004, null,
                                "Sdk not initialized"));
                    }

                    return;
                }

                PermissionManager.getInstance().clearCache();
                PermissionManager.getInstance().addPermissionWrappers(Arrays.asList(wrappers));
                PermissionManager.getInstance().requestPermissions(activity, callback);
            }
        });
    }

    /**
     * Adds wrappers without clearing; the next requestPermissions call clears the cache before
     * adding its own.
     */
    public void addPermissionWrappers(PermissionWrapper... wrappers) {
        PermissionManager.getInstance().addPermissionWrappers(Arrays.asList(wrappers));
    }

    public void loadRoleImage(Activity activity, int step, String role, TSdkFileCallback callback) {
        // Passes the stored productId to RoleImageManager together with the caller's step, role
        // and callback.
        RoleImageManager.getInstance().loadRoleImage(activity, productId, step, role, callback);
    }

    public void queryRoleImage(Activity activity, int step, String role, TSdkFileCallback callback) {
        // Same arguments as loadRoleImage, sent to the query call instead.
        RoleImageManager.getInstance().queryRoleImage(activity, productId, step, role, callback);
    }

    public void clearRoleImageCache(Activity activity) {
        // Hands the activity to RoleImageManager to clear its cache.
        RoleImageManager.getInstance().clearCache(activity);
    }
    /**
     * 游戏渠道登录
     *
     * @param channel 登陆渠道（GOOGLE、FACEBOOK）
     */
    public void loginWithChannel(Activity activity, String channel, TSdkCallback callback) {


        // Builds the LOGIN component for the given channel name; an unknown channel answers 2002
        // with the name in the message. Login results go straight to the given callback and do not
        // set loggedIn.
        TLSdkAbsLogin component = (TLSdkAbsLogin) ComponentFactory.createComponent(channel, "LOGIN");
        if (component == null) {
            if (callback != null) {
                callback.onResult(new SDKResult(2002, null,
                        String.format("Unsupported login channel: %s", channel)));
            }
            return;
        }
        component.login(activity, callback);
    }
    /**
     * 对接游戏渠道进入游戏
     *
     */
    public void enterGameWithChannel(Activity activity, String channel, RoleData role) {

        // With no LOGIN component for the channel, the call only logs and the game gets no result.
        TLSdkAbsLogin component = (TLSdkAbsLogin)ComponentFactory.createComponent(channel, "LOGIN");
        if (component == null){
            Log.d("sdklog", "获取不了谷歌渠道的进入游戏方法");
            return;
        }
        component.enterGame(activity, role);
    }

    /**
     * 分享内容
     *
     * @param activity 当前环境
     * @param type     分享渠道
     * @param content  内容
     */
    public void shareContent(final Activity activity, String type, TRShareContent content) {

        // Share results go to the game callback stored at init, not to a callback passed with the
        // call.
        TRSdkShare.getInstance().share(activity, type, content, sdkCallback);
    }
    /**
     * 获取Google广告ID
     */
    static class GoogleAdIdTask extends AsyncTask<Void, Void, String> {

        /**
         * Looks up the advertising id in the background and returns an empty string on any of the
         * three caught exceptions or a null info. onPostExecute then maps an empty id to 400 and a
         * real one to 200 with the id as data.
         */
        private Context context;
        private TSdkCallback callback;
        GoogleAdIdTask(Context context, TSdkCallback callback) {
            LogUtils.d("GetGoogleAdvertisingIdTask");
            this.context = context;
            this.callback = callback;
        }
        @Override
        protected String doInBackground(Void... voids) {

            AdvertisingIdClient.Info adInfo = null;
            try {
                // getAdvertisingIdInfo blocks, so it runs here in doInBackground and not on the
                // main thread.
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
                Log.e("sdklog", "没有安装谷歌框架");
            } catch (GooglePlayServicesRepairableException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            String advertId = "";
            if (adInfo == null) {
                return "";
            }
            try {
                advertId = adInfo.getId();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return advertId;
        }
        @Override
        protected void onPostExecute(String advertId) {
            LogUtils.d("advertId :"+advertId) ;

            // With no callback the id is only logged.
            if(callback!=null){
                if (TextUtils.isEmpty(advertId)) {
                    callback.onResult(new SDKResult(400,"","Get advertising id failed"));
                }else{
                    callback.onResult(new SDKResult(200,advertId,"Get advertising id success"));
                }
            }
        }
    }

    /**
     * 获取AID
     * @param context
     * @param callback
     */
    public void fetchAdId(final Context context,final TSdkCallback callback) {

        // A cached "mobile_aid" answers 200 at once, on the calling thread; otherwise a new thread
        // runs GoogleAdIdTask and the result comes back later.
        final SharedPrefs prefs = new SharedPrefs(context, "tr_sdk_config");
        String adId =
                prefs.getString("mobile_aid", "");
        LogUtils.d("adID ==" + adId);
        if (TextUtils.isEmpty(adId)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    new GoogleAdIdTask(context, new TSdkCallback() {
                        @Override
                        public void onResult(SDKResult result) {
                            // An empty id answers 400 and caches nothing, so the next call queries
                            // again; a real id is cached under "mobile_aid" before 200 is sent.
                            if(TextUtils.isEmpty(result.data)){
                                if(callback!=null){
                                    callback.onResult(new SDKResult(400,null,"error"));
                                }
                            }else{
                                prefs.putString("mobile_aid",result.data);
                                if(callback!=null){
                                    callback.onResult(new SDKResult(200,result.data,"success"));
                                }
                            }
                        }
                    }).execute();
                }
            }).start();

        }else{
            if(callback!=null){
                callback.onResult(new SDKResult(200,adId,"Get adId success from shared preference cache"));
            }
        }
    }

    /**
     * 恢复购买
     *
     */

    public void restorePurchases(TSdkCallback callback) {

        // Sent to PayManager.queryArea, which receives the given callback unchanged.
        PayManager.getInstance().queryArea(callback);
    }
    /**
     * BI统计跟踪事件
     *
     * @param type      活动渠道类型
     * @param eventName 统计事件
     * @param data      统计参数
     */
    public void trackEvent(TRChannelType type, String eventName, Map<String, Object> data) {

        // Forwards the channel type, event name and data to TrackManager.eventTracking unchanged.
        TrackManager.getInstance().eventTracking(type,
                eventName,
                data);
    }
    @Override
    public void getRegion(TSdkCallback callback) {
        // The region comes only from the VIVO CORE component; if the factory cannot build it, the
        // callback is never called.
        SdkAbsCore component = (SdkAbsCore) ComponentFactory.createComponent("VIVO", "CORE");
        if (component != null) {
            component.getRegion(callback);
        }
    }

    /**
     * 在UI线程执行任务
     *
     * @param runnable 任务
     */
    public void runOnMainThread(Runnable runnable) {
        // Always posts, even from the main thread, so the runnable runs after the current message
        // finishes.
        mainHandler.post(runnable);
    }

    /**
     * 删除账号
     */
    public void deleteAccount(String uid, String account) {
        // Sends p_id, uid and account along with the third-party uid and login type from
        // SDKConstants. On ret 1 the game gets 5014 through sdkCallback, so init must have set it;
        // other rets are only logged, and network failures are ignored.
        HashMap params = new HashMap<>();
        params.put("p_id", "" + TSdkCore.getInstance().productId);
        params.put("uid", uid);
        params.put("account", account);
        params.put("third_account", SDKConstants.CHANNEL_UID);
        params.put("type", SDKConstants.LOGIN_TYPE);
        ApiClient.getInstance().postForm(ApiUrl.API_DELETE_ACCOUNT, params, new ApiCallback() {

            @Override
            public void onFailure(Throwable e) {

            }

            @Override
            public void onSuccess(int code, ResponseData responseData) {
                if (responseData.getRet() == 1) {
                    sdkCallback.onResult(new SDKResult(5014, "", "account delete success"));
                } else {
                    LogUtils.e(responseData.getMsg());
                }
            }
        });
    }

    /**
     * 查询账号状态
     */
    public void checkAccountStatus(final TSdkCallback callback) {
        // Not logged in: the user sees a toast and the callback gets nothing. Otherwise ret 1
        // gives 5016, ret 2 gives 5015, any other ret gives 6000 with the response text as data,
        // and a network failure gives 6000 with the exception message.
        if (!this.loggedIn) {
            ToastUtils.showShort("please login first");
            return;
        }
        AccountManager.getInstance().checkAccountStatus(new ApiCallback() {

            @Override
            public void onFailure(Throwable e) {
                if (callback != null) {
                    callback.onResult(new SDKResult(6000, "", e.getMessage()));
                }
            }

            @Override
            public void onSuccess(int code, ResponseData responseData) {
                LogUtils.d("data -->" + responseData.toString());
                if (callback != null) {
                    if (responseData.getRet() == 1) {
                        callback.onResult(new SDKResult(5016, responseData.toString(), responseData.getMsg()));
                    } else if (responseData.getRet() == 2) {
                        callback.onResult(new SDKResult(5015, responseData.toString(), responseData.getMsg()));
                    } else {
                        callback.onResult(new SDKResult(6000, responseData.toString(), responseData.getMsg()));
                    }
                }
            }
        });
    }

    /**
     * Returns the store built by initSdkConfig, null until init or userLogin has run.
     */
    public SharedPrefs getSharedPrefs() {

        return this.sharedPrefs;
    }

    /**
     * 通过渠道名称/类型获取渠道配置
     *
     * @param name 渠道名称
     * @param type 渠道类型
     * @return 渠道配置对象
     */
    public synchronized ChannelComponent getChannel(final String name, final String type) {

        // An empty name or type, an unknown channel, or a channel without that type all give null.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(type)) {
            return null;
        }

        synchronized (this.channelConfigs) {
            SortedMap<String, ChannelComponent> target = this.channelConfigs.get(name);

            if (null == target) {
                return null;
            }

            return target.get(type);
        }
    }

    /**
     * 查询渠道是否受支持
     *
     * @param name 渠道名称
     * @param type 渠道类型
     * @return true 支持
     */
    public synchronized boolean hasChannel(final String name, final String type) {

        // True only when the channel exists and has an entry of that type; empty arguments give
        // false.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(type)) {
            return false;
        }

        synchronized (this.channelConfigs) {
            SortedMap<String, ChannelComponent> target = this.channelConfigs.get(name);

            return null != target && target.containsKey(type);
        }
    }

    /**
     * 恢复谷歌渠道
     */
    public void resumeGoogleChannel() {

        // A Google CORE component is requested from the factory on each resume; without one the
        // resume step only logs.
        SdkAbsCore component = (SdkAbsCore)ComponentFactory.createComponent("Google", "CORE");
        if (component == null){
            Log.d("sdklog", "获取不了谷歌渠道的onResume方法");
            return;
        }
        component.onResume();
    }

    /**
     * Maps the LoginManager type to the matching ComeBackDialog type for onLoginSuccess. Any other
     * type, such as Line, matches no branch, so onLoginSuccess does not run and loggedIn is not
     * set, yet message polling and the online timer below still start.
     */
    @Override
    public void onSuccess(String uid, int loginType) {

        if (loginType == LoginManager.TYPE_ACCOUNT) {

            onLoginSuccess(ComeBackDialog.TYPE_ACCOUNT, uid, this.sdkCallback);
        } else if (loginType == LoginManager.TYPE_FACEBOOK) {

            onLoginSuccess(ComeBackDialog.TYPE_FACEBOOK, uid, this.sdkCallback);
        } else if (loginType == LoginManager.TYPE_GOOGLE) {
            onLoginSuccess(ComeBackDialog.TYPE_GOOGLE, uid, this.sdkCallback);
        }  else if (loginType == LoginManager.TYPE_ONE_KEY) {

            onLoginSuccess(ComeBackDialog.TYPE_ONE_KEY, uid, this.sdkCallback);
        }

        //查询未读消息
        TaskManager.getInstance().startTask(1, new Runnable() {
            @Override
            public void run() {

                // Task 1 checks unread messages and drives the red dot on the float window.
                AccountManager.getInstance().refreshMessages(new ApiCallback() {
                    @Override
                    public void onSuccess(int code, ResponseData responseData) {

                        // ret 1 shows the red dot. Any other code hides it, and ret 10
                        // also stops the message polling task 1.
                        if (responseData.getRet() == 1) {
                            FloatWindowManager.getInstance().setRedDotVisible(true);
                        } else {
                            if (responseData.getRet() == 10) {
                                TaskManager.getInstance().stopTask(1);
                            }
                            FloatWindowManager.getInstance().setRedDotVisible(false);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {

                    }
                });
            }
        });
        // Starts the online timer that logout, switch, stop and failure end with stopService.
        OnlineTimer.getInstance().startService();
    }

    @Override
    public void dispose() {
        // Clears loggedIn, releases the float window, unregisters the receiver if a manager is
        // set, and disposes each CORE channel component, built the same way as in
        // initChannelCores.
        super.dispose();

        this.loggedIn = false;
        if (this.floatStoreManager != null) {
            this.floatStoreManager.release();
        }

        if (this.localBroadcastManager != null) {
            this.localBroadcastManager.unregisterReceiver(this.broadcastReceiver);
        }

        Map<String, ChannelComponent> configMap = this.getChannelsFor("CORE");
        Iterator<String> configKeys = configMap.keySet().iterator();
        SdkAbsCore core;
        while (configKeys.hasNext()) {

            String name = configKeys.next();
            // A null component, for a name the factory cannot build, is skipped.
            core = (SdkAbsCore) ComponentFactory.createComponent(name, "CORE");
            if (core != null) {
                core.dispose();
            }
        }
    }

    @Override
    public void onStop() {

        // Runs only when logged in. It stops all tasks, including VIP task 2, and stops the timer
        // with 0 where logout uses -1; onResume restarts task 1 and the timer but not task 2.
        if (this.loggedIn) {
            TaskManager.getInstance().stopAllTasks();
            //停止统计
            OnlineTimer.getInstance().stopService(0);
        }
    }

    @Override
    public void onResume() {
        // floatStoreManager is used here without a null check whenever loggedIn is true, and the
        // float is refreshed only if it was shown before it was hidden.
        if (this.loggedIn && floatStoreManager.wasShownBeforeHide()) {
            refreshFloatStore();
        }
        if (this.loggedIn) {

            // Restarts the same message polling that a login starts, with the same red-dot rules.
            TaskManager.getInstance().startTask(1, new Runnable() {
                @Override
                public void run() {

                    AccountManager.getInstance().refreshMessages(new ApiCallback() {
                        @Override
                        public void onSuccess(int code, ResponseData responseData) {

                            if (responseData.getRet() == 1) {
                                FloatWindowManager.getInstance().setRedDotVisible(true);
                            } else {
                                if (responseData.getRet() == 10) {
                                    TaskManager.getInstance().stopTask(1);
                                }
                                FloatWindowManager.getInstance().setRedDotVisible(false);
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {

                        }
                    });
                }
            });

            //启动统计
            OnlineTimer.getInstance().startService();

            //恢复谷歌
            resumeGoogleChannel();
        }
    }

    /**
     * A failed LoginManager login stops tasks and the timer, closes the tip dialog, clears
     * loggedIn and falls back to the account dialog (type 0); the game receives no result for the
     * failure.
     */
    @Override
    public void onFail(String desc) {

        TaskManager.getInstance().stopAllTasks();
        //停止统计
        OnlineTimer.getInstance().stopService(-1);
        dismissLoginDialog();

        this.loggedIn = false;

        this.loginByType(0);
    }

    /**
     * loggedIn is set before refreshFloatStore, because that method shows the float only for a
     * logged-in user. The game then gets 2001 with channelUserName as its data.
     */
    public void onLoginSuccess(final int type, final String channelUserName, final TSdkCallback callback) {


        dismissLoginDialog();
        //登录成功
        this.loggedIn = true;
        this.authenticated = true;

        //回调主页面成功登录
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);//类型
        // The ComeBackDialog receives only the type in its bundle, unlike the LoginDialog path,
        // which passes the full result bundle.
        new ComeBackDialog(activity, bundle).show();

        refreshFloatStore();

        if(callback!=null){
            callback.onResult(new SDKResult(2001,channelUserName,"login success"));
        }
    }

    @Override
    public void onDestory() {
        // Disposes the core and channel components before the base class's destroy step runs.
        this.dispose();
        super.onDestory();
    }

    /**
     * The back key opens the exit dialog and returns false; every other key returns true. The host
     * activity decides what those values mean.
     */
    public boolean handleBackKey(Activity act, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog(act);
            return false;
        }
        return true;
    }

    /**
     * Continue does nothing. Exit clears loggedIn, reports 1003, finishes the stored activity
     * rather than the one passed in, and ends the process.
     */
    public void showExitDialog(Activity activity) {
        ExitDialog dialog = new ExitDialog(activity);
        dialog.setListener(new ExitDialog.ExitCallback() {

            @Override
            public void onContinue() {

            }

            @Override
            public void onExit() {

                loggedIn = false;
                if(sdkCallback!=null){
                    sdkCallback.onResult(new SDKResult(1003,null,"exit Game"));
                }
                if (null != TSdkCore.this.activity) {
                    TSdkCore.this.activity.finish();
                }

                // System.exit stops the process at once, so async work started after the 1003
                // callback may not finish.
                System.exit(0);
            }
        });
        dialog.show();
    }
}
