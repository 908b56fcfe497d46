/*
 * Bean of thirteen String fields, each with a getter and a setter. Counts, times, status and money
 * are all kept as raw text, so any parsing into numbers or dates is left to callers, and fields
 * that are never set read as null.
 */
package com.talriria.sdk.oversea.core.common.entity;

public class GiftData {
    private String id;
    private String p_id;
    private String pack_name;
    private String pack_type;
    /**
     * Kept as text: a value such as "10" stays the string "10", and no range or format check
     * happens here.
     */
    private String pack_count;
    private String pack_method;
    private String pack_use;
    /**
     * begin_times and close_times are both free text, and nothing here checks that one comes
     * before the other.
     */
    private String begin_times;
    private String close_times;
    private String re_status;
    /**
     * re_money is a String as well, so this class does no rounding or currency handling.
     */
    private String re_money;
    private String pack_contact;
    private String s_count;

    public String getId() {
        return id;
    }

    public String getP_id() {
        return p_id;
    }

    public String getPack_name() {
        return pack_name;
    }

    public String getPack_type() {
        return pack_type;
    }

    public String getPack_count () {
        return pack_count;
    }

    public String getPack_method() {
        return pack_method;
    }

    public String getPack_use() {
        return pack_use;
    }

    public String getBegin_times() {
        return begin_times;
    }

    public String getClose_times() {
        return close_times;
    }

    public String getRe_status() {
        return re_status;
    }

    public String getRe_money() {
        return re_money;
    }

    public String getPack_contact() {
        return pack_contact;
    }

    public String getS_count() {
        return s_count;
    }

    /**
     * Setters store the given reference unchanged, null included.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public void setPack_name(String pack_name) {
        this.pack_name = pack_name;
    }

    public void setPack_type(String pack_type) {
        this.pack_type = pack_type;
    }

    public void setPack_count(String pack_count) {
        this.pack_count = pack_count;
    }

    public void setPack_method(String pack_method) {
        this.pack_method = pack_method;
    }

    public void setPack_use(String pack_use) {
        this.pack_use = pack_use;
    }

    public void setBegin_times(String begin_times) {
        this.begin_times = begin_times;
    }

    public void setClose_times(String close_times) {
        this.close_times = close_times;
    }

    public void setRe_status(String re_status) {
        this.re_status = re_status;
    }

    public void setRe_money(String re_money) {
        this.re_money = re_money;
    }

    public void setPack_contact(String pack_contact) {
        this.pack_contact = pack_contact;
    }

    public void setS_count(String s_count) {
        this.s_count = s_count;
    }
}
