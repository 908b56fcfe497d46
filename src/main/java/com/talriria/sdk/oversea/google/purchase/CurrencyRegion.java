/*
 * Maps a currency code to one of three region labels by exact, case-sensitive string comparison
 * against two fixed lists. Codes in the first list give America and codes in the second give Asia.
 * Any other code, whether null, lowercase or unlisted, falls through to Europe.
 */
package com.talriria.sdk.oversea.google.purchase;

public class CurrencyRegion {
    /**
     * Null input needs no check because each comparison calls equals on the literal. For example,
     * "usd" matches nothing and returns Europe, while "USD" returns America.
     */
    public static String getRegion(String currencyCode) {
        //美洲
        if ("BOB".equals(currencyCode) ||
                "BRL".equals(currencyCode) ||
                "CAD".equals(currencyCode) ||
                "CLP".equals(currencyCode) ||
                "COP".equals(currencyCode) ||
                "CRC".equals(currencyCode) ||
                "MXN".equals(currencyCode) ||
                "PEN".equals(currencyCode) ||
                "PYG".equals(currencyCode) ||
                "USD".equals(currencyCode) ||
                "AUD".equals(currencyCode) ||
                "NZD".equals(currencyCode)) {
            return "America";
        } else if (//亚洲
                "AED".equals(currencyCode) ||
                        "BDT".equals(currencyCode) ||
                        "HKD".equals(currencyCode) ||
                        "IDR".equals(currencyCode) ||
                        "ILS".equals(currencyCode) ||
                        "INR".equals(currencyCode) ||
                        "JPY".equals(currencyCode) ||
                        "KRW".equals(currencyCode) ||
                        "KZT".equals(currencyCode) ||
                        "LBP".equals(currencyCode) ||
                        "LKR".equals(currencyCode) ||
                        "MMK".equals(currencyCode) ||
                        "CNY".equals(currencyCode) ||
                        "MOP".equals(currencyCode) ||
                        "MYR".equals(currencyCode) ||
                        "PHP".equals(currencyCode) ||
                        "PKR".equals(currencyCode) ||
                        "QAR".equals(currencyCode) ||
                        "SAR".equals(currencyCode) ||
                        "SGD".equals(currencyCode) ||
                        "THB".equals(currencyCode) ||
                        "TWD".equals(currencyCode) ||
                        "VND".equals(currencyCode)) {
            return "Asia";
        }
        // Europe is a default rather than a checked list, so every code not listed above ends
        // here, whatever region it belongs to.
        return "Europe";
    }
}
