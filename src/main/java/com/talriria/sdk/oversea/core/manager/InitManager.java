/*
 * Fetches the game's remote configuration at startup and copies it into GlobalState. init posts
 * product, channel, version, language and a device key to the init endpoint. On ret 1 the data
 * string is parsed into initData by parseInitData and copied into GlobalState by applyInitData,
 * and only then is the caller's onSuccess invoked. Transport errors, a ret other than 1 and a null
 * parse result all end in onFail with a message.
 */
package com.talriria.sdk.oversea.core.manager;

import android.content.Context;
import android.text.TextUtils;

import com.talriria.sdk.oversea.core.common.SDKConstants;
import com.talriria.sdk.oversea.core.common.entity.InitData;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.floatwindow.utils.DeviceIdStore;
import com.talriria.sdk.oversea.core.http.ApiClient;
import com.talriria.sdk.oversea.core.http.ApiUrl;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.state.GlobalState;

public class InitManager {

    private static InitManager instance;
    /**
     * Replaced with a new object on every parse, so it reflects only the latest response and never
     * merges with earlier ones.
     */
    private InitData initData;

    private InitManager() {
    }

    public static InitManager getInstance() {
        // The check and the return both run under the class lock, so two first callers share one
        // instance.
        synchronized (InitManager.class) {
            if (instance == null)
                instance = new InitManager();
            return instance;
        }
    }

