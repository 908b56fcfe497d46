/*
 * Starts the game and waits for init to finish, then checks three things. ComponentFactory maps
 * each channel name and module to one concrete class. Init registered the CORE channels under
 * their names. Unknown channel and module pairs give null rather than throwing.
 */
package com.talriria.sdk.oversea.core.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.FacebookSdk;
import com.sybevio.app.sdk.example.GameActivity;
import com.sybevio.app.sdk.example.Host;
import com.talriria.sdk.oversea.core.core.TSdkCore;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Channel plug-in loading (B8): the assets config read at init, the components the factory creates. */
@RunWith(RobolectricTestRunner.class)
public class ChannelComponentsTest {

    @Test
    public void initReadsTheChannelConfigAndTheFactoryCreatesItsComponents() {
        GameActivity game = Host.startGame().get();
        // "callback 11 success" is the line the game records once init has finished; the channel
        // config read at init must be loaded before the checks below.
        Host.waitForResult(game, "callback 11 success");
        String[][] components = {
                {"Google", "CORE", "google.core.TRGoogleCore"},
                {"Google", "LOGIN", "google.login.TRGoogleLogin"},
                {"Google", "PAY", "google.pay.TRGooglePay"},
                {"Google", "TRACK", "google.track.TRGoogleTrack"},
                {"Facebook", "CORE", "facebook.core.TRFacebookCore"},
                {"Facebook", "LOGIN", "facebook.login.TRFacebookLogin"},
                {"Facebook", "SHARE", "facebook.share.TRFacebookShare"},
                {"Facebook", "TRACK", "facebook.track.TRFBTrack"},
                {"Appsflyer", "CORE", "appflyer.core.TRAppFlyerCore"},
                {"Appsflyer", "TRACK", "appflyer.track.TRAppFlyerTrack"}};
        for (String[] c : components) {
            // Each row holds channel, module and a class name relative to
            // com.talriria.sdk.oversea; getClass().getName() demands exactly that class, so a
            // subclass would fail.
            assertEquals("com.talriria.sdk.oversea." + c[2], ComponentFactory.createComponent(c[0], c[1]).getClass().getName());
        }
        // The keys are compared as an ordered list, so the map getChannelsFor returns must iterate
        // Appsflyer, Facebook, Google in that order.
        assertEquals(Arrays.asList("Appsflyer", "Facebook", "Google"), new ArrayList<>(TSdkCore.getInstance().getChannelsFor("CORE").keySet()));
        // the cores were initialised with the SDK
        assertTrue(FacebookSdk.isInitialized());
        // an unknown channel or module: no component
        assertNull(ComponentFactory.createComponent("VIVO", "PAY"));
        // Google has no SHARE row above, so a known channel with a module it lacks gives null, and
        // so does a null channel name.
        assertNull(ComponentFactory.createComponent("Google", "SHARE"));
        assertNull(ComponentFactory.createComponent(null, "CORE"));
    }
}
