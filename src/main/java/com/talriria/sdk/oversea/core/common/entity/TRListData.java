/*
 * Pairs a country name with an int number and a communication string. The constructor sets all
 * three and there is no no-arg constructor, but setters can replace each value later.
 */
package com.talriria.sdk.oversea.core.common.entity;

public class TRListData {
    private String country;
    private int number;
    private String communication;

    public TRListData(String country, int number, String communication) {
        this.country = country;
        this.number = number;
        this.communication = communication;
    }

    public String getCommunication() {
        return communication;
    }

    public String getCountry() {
        return country;
    }

    public int getNumber() {
        return number;
    }

    public void setCommunication(String communication) {
        this.communication = communication;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    @Override
    public String toString() {
        // Output wraps every value in single quotes, the int number included, so 5 shows as '5'.
        return "TRListData{" +
                "country='" + country + '\'' +
                ", number='" + number + '\'' +
                ", communication='" + communication + '\'' +
                '}';
    }
}
