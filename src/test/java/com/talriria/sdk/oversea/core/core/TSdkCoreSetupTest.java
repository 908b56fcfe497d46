/*
 * Starts the example game through Host and checks the state SDK start-up leaves behind. The crash
 * reporter's app id must equal the app's bugly_app_id string resource. SDKConstants.SDK_LANGUAGE
 * must follow the default locale. fetchAdId must answer through its callback with a code and data.
 * Every test first waits for the game's "callback 11 success" result, because SDK state is not
 * ready to read before it.
 */
package com.talriria.sdk.oversea.core.core;

import static org.junit.Assert.assertEquals;

import com.sybevio.app.sdk.example.GameActivity;
import com.sybevio.app.sdk.example.Host;
import com.talriria.sdk.oversea.core.common.SDKConstants;
import com.talriria.sdk.oversea.core.floatwindow.utils.SharedPrefs;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Crash reporting init (B6) and the advertising id (C12). */
@RunWith(RobolectricTestRunner.class)
public class TSdkCoreSetupTest {

    @Test
    public void crashReportingStartsWithTheConfiguredAppId() {
        GameActivity game = startGame();
        assertEquals(game.getString(game.getResources().getIdentifier("bugly_app_id", "string", game.getPackageName())), CrashReport.getAppID());
    }

    @Test
    public void aTaiwanChineseDeviceAsksForTraditionalChinese() {
        Locale before = Locale.getDefault();
        // The default locale is JVM-wide state, so the finally block puts it back even if the
        // assertion fails; otherwise later tests and the second start below would run under
        // Taiwan.
        Locale.setDefault(Locale.TAIWAN);
        try {
            startGame();
            assertEquals("zh-Hant", SDKConstants.SDK_LANGUAGE);
        } finally {
            Locale.setDefault(before);
        }
        // A second start under the original locale shows the language is worked out again on every
        // start rather than kept from the previous run. For an English default, SDK_LANGUAGE
        // becomes the bare code "en".
        startGame();
        assertEquals(before.getLanguage(), SDKConstants.SDK_LANGUAGE);
    }

    @Test
    public void advertisingIdIs400WithoutPlayServicesAnd200OnceKnown() {
        GameActivity game = startGame();
        List<String> answers = new CopyOnWriteArrayList<>();
        // CopyOnWriteArrayList lets the callback add its answer from whatever thread it runs on
        // while waitFor polls the list from the test thread.
        TSdkCore.getInstance().fetchAdId(game, r -> answers.add(r.code + " " + r.data));
        // With no Play Services and no stored id the answer is "400 null"; waiting for it here
        // keeps it first in the list.
        Host.waitFor(() -> !answers.isEmpty());
        // Storing mobile_aid in the tr_sdk_config preferences gives the next fetch a known id. The
        // assertion follows with no wait, so a stored id is answered within the call itself.
        new SharedPrefs(game, "tr_sdk_config").putString("mobile_aid", "38400000-8cf0-11bd-b23e-10b96e40000d");
        TSdkCore.getInstance().fetchAdId(game, r -> answers.add(r.code + " " + r.data));
        assertEquals("[400 null, 200 38400000-8cf0-11bd-b23e-10b96e40000d]", answers.toString());
    }

    /**
     * Returns only after initialisation has reported "callback 11 success", so callers may read
     * SDK state at once.
     */
    private static GameActivity startGame() {
        GameActivity game = Host.startGame().get();
        Host.waitForResult(game, "callback 11 success");
        return game;
    }
}
