/*
 * Sends analytics events for login, payment, registration, role entry and sharing to channels
 * through TRSdkTrack. For some of them it first asks the game server a question, and the answer
 * picks the event name. Login posts to a retention endpoint, payment checks whether this is a
 * first payment, and role entry posts role details to learn whether the role is new. Server
 * answers arrive through ApiCallback, where only ret equal to 1 counts as success and data is
 * parsed as a JSON object. A single lazily created instance is shared through getInstance.
 */
package com.talriria.sdk.oversea.core.manager;

import android.text.TextUtils;

import com.talriria.sdk.oversea.core.channel.TRChannelType;
import com.talriria.sdk.oversea.core.common.entity.RoleData;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.http.ApiClient;
import com.talriria.sdk.oversea.core.http.ApiUrl;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseData;
import com.talriria.sdk.oversea.core.track.TRSdkTrack;
import com.talriria.sdk.oversea.core.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 上传事件的管理类
 */
public class TrackManager {
    /**
     * Written only inside getInstance, on its first call.
     */
    private static TrackManager mInstance;

    private TrackManager() {
    }

    public static TrackManager getInstance() {
        // The check and the creation both happen under a lock on the class, so two threads calling
        // at once cannot build two instances.
        synchronized (TrackManager.class) {
            if (mInstance == null) {
                mInstance = new TrackManager();

            }
        }

        return mInstance;


    }

    /**
     * 自定义事件上传
     *
     * @param type
     * @param eventName
     * @param eventValue
     */
    public void eventTracking(TRChannelType type, String eventName, Map<String, Object> eventValue) {
        // Passes straight through to TRSdkTrack for a single channel.
        TRSdkTrack.getInstance().eventTracking(type, eventName, eventValue);

    }


    /**
     * 一个方法 3个平台都上报
     *
     * @param eventName
     * @param eventValue
     */
    public void trackAllChannelEvent(String eventName, Map<String, Object> eventValue) {
        LogUtils.d("上报事件 -->" + eventName);
        // The same name and the same map reference go to three channels in a fixed order.
        TRSdkTrack.getInstance().eventTracking(TRChannelType.Facebook, eventName, eventValue);
        TRSdkTrack.getInstance().eventTracking(TRChannelType.Appsflyer, eventName, eventValue);
        TRSdkTrack.getInstance().eventTracking(TRChannelType.Google, eventName, eventValue);
    }