    /**
     * 处理获取到的初始化数据
     *
     * @param jsonStr
     */
    private void parseInitData(String jsonStr) {
        // Created before parsing, so a body that is not a JSON object still leaves initData
        // non-null, with no field set.
        initData = new InitData();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            // optInt and optString do not throw: a missing or non-numeric key gives 0 for ints and
            // an empty string for strings.
            initData.setIs_fan(jsonObject.optInt("is_fan"));
            initData.setIs_user(jsonObject.optInt("is_user"));
            initData.setIs_suspension(jsonObject.optInt("is_suspension"));
            initData.setIs_recharge(jsonObject.optInt("is_recharge"));
            initData.setIs_package(jsonObject.optInt("is_package"));
            initData.setIs_customer(jsonObject.optInt("is_customer"));

            initData.setIs_fb(jsonObject.optInt("is_fb"));
            initData.setIs_google(jsonObject.optInt("is_google"));
            initData.setIs_fanurl(jsonObject.optString("is_fanurl"));
            initData.setIs_screenshot(jsonObject.optInt("is_screenshot"));
            initData.setGame_name(jsonObject.optString("game_name"));

            initData.setV_type(jsonObject.optInt("v_type"));
            initData.setV_times(jsonObject.optString("v_times"));
            initData.setV_url(jsonObject.optString("v_url"));
            initData.setV_content(jsonObject.optString("v_content"));
            initData.setNotice_show_type(jsonObject.optInt("notice_show_type"));
            initData.setOnestorekey(jsonObject.optString("onestorekey"));
            initData.setIn_permission(jsonObject.optString("in_permission"));
            initData.setBack_img(jsonObject.optString("back_img"));
            initData.setIs_debug(jsonObject.optInt("is_debug"));
            initData.setIs_raider(jsonObject.optInt("is_raider"));
            initData.setIs_guest_login(jsonObject.optInt("is_guest_login"));
            initData.setIs_image_verif(jsonObject.optInt("is_image_verif"));
            try {
                // optString turns a number into its text, so both 12 and "12" become 12. A missing
                // or non-integer value such as 12.5 throws NumberFormatException; it is caught
                // here, so the other fields are kept and limit level stays at its default.
                initData.setLimit_level(Integer.valueOf(jsonObject.optString("limit_level")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 进行初始化操作:
     * 获取配置信息
     *
     * @param context     上下文
     * @param pid         产品id
     * @param channelMark 渠道号
     * @param version     游戏版本
     * @param callback    请求回调
     */
    public void init(Context context, int pid, String channelMark, String version, final InitCallback callback) {
        //请求初始化数据
        Map<String, String> params = new HashMap<>();
        // The form parameters are String to String, so pid is converted to text.
        params.put("p_id", pid + "");
        params.put("channel_mark", channelMark);
        params.put("game_version", version);
        params.put("channel", "Android");
        if (!TextUtils.isEmpty(SDKConstants.SDK_LANGUAGE)) {
            params.put("lang", SDKConstants.SDK_LANGUAGE);
        }
        //add mobile_imei
        params.put("mobile_imei", new DeviceIdStore(TSdkCore.getInstance().activity).getKeyId());
        // The device key comes from a DeviceIdStore built on TSdkCore's activity, so that activity
        // must be set before init runs.
        ApiClient.getInstance().postForm(ApiUrl.API_INIT, params, new ApiCallback() {
            @Override
            public void onFailure(Throwable e) {
                // Transport errors reach the caller as text only; the Throwable itself is not
                // forwarded.
                callback.onFail("init fail -->" + e.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {
                // ret 1 marks success; for any other value the server's msg is passed on.
                if (responseData.getRet() == 1) {
                    //请求成功
                    parseInitData(responseData.getData());
                    if (initData != null) {
                        // The settings reach GlobalState before onSuccess, so the caller's success
                        // handler can already read them.
                        InitManager.getInstance().applyInitData(initData);
                        callback.onSuccess();
                    } else {
                        callback.onFail("init fail --> init data is null !!");
                    }
                } else {
                    //请求成功，但被远程告知失败
                    callback.onFail("init fail -->" + responseData.getMsg());
                }
            }
        });
    }

    /**
     * 应用初始化数据
     *
     * @param data
     */
    public void applyInitData(InitData data) {

        // Each of these fields overwrites the GlobalState value unconditionally; updateContent and
        // the payment flags below are the exceptions.
        GlobalState.facebookLoginState = data.getIs_fb();
        GlobalState.googleLoginState = data.getIs_google();
        GlobalState.fansSwitch = data.getIs_fan();
        GlobalState.accountSwitch = data.getIs_user();
        GlobalState.floatWindowSwitch = data.getIs_suspension();
        GlobalState.packageSwitch = data.getIs_package();
        GlobalState.serviceSwitch = data.getIs_customer();
        GlobalState.strategySwitch = data.getIs_raider();
        GlobalState.fanUrl = data.getIs_fanurl();
        GlobalState.gameName = data.getGame_name();

        GlobalState.updateMode = data.getV_type();
        GlobalState.updateUrl = data.getV_url();
        GlobalState.oneStoreKey = data.getOnestorekey();
        GlobalState.versionTimes = data.getV_times();
        GlobalState.storedSwitch = data.getIs_recharge();

        GlobalState.storedMinLevel = data.getLimit_level();
        GlobalState.isGuestLogin = data.getIs_guest_login();
        GlobalState.captchaMode = data.getIs_image_verif();
        // Only exactly 1 turns debug on; 0, 2 or a missing key all turn it off.
        if (data.getIs_debug() == 1) {
            GlobalState.isDebug = true;
        } else {
            GlobalState.isDebug = false;
        }
        // "0" means no version text, so the previous updateContent is kept unchanged.
        if (!"0".equals(data.getV_content())) {
            GlobalState.updateContent = data.getV_content();
        }

        String payStr = data.getIn_permission();

        // An empty in_permission leaves all five payment flags at their previous values; otherwise
        // each one is recomputed.
        if (!TextUtils.isEmpty(payStr)) {
            // Matching is by substring, so "web,google" sets the web and google flags and clears
            // onestore, oppo and vivo; any text containing "web" anywhere counts.
            if (payStr.contains("web")) {
                GlobalState.webPayEnabled = true;
            } else {
                GlobalState.webPayEnabled = false;
            }
            if (payStr.contains("google")) {
                GlobalState.googlePayEnabled = true;
            } else {
                GlobalState.googlePayEnabled = false;
            }

            if (payStr.contains("onestore")) {
                GlobalState.oneStorePayEnabled = true;
            } else {
                GlobalState.oneStorePayEnabled = false;
            }
            if (payStr.contains("oppo")) {
                GlobalState.oppoPayEnabled = true;
            } else {
                GlobalState.oppoPayEnabled = false;
            }
            if (payStr.contains("vivo")) {
                GlobalState.vivoPayEnabled = true;
            } else {
                GlobalState.vivoPayEnabled = false;
            }
        }
    }

    /**
     * 初始化结果回调
     */
    public interface InitCallback {
        void onSuccess();

        /**
         * Each msg passed here starts with "init fail -->".
         */
        void onFail(String msg);
    }
}
