package com.talriria.sdk.oversea.core.utils;

import android.app.Activity;

/**
 * OAID查询. The OAID is served by the device maker's identifier service through the MSA
 * library, which this SDK does not bundle; without it no OAID can be read, so the listener gets
 * an empty id and DeviceIdStore falls back to the advertising id or a generated id.
 */
public class OaidHelper {

    private final OaidListener listener;

    public OaidHelper(OaidListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is always called at once, on the calling thread, with ""; the activity is not
     * read.
     */
    public void requestOaid(Activity activity) {
        LogUtils.d("OaidHelper", "no OAID provider available");
        listener.onOaidResult("");
    }

    public interface OaidListener {
        void onOaidResult(String id);
    }
}
