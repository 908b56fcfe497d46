/*
 * Runs share requests through the SDK into the Facebook library under Robolectric. start() wraps
 * TSdkCore's sdkCallback to record every result sent to the game, and restore() puts the game's
 * callback back and clears the Facebook token after each test. With a valid token, a link share
 * opens FacebookActivity on the link; the test drives that activity until the player cancels and
 * hands its result back to the game, then expects code 3003 and a failed-share AppsFlyer event.
 * Without a token, the same request opens FacebookActivity for a login. Unknown content answers
 * 3002, and a share on the Google channel adds no result and starts no activity.
 */
package com.talriria.sdk.oversea.facebook.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.sybevio.app.sdk.PoolProxyChannel;
import com.sybevio.app.sdk.example.GameActivity;
import com.sybevio.app.sdk.example.Host;
import com.talriria.sdk.oversea.core.api.TSdkCallback;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.share.model.ShareLinkBuilder;
import com.talriria.sdk.oversea.core.share.model.TRShareContent;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Facebook link share (G13): runs through the Facebook library until it answers; the game hears the share code. */
@RunWith(RobolectricTestRunner.class)
public class FacebookLinkShareTest {

    private GameActivity game;
    private TSdkCallback gameCallback;
    /**
     * Written by the wrapped callback and read inside waitFor conditions; a CopyOnWriteArrayList
     * allows both.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Test
    public void linkShareRunsThroughFacebookUntilItAnswers() {
        start();
        loggedInToFacebook();
        PoolProxyChannel.getInstance().showShareView(Collections.singletonMap("facebook_link", ""));
        Host.waitFor(() -> true);
        Intent dialog = shadowOf(game).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), dialog.getComponent().getClassName());
        assertTrue(String.valueOf(dialog.getExtras()).contains("link=https://www.example.com/"));
        // Facebook's feed dialog cannot reach its page here: the player closes it
        Activity facebook = Robolectric.buildActivity(FacebookActivity.class, dialog).setup().get();
        Host.waitFor(() -> true);
        // Cancelling the feed dialog makes FacebookActivity finish with a cancel result.
        ShadowDialog.getLatestDialog().cancel();
        Host.waitFor(facebook::isFinishing);
        // The activity was built apart from the game's activity, so its result is handed to the
        // game by hand.
        shadowOf(game).receiveResult(dialog, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
        Host.waitFor(() -> !heard.isEmpty());
        assertEquals("[3003 Share user canceled.]", heard.toString());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("appsfyler上报事件af_fbshare_failed")));
        // The wrapped callback forwarded 3003 to the game's callback, yet the game's results list
        // still holds only the init entry.
        assertEquals("[callback 11 success]", game.results.toString());
    }

    @Test
    public void withoutAFacebookSessionTheShareLogsInFirst() {
        start();
        PoolProxyChannel.getInstance().showShareView(Collections.singletonMap("facebook_link", ""));
        Host.waitFor(() -> true);
        Intent login = shadowOf(game).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), login.getComponent().getClassName());
        // With no link in the extras, this FacebookActivity launch is the login, not the share.
        assertFalse(String.valueOf(login.getExtras()).contains("link="));
    }

    @Test
    public void unknownContentAndAChannelWithoutShare() {
        start();
        loggedInToFacebook();
        // An anonymous TRShareContent subclass matches no known share type.
        TSdkCore.getInstance().shareContent(game, "Facebook", new TRShareContent(null) {
        });
        // Checked without waiting, because the 3002 answer arrives during the shareContent call
        // itself.
        assertEquals("[3002 Unknown share type.]", heard.toString());
        TSdkCore.getInstance().shareContent(game, "Google", new ShareLinkBuilder().setLinkUri(Uri.parse("https://www.example.com/")).build());
        Host.waitFor(() -> true);
        // Still one result: the Google channel answered nothing and started no activity.
        assertEquals(1, heard.size());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    private void start() {
        game = Host.startGame().get();
        Host.waitForResult(game, "callback 11 success");
        // a device grants the manifest's INTERNET permission at install
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // The game's callback is saved before wrapping, so the wrapper can still forward each
        // result and restore() can put it back.
        gameCallback = TSdkCore.getInstance().sdkCallback;
        TSdkCore.getInstance().sdkCallback = r -> {
            heard.add(r.code + " " + r.msg);
            gameCallback.onResult(r);
        };
    }

    /** A Facebook session that is still valid: a share goes straight to the content, without a login. */
    public static void loggedInToFacebook() {
        // The expiry 3,600,000 ms from now keeps the token valid for one hour; the other optional
        // arguments are left null.
        AccessToken.setCurrentAccessToken(new AccessToken("t1", FacebookSdk.getApplicationId(), "u1", null, null, null,
                null, new Date(System.currentTimeMillis() + 3600000), null, null));
    }

    @After
    public void restore() {
        // Clearing the token keeps a session from leaking into the next test;
        // withoutAFacebookSessionTheShareLogsInFirst depends on having none.
        AccessToken.setCurrentAccessToken(null);
        TSdkCore.getInstance().sdkCallback = gameCallback;
    }
}
