/*
 * Base for the Facebook login and share classes: a shared read-permission list, one callback
 * manager per instance, and a check on the access token's expiry.
 */
package com.talriria.sdk.oversea.facebook.core;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;

public class FacebookCoreBase {
    protected static final String[] readPermissions = new String[]{"public_profile"};
    protected final CallbackManager callbackManager = CallbackManager.Factory.create();

    protected boolean isTokenExpired() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A missing token counts as expired, and so does any current time past the token's expiry
        // instant.
        return accessToken == null || System.currentTimeMillis() > accessToken.getExpires().getTime();
    }

}
