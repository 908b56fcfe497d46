/*
 * Builds pick lists from fixed parallel arrays: getLocationData returns one TRLocationData per
 * country by reading index i of six arrays, and getCommunication returns one entry per contact
 * method. Two arrays take localized text from ResourcesUtils during static initialization through
 * TSdkCore's activity, so that activity has to be set before the class first loads. Index position
 * is the only link between the arrays, so a country's codes, names and calling code must sit at
 * the same index in each.
 */
package com.talriria.sdk.oversea.core.common.entity;

import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;

import java.util.ArrayList;

public class LocationData {

    /**
     * Two-letter ISO 3166-1 codes; internationalCode holds the matching three-letter codes, e.g.
     * index 13 is US and USA.
     */
    private static String [] simpleName={"KH","CN","HK","IN","ID","JP","LA","MO","MY","MM","PH","SG","TH","US","VN","TW"};

    private static String [] internationalCode={"KHM","CHN","HKG","IND","IDN","JPN","LAO","MAC","MYS","MMR","PHL","SGP","THA","USA","VNM","TWN"};

    private static String [] enNameLarge={"CAMBODIA","CHINA","HONG KONG","INDIA","INDONESIA","JAPAN","LAO","MACAO","MALAYSIA","MYANMAR","PHILIPPINES",
            "SINGAPORE","THAILAND","UNITED STATES","VIET NAM","TAIWAN"};

    /**
     * Mixed-case names can differ in wording from enNameLarge, e.g. at index 6, LAO against Lao
     * People's Democratic Republic.
     */
    private static String [] enNameSmall={"Cambodia","China","Hong Kong","India","Indonesia","Japan","Lao People's Democratic Republic","Macao","Malaysia",
            "Myanmar","Philippines","Singapore","Thailand","United States","Viet Nam","Taiwan"};

    /**
     * Built in a static initializer, so TSdkCore's activity must be set before this class is first
     * used. Same order and length as the other country arrays.
     */
    private static String [] chName={ ResourcesUtils.getString("tling_sdk_text_Cambodia", TSdkCore.getInstance().activity),
            ResourcesUtils.getString("tling_sdk_text_China",TSdkCore.getInstance().activity),
            ResourcesUtils.getString("tling_sdk_text_HongKong",TSdkCore.getInstance().activity),
            ResourcesUtils.getString("tling_sdk_text_India",TSdkCore.getInstance().activity),
            ResourcesUtils.getString("tling_sdk_text_Indonesia",TSdkCore.getInstance().activity),
            ResourcesUtils.getString("tling_sdk_text_Japan",TSdkCore.getInstance().activity),
            ResourcesUtils.getString("tling_sdk_text_Laos",TSdkCore.getInstance().activity),
            ResourcesUtils.getString("tling_sdk_text_Aomen",TSdkCore.getInstance().activity),
            ResourcesUtils.getString("tling_sdk_text_Malaysia",TSdkCore.getInstance().activity),
            ResourcesUtils.getString("tling_sdk_text_Myanmar",TSdkCore.getInstance().activity),
            ResourcesUtils.getString("tling_sdk_text_Philippines",TSdkCore.getInstance().activity),
            ResourcesUtils.getString("tling_sdk_text_Singapore",TSdkCore.getInstance().activity),
            ResourcesUtils.getString("tling_sdk_text_Thailand",TSdkCore.getInstance().activity),
            ResourcesUtils.getString("tling_sdk_text_America",TSdkCore.getInstance().activity),
            ResourcesUtils.getString("tling_sdk_text_Vietnam",TSdkCore.getInstance().activity),
            ResourcesUtils.getString("tling_sdk_text_Taiwan",TSdkCore.getInstance().activity)};

    /**
     * Telephone country calling codes, in the same order as simpleName.
     */
    private static int[] areaCode={855,86,852,91,62,81,856,853,60,95,63,65,66,1,84,886};

    /**
     * Four entries: the first two are localized through ResourcesUtils at class load, and the last
     * two are fixed literals.
     */
    private static String[] communication={ResourcesUtils.getString("tling_sdk_email", TSdkCore.getInstance().activity),
            ResourcesUtils.getString("tling_sdk_wechat", TSdkCore.getInstance().activity),"Line","SKype"};

    public static ArrayList<TRLocationData> getCommunication(){
        ArrayList<TRLocationData> zoneData = new ArrayList<>();
        // The array is fixed and non-empty, so this check always passes and the method returns
        // four entries.
        if(communication.length>0){
            for (int i = 0; i < communication.length; i++) {
                // Only the last constructor argument is filled; the five strings are empty and the
                // int is 0.
                zoneData.add(new TRLocationData("", "", "", "", "", 0, communication[i]));
            }
        }
        return zoneData;
    }

    /**
     * One entry per country, from chName and the parallel arrays.
     */
    public static ArrayList<TRLocationData> getLocationData(){
        ArrayList<TRLocationData> zoneData = new ArrayList<>();
        if(chName.length>0){
            // chName sets the loop bound, so each other array must be at least as long or indexing
            // throws ArrayIndexOutOfBoundsException; all six hold 16 entries.
            for (int i = 0; i < chName.length; i++) {
                // For example, i = 13 passes "US", "USA", "UNITED STATES", "United States", the
                // localized chName entry and 1.
                zoneData.add(new TRLocationData(simpleName[i], internationalCode[i],
                        enNameLarge[i], enNameSmall[i], chName[i], areaCode[i], ""));
            }
        }
        // Each call builds a new list, so changing the returned list does not touch the static
        // arrays.
        return zoneData;
    }
}