    /**
     * 日志登录上传
     *
     * @param loginType 1 邮箱登录  2  facebook登录  3    google登录  4 快速登录
     */
    public void trackLoginEvent(int loginType, Map<String, Object> eventValue) {


        //不同登录方式 事件名不同
        if (loginType == LoginManager.TYPE_ACCOUNT) {
            // Each known login type sends its own login event name to one channel only. An unknown
            // type sends nothing here but still gets the generic ad_login event below.
            TRSdkTrack.getInstance().eventTracking(TRChannelType.Appsflyer, "af_login_email", eventValue);//登录事件

        } else if (loginType == LoginManager.TYPE_FACEBOOK) {
            TRSdkTrack.getInstance().eventTracking(TRChannelType.Appsflyer, "af_login_facebook", eventValue);//登录事件

        } else if (loginType == LoginManager.TYPE_GOOGLE) {
            TRSdkTrack.getInstance().eventTracking(TRChannelType.Appsflyer, "af_login_google", eventValue);//登录事件

        } else if (loginType == LoginManager.TYPE_ONE_KEY) {
            TRSdkTrack.getInstance().eventTracking(TRChannelType.Appsflyer, "af_login_quick", eventValue);//登录事件

        }

        // Sent for every login type, after any channel-specific event.
        trackAllChannelEvent("ad_login", eventValue);


        HashMap<String, String> retained = new HashMap<>();//参数集合
        // getLoginData is used without a null check here, so login data must already be set when
        // this runs.
        retained.put("uid", AccountManager.getInstance().getLoginData().getUid());


        // The reply only decides which retention event, if any, is sent; a failed request is
        // ignored.
        ApiClient.getInstance().postForm(ApiUrl.API_RETAINED, retained, new ApiCallback() {
            @Override
            public void onSuccess(int code, ResponseData responseData) {
                if (responseData.getRet() == 1) {//请求成功
                    LogUtils.d("留存上传成功");
                    try {
                        JSONObject jsonObject = new JSONObject(responseData.getData());

                        // A missing retention field reads as 0, and any value other than 2, 3, 7,
                        // 15 or 30 (for example 4) only logs. Retention 7 sends ad_7retention with
                        // an empty map to the three channels.
                        int retention = jsonObject.optInt("retention");

                        // 字段为零时不上报，留存number=2，上报ad_2retention，number=3,上报ad_3retention，number=7,上报ad_7retention ，number=15,上报ad_15retention，number=30上报ad_30retention

                        if (retention == 2) {
                            trackAllChannelEvent("ad_2retention", new HashMap<String, Object>());
                        } else if (retention == 3) {
                            trackAllChannelEvent("ad_3retention", new HashMap<String, Object>());
                        } else if (retention == 7) {
                            trackAllChannelEvent("ad_7retention", new HashMap<String, Object>());
                        } else if (retention == 15) {
                            trackAllChannelEvent("ad_15retention", new HashMap<String, Object>());
                        } else if (retention == 30) {
                            trackAllChannelEvent("ad_30retention", new HashMap<String, Object>());
                        } else {
                            LogUtils.d("当天已上报或者还没到统计日期");
                        }

                    } catch (JSONException e) {

                        // Data that is not a JSON object, such as empty data, is only logged, and
                        // no retention event is sent.
                        e.printStackTrace();
                    }


                } else {
                    LogUtils.d("留存上传失败");

                }


            }

            @Override
            public void onFailure(Throwable exception) {

            }
        });


    }


    /**
     * 埋点支付接口
     */
    public void trackPayEvent(final Map<String, Object> payParams) {

        // These purchase events go to four channels before the server is asked, so they are sent
        // whatever the server replies.
        TRSdkTrack.getInstance().eventTracking(TRChannelType.Facebook, "fb_mobile_purchase", payParams);
        TRSdkTrack.getInstance().eventTracking(TRChannelType.Kochava, "fb_mobile_purchase", payParams);
        TRSdkTrack.getInstance().eventTracking(TRChannelType.Appsflyer, "af_revenue", payParams);//支付事件
        TRSdkTrack.getInstance().eventTracking(TRChannelType.Google, "fb_mobile_purchase", payParams);


        //服务器上传
        String uid = AccountManager.getInstance().getLoginData().getUid();
        HashMap<String, String> eventParams = new HashMap<String, String>();
        eventParams.put("uid", uid);
        // productId is joined with an empty string to turn it into a form value.
        eventParams.put("p_id", TSdkCore.getInstance().productId + "");


        // The reply only chooses between firstpay and Purchased. Every path, including a bad
        // reply, a parse error or a failed request, sends exactly one of them to the three
        // channels.
        ApiClient.getInstance().postForm(ApiUrl.API_IS_FIRST_PAY, eventParams, new ApiCallback() {
            @Override
            public void onSuccess(int code, ResponseData responseData) {

                if (responseData.getRet() == 1) {//请求成功
                    // 1 为首充
                    try {
                        JSONObject jsonObject = new JSONObject(responseData.getData());
                        // The server field is read under the key isFirse; if it is absent, optInt
                        // yields 0 and the payment counts as not first.
                        int isFirst = jsonObject.optInt("isFirse");

                        if (isFirst == 1) {
                            trackAllChannelEvent("firstpay", payParams);//首次支付

                        } else {
                            //非首充
                            trackAllChannelEvent("Purchased", payParams);//支付通用

                        }


                    } catch (JSONException e) {

                        e.printStackTrace();
                        trackAllChannelEvent("Purchased", payParams);//支付通用
                    }

                } else {
                    //给的是默认的  非首充

                    trackAllChannelEvent("Purchased", payParams);//支付通用


                }


            }

            @Override
            public void onFailure(Throwable exception) {

                trackAllChannelEvent("Purchased", payParams);//支付通用


            }
        });


    }

