/*
 * Drives TSdkCore.loginWithChannel on a started game for Google, Facebook and an unsupported name,
 * and records "code message" for each answer. For the two libraries, runStartedActivity takes the
 * intent the SDK started and builds that library's own activity from it. It waits until that
 * screen finishes, then hands its result back to the game, so the answer the callback hears comes
 * from the library's code. The third test skips the library screens and answers the Google request
 * directly with fixed result codes and no data.
 */
package com.talriria.sdk.oversea.core.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.sybevio.app.sdk.example.GameActivity;
import com.sybevio.app.sdk.example.Host;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Direct channel login (C8): each runs through its library until it answers; the code reaches the callback. */
@RunWith(RobolectricTestRunner.class)
public class ChannelLoginTest {

    private GameActivity game;
    /**
     * Callbacks can be added from threads other than the test thread, which reads the list inside
     * waitFor, hence the copy-on-write list.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Test
    public void googleLoginRunsThroughSignInUntilItAnswers() {
        start();
        TSdkCore.getInstance().loginWithChannel(game, "Google", r -> heard.add(r.code + " " + r.msg));
        runStartedActivity(SignInHubActivity.class);
        // The sign-in screen finishes without a signed-in account, and the SDK turns that result
        // into code 2003 with this message.
        assertEquals("[2003 Login Google failed ]", heard.toString());
    }

    @Test
    public void facebookLoginRunsThroughFacebookUntilItAnswers() {
        start();
        TSdkCore.getInstance().loginWithChannel(game, "Facebook", r -> heard.add(r.code + " " + r.msg));
        runStartedActivity(FacebookActivity.class);
        assertEquals("[2003 Facebook登录取消]", heard.toString());
    }

    @Test
    public void unknownChannelAndGoogleResultsWithoutAnAccountFail() {
        start();
        TSdkCore.getInstance().loginWithChannel(game, "Line", r -> heard.add(r.code + " " + r.msg));
        // Both RESULT_OK and RESULT_FIRST_USER with null data must give 2002, so a Google result
        // without an account fails whatever its result code; the unknown "Line" channel answers
        // 2002 first.
        for (int resultCode : new int[]{Activity.RESULT_OK, Activity.RESULT_FIRST_USER}) {
            TSdkCore.getInstance().loginWithChannel(game, "Google", r -> heard.add(r.code + " " + r.msg));
            shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivity(), resultCode, null);
        }
        Host.waitFor(() -> true);
        assertEquals("[2002 Unsupported login channel: Line, 2002 Login Google failed., 2002 Login Google failed.]", heard.toString());
    }

    private void start() {
        game = Host.startGame().get();
        Host.waitForResult(game, "callback 11 success");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
    }

    /** Runs the library's screen the SDK started and hands its result back to the game, as the device does. */
    private void runStartedActivity(Class<? extends Activity> screen) {
        // waitFor with a condition that is already true just idles the main looper once, so the
        // start request the SDK posted has been made.
        Host.waitFor(() -> true);
        Intent started = shadowOf(game).getNextStartedActivity();
        // The SDK must have started exactly the library's screen; another activity here means the
        // login took a different path.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        Activity library = Robolectric.buildActivity(screen, started).setup().get();
        // The library's activity finishes by itself once its flow ends; no result is set by the
        // test.
        Host.waitFor(library::isFinishing);
        // Passing the started intent back lets Robolectric find the request code it was started
        // with and deliver the library's result code and data to the game.
        shadowOf(game).receiveResult(started, shadowOf(library).getResultCode(), shadowOf(library).getResultIntent());
        Host.waitFor(() -> !heard.isEmpty());
    }
}
