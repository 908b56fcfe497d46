/*
 * Holds the SDK's endpoint URLs as public static Strings, each built by concatenation when the
 * class initializes. The base comes from the system property tsdk.api.base, with a built-in
 * default. Two path prefixes are derived from that base, and each endpoint field adds its own path
 * to one of the prefixes. No method exists here, so the fields' values are fixed by declaration
 * order at class load unless code reassigns them.
 */
package com.talriria.sdk.oversea.core.http;

/**
 * Static fields initialize top to bottom. Each concatenation therefore reads the fields above it
 * as they stood at that moment, and moving a prefix below its users would leave them seeing null.
 */
public class ApiUrl {
    /**
     * The property is read once, at class load. Setting it after ApiUrl is initialized has no
     * effect on any field here.
     */
    public static String API_BASE_URL = System.getProperty("tsdk.api.base", "https://api.gamesdk.example");
    /**
     * Reassigning API_BASE_URL later does not change this or any derived field, because each
     * string was built at load time. Every dependent field would need reassigning too.
     */
    public static String API_MOBILE_BASE = API_BASE_URL + "/MobileApi/";
    public static String API_MOBILE_PACK_BASE = API_BASE_URL + "/MobileApiPack/";

    /**
     * Worked example: with base B this is B + "/MobileApi/init?v=json". The endpoints share that
     * shape: a prefix field plus a path ending in the query v=json.
     */
    public static String API_INIT = API_MOBILE_BASE + "init?v=json";

