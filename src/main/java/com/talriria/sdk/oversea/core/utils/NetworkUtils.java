package com.talriria.sdk.oversea.core.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 网络工具类
 */
public final class NetworkUtils {

    /**
     * Mobile country code: the first 3 digits of the SIM operator; "" without a SIM.
     */
    public static String getMcc(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = manager.getSimOperator();
        // The SIM operator is the MCC followed by the MNC, so "31026" gives "310"; null or shorter
        // text gives "".
        if (operator == null || operator.length() < 3) {
            return "";
        }
        return operator.substring(0, 3);
    }
}
