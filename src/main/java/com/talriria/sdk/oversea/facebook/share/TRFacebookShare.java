/*
 * Share adapter for the SDK's abstract share type. It passes each request to the FacebookShareImpl
 * singleton, which logs in first when the current token has expired.
 */
package com.talriria.sdk.oversea.facebook.share;

import android.app.Activity;

import com.talriria.sdk.oversea.core.api.TSdkCallback;
import com.talriria.sdk.oversea.core.share.TRAbsShare;
import com.talriria.sdk.oversea.core.share.model.TRShareContent;

public class TRFacebookShare extends TRAbsShare {
    @Override
    public void share(Activity activity, TRShareContent content, TSdkCallback shareCallback) {
        FacebookShareImpl.getInstance().share(activity, content, shareCallback);
    }
}
