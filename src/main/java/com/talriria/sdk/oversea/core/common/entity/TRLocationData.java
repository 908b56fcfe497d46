/*
 * Describes one country or region entry: a short name, an international code, English names in two
 * forms, a Chinese name, a numeric area code and a communication string. All seven values arrive
 * through the single constructor, which has no no-arg form, so every instance starts populated
 * from the caller's arguments. Setters may then overwrite them one at a time without any check.
 * toString lists all seven in constructor order.
 */
package com.talriria.sdk.oversea.core.common.entity;

public class TRLocationData {
    private String simpleName;
    private String internationalCode;
    private String enNameLarge;
    private String enNameSmall;
    private String chName;
    /**
     * Held as an int, so a code passed as 44 prints as 44, with no plus sign or leading zero
     * added.
     */
    private int areaCode;
    private String communication;

    /**
     * Arguments are positional and six of them are Strings, so swapping two of them still
     * compiles. The order is simpleName, internationalCode, enNameLarge, enNameSmall, chName,
     * areaCode, communication.
     */
    public TRLocationData(String simpleName, String internationalCode, String enNameLarge, String enNameSmall, String chName, int areaCode, String communication) {
        this.simpleName = simpleName;
        this.internationalCode = internationalCode;
        this.enNameLarge = enNameLarge;
        this.enNameSmall = enNameSmall;
        this.chName = chName;
        this.areaCode = areaCode;
        this.communication = communication;
    }

    public int getAreaCode() {
        return areaCode;
    }

    public String getChName() {
        return chName;
    }

    public String getCommunication() {
        return communication;
    }

    public String getEnNameLarge() {
        return enNameLarge;
    }

    public String getEnNameSmall() {
        return enNameSmall;
    }

    public String getInternationalCode() {
        return internationalCode;
    }

    public String getSimpleName() {
        return simpleName;
    }

    public void setAreaCode(int areaCode) {
        this.areaCode = areaCode;
    }

    public void setChName(String chName) {
        this.chName = chName;
    }

    public void setCommunication(String communication) {
        this.communication = communication;
    }

    public void setEnNameLarge(String enNameLarge) {
        this.enNameLarge = enNameLarge;
    }

    public void setEnNameSmall(String enNameSmall) {
        this.enNameSmall = enNameSmall;
    }

    public void setInternationalCode(String internationalCode) {
        this.internationalCode = internationalCode;
    }

    public void setSimpleName(String simpleName) {
        this.simpleName = simpleName;
    }

    @Override
    public String toString() {
        return "TRLocationData{" +
                "simpleName='" + simpleName + '\'' +
                ", internationalCode='" + internationalCode + '\'' +
                ", enNameLarge='" + enNameLarge + '\'' +
                ", enNameSmall='" + enNameSmall + '\'' +
                ", chName='" + chName + '\'' +
                ", areaCode=" + areaCode +
                ", communication='" + communication + '\'' +
                '}';
    }
}
