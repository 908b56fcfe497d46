/*
 * Collects the SDK's shared constants: module and channel name strings, a file-name pattern for
 * channel config files, float ratios and int sizes for windows and dialogs, and the assets folder
 * name, plus three mutable static strings that act as process-wide state.
 */
package com.talriria.sdk.oversea.core.common;

public class SDKConstants {
    /**
     * SDK版本号
     */
    public static final String TRSDK_VERSION = "1.1.9";

    /**
     * SDK Platform 模块名
     */
    public static final String MODULE_CORE = "CORE";
    /**
     * SDK 登录 模块名
     */
    public static final String MODULE_LOGIN = "LOGIN";
    /**
     * SDK 内购 模块名
     */
    public static final String MODULE_PAY = "PAY";
    /**
     * SDK 分享 模块名
     */
    public static final String MODULE_SHARE = "SHARE";
    /**
     * ChannelConfig keys its maps by String, so a module or channel name matches a config entry
     * only when the text is equal, case included; QOOAPP, VIVO and OPPO are all upper case while
     * the others are mixed case.
     */
    public static final String MODULE_TRACK = "TRACK";
    /**
     * 渠道名
     */
    public static final String CHANNEL_KOCHAVA = "Kochava";
    public static final String CHANNEL_QOOAPP = "QOOAPP";
    public static final String CHANNEL_VIVO = "VIVO";
    public static final String CHANNEL_OPPO = "OPPO";
    public static final String CHANNEL_ONESTORE = "OneStore";

    public static final String CHANNEL_FACEBOOK = "Facebook";
    public static final String CHANNEL_LINE = "Line";
    public static final String CHANNEL_GOOGLE = "Google";
    public static final String CHANNEL_APPSFLYER = "Appsflyer";
    /**
     * SDK 渠道配置文件的正则名
     */
    public static final String SDK_CHANNEL_CONFIG_FILE_REGULAR_EXPRESSION = "tsdk_channel_config_\\w*.xml";
    /**
     * 横屏浮窗的宽比例
     */
    public static final float FLOW_WINDOW_LANDSCAPE_WIDTH_SCALE = 0.5f;
    /**
     * 横屏浮窗的高比例
     */
    public static final float FLOW_WINDOW_LANDSCAPE_HEIGHT_SCALE = 0.9f;

    //******** flow弹框
    public static final float FLOW_WINDOW_PORTRAIT_WIDTH_SCALE = 0.8f;
    /**
     * The portrait ratios run opposite to the landscape ones: 0.8 wide by 0.5 high, against 0.5
     * wide by 0.9 high.
     */
    public static final float FLOW_WINDOW_PORTRAIT_HEIGHT_SCALE = 0.5f;

    //******** dialog 宽高
    public static final float DIALOG_LANDSCAPE_WIDTH_SCALE = 0.5f;
    public static final float DIALOG_LANDSCAPE_HEIGHT_SCALE = 0.5f;


    /**
     * The fixed dialog size is stored as plain ints, with no unit attached in this class.
     */
    public static final int DIALOG_LANDSCAPE_FIXED_WIDTH = 480;
    public static final int DIALOG_LANDSCAPE_FIXED_HEIGHT = 260;

    /**
     * CHANNEL_UID, LOGIN_TYPE and SDK_LANGUAGE are not final and start as empty strings, so any
     * code can reassign them, and every reader sees the latest value.
     */
    public static String CHANNEL_UID = "";
    /**
     * 登录类型
     */
    public static String LOGIN_TYPE = "";
    /**
     * Sdk默认语言类型
     */
    public static String SDK_LANGUAGE = "";
    /**
     * Sdk assets资源名称
     */
    public static final String TSDK_ASSETS_RES_FOLDER="tsdk";
}
