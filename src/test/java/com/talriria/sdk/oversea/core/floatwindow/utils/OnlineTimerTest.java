/*
 * Drives OnlineTimer on Robolectric's main-looper clock after a one-key login and reads its
 * reports back from ShadowLog. The test logs out to end any running timer, restarts the service
 * and logs in. For each milestone it advances the clock to 5 seconds before and 5 seconds after
 * it, recording whether the milestone's reports are present. The expected pattern is false then
 * true for every milestone. The elapsed field counts seconds advanced since the login, so each
 * step idles only up to the next absolute target.
 */
package com.talriria.sdk.oversea.core.floatwindow.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sybevio.app.sdk.example.GameActivity;
import com.sybevio.app.sdk.example.Host;
import com.talriria.sdk.oversea.core.api.TSdkAPI;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.manager.AccountManager;
import com.talriria.sdk.oversea.core.manager.LoginManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Online-time milestones (B2): after a login, events at 5, 10, 20 and 30 minutes of Robolectric's clock, then the timer ends. */
@RunWith(RobolectricTestRunner.class)
public class OnlineTimerTest {

    @Test
    public void milestonesAt5_10_20And30Minutes() {
        GameActivity game = Host.startGame().get();
        Host.waitForResult(game, "callback 11 success");
        // a timer left running by an earlier login in this JVM ends
        TSdkAPI.getInstance().userLogout();
        OnlineTimer.getInstance().startService();
        idle(2);
        LoginManager.getInstance().oneKeyLogin(game, TSdkCore.getInstance());
        Host.waitFor(() -> game.results.stream().anyMatch(s -> s.startsWith("login ")));
        String uid = AccountManager.getInstance().getLoginData().getUid();
        ShadowLog.clear();
        // Reset after the login, so milestones count from it; the two seconds idled before the
        // login are not included.
        elapsed = 0;
        StringBuilder seen = new StringBuilder();
        for (int minutes : new int[]{5, 10, 20, 30}) {
            // For 5 minutes this idles 300-5-0=295 seconds; with the following 10 seconds elapsed
            // becomes 305, so the 10-minute step idles 600-5-305=290.
            idle(minutes * 60 - 5 - elapsed);
            seen.append(reached("retain_" + minutes + "min", uid)).append(' ');
            idle(10);
            seen.append(reached("retain_" + minutes + "min", uid)).append(' ');
        }
        // One more minute past the 30-minute mark shows that nothing further fires: exactly four
        // report lines and one timer-end line.
        idle(60);
        assertEquals("false true false true false true false true ", seen.toString());
        assertEquals(4, ShadowLog.getLogs().stream().filter(l -> l.msg.contains("Firebase 上报事件为 -->retain_")).count());
        assertEquals(1, ShadowLog.getLogsForTag("OnlineTimeUtils").stream().filter(l -> l.msg.contains("计时结束")).count());
    }

    private long elapsed;

    private void idle(long seconds) {
        // idleFor runs every main-looper task due within the span, which is what fires the timer's
        // delayed callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        elapsed += seconds;
    }

    private static boolean reached(String event, String uid) {
        String params = ".Bundle数据-->{ uid : " + uid + "}";
        // Counts log lines naming the event with the uid bundle text, or the other reporter's
        // event line; the milestone counts as reached only when exactly three such lines exist.
        return ShadowLog.getLogs().stream().filter(l -> l.msg.contains(event + params) || l.msg.contains("appsfyler上报事件" + event)).count() == 3;
    }
}
