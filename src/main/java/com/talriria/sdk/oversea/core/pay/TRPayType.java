/*
 * Lists the payment channels a caller can choose between.
 */
package com.talriria.sdk.oversea.core.pay;

public enum TRPayType {
    Web,
    Google,
    OneStore,
    Oppo,
    VIVO
}