    public static String API_USER_LOGIN = API_MOBILE_BASE + "login?v=json";
    public static String API_USER_REGISTER = API_MOBILE_BASE + "reg?v=json";
    public static String API_USER_ONE_KEY_LOGIN = API_MOBILE_BASE + "quickLogin?v=json";
    public static String API_CHANGE_USER_PWD = API_MOBILE_BASE + "changePwd?v=json";
    public static String API_QUERY_USER_INFO = API_MOBILE_BASE + "selectInfo?v=json";
    public static String API_CHANGE_USER_INFO = API_MOBILE_BASE + "changeInfo?v=json";
    public static String API_BIND_FACEBOOK = API_MOBILE_BASE + "bingAccount?v=json";
    public static String API_CHECK_TOKEN = API_MOBILE_BASE + "verifyToken?v=json";
    public static String API_FACEBOOK_LOGIN = API_MOBILE_BASE + "facebookLogin?v=json";
    public static String API_GOOGLE_LOGIN = API_MOBILE_BASE + "googleLogin?v=json";
    public static String API_GOOGLE_QUERY = API_MOBILE_BASE + "areaCommodity?v=json";
    public static String API_ADD_ORDER = API_MOBILE_BASE + "createOrder?v=json";
    public static String API_GOOGLE_PAY = API_MOBILE_BASE + "googleCallBack?v=json";
    public static String API_QUERY_ORDER_STATUS = API_MOBILE_BASE + "orderStatus?v=json";
    public static String API_QUERY_EMAIL_STATUS = API_MOBILE_BASE + "bingEmailStatus?v=json";
    public static String API_BIND_EMAIL = API_MOBILE_BASE + "bingEmailVerify?v=json"; //邮箱绑定
    public static String API_UNBIND_EMAIL = API_MOBILE_BASE + "clearEmailVerify?v=json";   //邮箱解绑
    public static String API_ONE_STORE_PAY = API_MOBILE_BASE + "onestoreCallBack?v=json";
    public static String API_VIVO_PAY = API_MOBILE_BASE + "vivoCallBack?v=json";
    /**
     * The only endpoint that ends in a bare "?" with no v=json, so any query has to be appended
     * after it.
     */
    public static String API_NOTICE = API_MOBILE_BASE + "announcementUrl?";
    public static String API_NOTICE_LIST = API_MOBILE_BASE + "announcementList?v=json";
    public static String API_EMAIL_BIND_CODE = API_MOBILE_BASE + "sendEmailYZM?v=json";
    public static String API_EMAIL_UNBIND_CODE = API_MOBILE_BASE + "sendClearEmailYZM?v=json";   //邮箱解绑验证码
    public static String API_OPPO_VERIFICATION = API_MOBILE_BASE + "oppoCallBack?v=json";
    public static String API_EXIT_IMAGE = API_MOBILE_BASE + "signOutImg?v=json";//退出浮窗
    public static String API_UPLOAD_IMG = API_MOBILE_BASE + "uploadimg?v=json";///图片上传
    public static String API_DOWNLOAD_IMG = API_MOBILE_BASE + "getimg?v=json";///图片下载
    /**
     * Built on API_MOBILE_PACK_BASE, so its path is /MobileApiPack/ rather than /MobileApi/.
     */
    public static String API_GET_GIFT = API_MOBILE_PACK_BASE + "getGiftPack?v=json"; //领取礼包
    /**
     * Together with API_GET_GIFT, the only fields built on API_MOBILE_PACK_BASE.
     */
    public static String API_GIFT_CODE = API_MOBILE_PACK_BASE + "getGiftCode?v=json"; //获取礼包兑换码列表
    public static String API_GET_FORGET_CODE = API_MOBILE_BASE + "sendLosePwdEmailYZM?v=json";
    /**
     * Path names are used exactly as written, mixed case included, as in ResetPwd here and
     * AccountDel and PopupState below. Nothing normalizes them when the strings are built.
     */
    public static String API_RESET_PWD = API_MOBILE_BASE + "ResetPwd?v=json";
    public static String API_QUESTION_UPLOAD = API_MOBILE_BASE + "customerProblemUpload?v=json"; //提交问题
    public static String API_QUESTION_LIST = API_MOBILE_BASE + "customerProblemList?v=json"; //问题列表
    public static String API_QUESTION_CONTENT = API_MOBILE_BASE + "customerProblemInfo?v=json"; //问题详情
    public static String API_MSG_LIST = API_MOBILE_BASE + "customerMsgList?v=json"; //消息列表
    public static String API_MSG_CONTENT = API_MOBILE_BASE + "customerMsgContent?v=json"; //消息详情
    public static String API_MSG_DELETE = API_MOBILE_BASE + "customerMsgDel?v=json"; //消息删除
    public static String API_MSG_FINISH = API_MOBILE_BASE + "customerEnd?v=json"; //消息结束
    public static String API_MSG_APPRAISE = API_MOBILE_BASE + "customerAppraise?v=json"; //消息评价
    public static String API_MSG_REPLY = API_MOBILE_BASE + "customerProblemReply?v=json"; //消息回复
    public static String API_ACTIVITY_NOTICE = API_MOBILE_BASE + "getActivity?v=json"; //获取游戏活动公告
    public static String API_GAME_LIST = API_MOBILE_BASE + "selectRaiders?v=json"; //获取游戏攻略列表
    public static String API_GAME_CONTENT = API_MOBILE_BASE + "getRaidersInfo?v=json"; //游戏攻略详情
    public static String API_MSG_REFRESH = API_MOBILE_BASE + "customerProblemRef?v=json"; //消息刷新
    public static String API_TRACK_ENTER_GAME = API_MOBILE_BASE + "playGame?v=json";   //进入游戏事件跟踪
    public static String API_VIP_DIALOG = API_MOBILE_BASE + "getUserTotalRecharge?v=json"; //获取用户累计充值金额
    public static String API_UPLOAD_VIP_INFO = API_MOBILE_BASE + "UserInfoUpload?v=json"; //上传用户信息
    public static String API_VIP_DIALOG_STATE = API_MOBILE_BASE + "PopupState?v=json"; //浮窗弹出状态
    public static String API_GOOGLE_REG_ORDER = API_MOBILE_BASE + "googleRegOrder?v=json"; //订单注册
    public static String API_DELETE_ACCOUNT = API_MOBILE_BASE + "AccountDel?v=json";   //账号注销
    public static String API_IS_FIRST_PAY = API_MOBILE_BASE + "firseRecharge?v=json";
    public static String API_RETAINED = API_MOBILE_BASE + "adRetention?v=json";   //广告打点
    public static String API_VERIFY_USER = API_MOBILE_BASE + "verifyUserStatus?v=json"; //获取用户状态
    /**
     * A new endpoint follows the same pattern: concatenate one of the prefix fields with a path
     * and query, below the prefix it depends on.
     */
    public static String API_REGISTER_VERIFY_CODE = API_MOBILE_BASE + "regyzm?v=json";   //获取注册验证码
}
