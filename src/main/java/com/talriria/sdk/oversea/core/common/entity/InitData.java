/*
 * Bean of 24 settings, 16 int fields and 8 String fields, each with a plain getter and setter,
 * plus a toString that prints every field in declaration order. Nothing is validated or converted:
 * int fields read 0 and String fields read null until their setters run.
 */
package com.talriria.sdk.oversea.core.common.entity;

public class InitData {
    /**
     * The is_ fields are plain ints with no boolean view; the code that reads them decides what
     * each number means, and any int, negative included, is stored as given.
     */
    private int is_fan;
    private int is_user;
    private int is_suspension;
    private int is_recharge;
    private int is_package;
    private int is_customer;
    private int is_fb;
    /**
     * Despite its is_ prefix, is_fanurl is a String, not an int.
     */
    private String is_fanurl;
    private int is_screenshot;
    private String game_name;
    private int v_type;
    /**
     * v_times is text, so no date or number parsing happens here; v_type beside it is an int.
     */
    private String v_times;
    /**
     * 更新地址
     */
    private String v_url;
    /**
     * 更新说明
     */
    private String v_content;

    /**
     * 公告类型
     */
    private int notice_show_type;

    /**
     * OneStore key
     */
    private String onestorekey;
    /**
     * in_permission is kept as one String; splitting it into parts, if needed, is up to whoever
     * reads it.
     */
    private String in_permission;

    private String back_img;
    private int is_google;
    /**
     * limit_level has no bound check, e.g. setLimit_level(-1) stores -1.
     */
    private int limit_level;
    /**
     * 是否显示调试信息
     */
    private int is_debug;
    /**
     * is_raider follows the same int convention as the other is_ fields.
     */
    private int is_raider;
    /**
     * 是否允许快速登录
     */
    private int is_guest_login;
    /**
     * 是否添加图形验证码
     */
    private int is_image_verif;


    public int getIs_fan() {
        return is_fan;
    }

    public int getIs_user() {
        return is_user;
    }

    public int getIs_suspension() {
        return is_suspension;
    }

    public int getIs_recharge() {
        return is_recharge;
    }

    public int getIs_package() {
        return is_package;
    }

    public int getIs_customer() {
        return is_customer;
    }

    public int getIs_fb() {
        return is_fb;
    }


    public String getIs_fanurl() {
        return is_fanurl;
    }

    public int getIs_screenshot() {
        return is_screenshot;
    }

    public String getGame_name() {
        return game_name;
    }

    public int getV_type() {
        return v_type;
    }

    public String getV_times() {
        return v_times;
    }

    public String getV_url() {
        return v_url;
    }

    public String getV_content() {
        return v_content;
    }

    public int getNotice_show_type() {
        return notice_show_type;
    }

    public String getOnestorekey() {
        return onestorekey;
    }

    public String getIn_permission() {
        return in_permission;
    }

    public String getBack_img() {
        return back_img;
    }

    public int getIs_google() {
        return is_google;
    }

    public int getLimit_level() {
        return limit_level;
    }

    public int getIs_debug() {
        return is_debug;
    }

    public int getIs_raider() {
        return is_raider;
    }

    public int getIs_guest_login() {
        return is_guest_login;
    }

    public int getIs_image_verif() {
        return is_image_verif;
    }

    /**
     * Setters assign the argument directly; none of them clamp, trim or null-check.
     */
    public void setIs_fan(int is_fan) {
        this.is_fan = is_fan;
    }


    public void setIs_user(int is_user) {
        this.is_user = is_user;
    }


    public void setIs_suspension(int is_suspension) {
        this.is_suspension = is_suspension;
    }

    public void setIs_recharge(int is_recharge) {
        this.is_recharge = is_recharge;
    }

    public void setIs_package(int is_package) {
        this.is_package = is_package;
    }

    public void setIs_customer(int is_customer) {
        this.is_customer = is_customer;
    }

    public void setIs_fb(int is_fb) {
        this.is_fb = is_fb;
    }


    public void setIs_fanurl(String is_fanurl) {
        this.is_fanurl = is_fanurl;
    }


    public void setIs_screenshot(int is_screenshot) {
        this.is_screenshot = is_screenshot;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public void setV_type(int v_type) {
        this.v_type = v_type;
    }

    public void setV_times(String v_times) {
        this.v_times = v_times;
    }

    public void setV_url(String v_url) {
        this.v_url = v_url;
    }


    public void setV_content(String v_content) {
        this.v_content = v_content;
    }


    public void setNotice_show_type(int notice_show_type) {
        this.notice_show_type = notice_show_type;
    }

    public void setOnestorekey(String onestorekey) {
        this.onestorekey = onestorekey;
    }

    public void setIn_permission(String in_permission) {
        this.in_permission = in_permission;
    }

    public void setBack_img(String back_img) {
        this.back_img = back_img;
    }

    public void setIs_google(int is_google) {
        this.is_google = is_google;
    }

    public void setLimit_level(int limit_level) {
        this.limit_level = limit_level;
    }

    public void setIs_debug(int is_debug) {
        this.is_debug = is_debug;
    }

    public void setIs_raider(int is_raider) {
        this.is_raider = is_raider;
    }

    public void setIs_guest_login(int is_guest_login) {
        this.is_guest_login = is_guest_login;
    }

    public void setIs_image_verif(int is_image_verif) {
        this.is_image_verif = is_image_verif;
    }

    /**
     * Covers all 24 fields; String fields are wrapped in quotes, so a null prints as 'null' and an
     * empty string as ''.
     */
    @Override
    public String toString() {
        return "InitData{" +
                "is_fan=" + is_fan +
                ", is_user=" + is_user +
                ", is_suspension=" + is_suspension +
                ", is_recharge=" + is_recharge +
                ", is_package=" + is_package +
                ", is_customer=" + is_customer +
                ", is_fb=" + is_fb +
                ", is_fanurl='" + is_fanurl + '\'' +
                ", is_screenshot=" + is_screenshot +
                ", game_name='" + game_name + '\'' +
                ", v_type=" + v_type +
                ", v_times='" + v_times + '\'' +
                ", v_url='" + v_url + '\'' +
                ", v_content='" + v_content + '\'' +
                ", notice_show_type=" + notice_show_type +
                ", onestorekey='" + onestorekey + '\'' +
                ", in_permission='" + in_permission + '\'' +
                ", back_img='" + back_img + '\'' +
                ", is_google=" + is_google +
                ", limit_level=" + limit_level +
                ", is_debug=" + is_debug +
                ", is_raider=" + is_raider +
                ", is_guest_login=" + is_guest_login +
                ", is_image_verif=" + is_image_verif +
                '}';
    }

}
