package com.talriria.sdk.oversea.core.api;

/**
 * Page shown by TRFloatWindowActivity; travels in the Intent as a Serializable extra.
 */
public enum TRFunctionViewType {
    /**
     * Enums serialize by name, so renaming a constant breaks any extra already built with the old
     * name.
     */
    TRFunctionTypeLogin,
    TRFunctionTypeWelcome,
    TRFunctionTypeUserInfo,
    TRFunctionTypePassWord,
    TRFunctionTypeChooseBindType,
    TRFunctionTypeSwitchAccount,
    TRFunctionTypePay,
    TRFunctionTypeFans
}