    /**
     * 埋点 支付失败接口
     *
     * @param failedParams
     */
    public void trackPayFailedEvent(Map<String, Object> failedParams) {

        // Only one channel gets the failure event, and nothing is posted to the server.
        TRSdkTrack.getInstance().eventTracking(TRChannelType.Appsflyer, "af_revenue_failed", failedParams);//支付失败


    }

    /**
     * 注册事件上传
     *
     * @param registerParams
     */
    public void trackRegisterEvent(Map<String, Object> registerParams) {

        // Two channels get channel-specific registration names, then the generic register event
        // goes to three channels, so each of these two channels receives two registration events.
        TRSdkTrack.getInstance().eventTracking(TRChannelType.Facebook, "fb_mobile_complete_registration", registerParams);//注册事件
        TRSdkTrack.getInstance().eventTracking(TRChannelType.Appsflyer, "af_register", registerParams);//注册事件

        trackAllChannelEvent("register", registerParams);//注册事件上报


    }


    /**
     * 角色信息上传服务器（新角色统计）
     *
     * @param data
     */
    public void trackToService(RoleData data) {

        HashMap<String, String> eventValue = new HashMap<String, String>();
        // Product id and channel mark are read from the shared TSdkCore instance.
        eventValue.put("p_id", TSdkCore.getInstance().productId + "");
        eventValue.put("channel_mark", TSdkCore.getInstance().channelMark);


        String uid;
        // The role's own uid wins unless it is empty or "0". Otherwise the logged-in uid is used,
        // and with no login data the method returns without posting.
        if (!TextUtils.isEmpty(data.getUid()) && !"0".equals(data.getUid())) {
            uid = data.getUid();

        } else {
            if (AccountManager.getInstance().getLoginData() == null) {
                LogUtils.d("获取不了登录uid");
                return;
            } else {
                uid = AccountManager.getInstance().getLoginData().getUid();
            }

        }
        eventValue.put("uid", uid);

        // The account comes from login data, even when the role supplied its own uid; with no login
        // data it is empty.
        eventValue.put("account", AccountManager.getInstance().getLoginData() == null ? "" : AccountManager.getInstance().getLoginData().getAccount());
        eventValue.put("role_id", data.getRoleId());
        eventValue.put("role_name", data.getName());
        // Numeric level and server id are turned into strings for the form.
        eventValue.put("level", data.getLevel() + "");
        eventValue.put("server_id", data.getSid() + "");
        eventValue.put("server_name", data.getAreaName());


        // Only a successful reply whose newrole is 1 sends createrole. Any other value, a parse
        // error or a failed request sends nothing.
        ApiClient.getInstance().postForm(ApiUrl.API_TRACK_ENTER_GAME, eventValue, new ApiCallback() {
            @Override
            public void onSuccess(int code, ResponseData responseData) {
                if (responseData.getRet() == 1) {
                    LogUtils.d("角色上传成功" + responseData.getData());
                    try {
                        JSONObject jsonObject = new JSONObject(responseData.getData());

                        int newrole = jsonObject.optInt("newrole");

                        if (newrole == 1) {
                            //新创角色
                            trackAllChannelEvent("createrole", new HashMap<String, Object>());

                        }

                    } catch (JSONException e) {

                        e.printStackTrace();
                    }

                }


            }

            @Override
            public void onFailure(Throwable exception) {

            }
        });


    }


    /**
     * 分享事件上传
     *
     * @param type
     * @param eventValue
     */
    public void trackShareEvent(int type, Map<String, Object> eventValue) {

        // Only type 1 counts as success; any other value, including 0, sends the failure event.
        if (type == 1) {
            //分享成功
            TRSdkTrack.getInstance().eventTracking(TRChannelType.Appsflyer, "af_fbshare_success", eventValue);

        } else {
            //分享失败
            TRSdkTrack.getInstance().eventTracking(TRChannelType.Appsflyer, "af_fbshare_failed", eventValue);

        }

    }


}
