package com.talriria.sdk.oversea.core.callback;

/**
 * Request codes of the SDK's own activity results, laid out like Facebook's
 * CallbackManagerImpl.RequestCodeOffset on the same base (0xface), each past the 100 codes Facebook
 * reserves from it: ShareDialog refuses a request code in that range. FacebookShareImpl starts the
 * dialog with FBShare and hands the result to the Facebook callbackManager under it.
 */
public enum RequestCodeOffset {
    FBShare(105),
    GGIabBilling(100),
    GGLogin(101),
    RequestPermission(102),
    SettingPermission(103),
    UpLoadImg(104);

    /**
     * Example: FBShare is 0xface + 105 = 64311. Offsets must stay distinct, since
     * TLCallbackManager keeps one callback per code.
     */
    private static final int sdkRequestCodeOffset = 0xface;
    private final int offset;

    RequestCodeOffset(int offset) {
        this.offset = offset;
    }

    public int toRequestCode() {
        return sdkRequestCodeOffset + offset;
    }
}
