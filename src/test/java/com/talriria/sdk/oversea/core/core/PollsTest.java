/*
 * Covers the two polls TSdkCore schedules through TaskManager: task 1, the unread-message poll,
 * and task 2, the VIP poll. running looks up a task id in TaskManager's private tasks map through
 * reflection, holding the TaskManager instance's lock while it reads. nextPeriod advances the main
 * looper's clock by one TaskManager.PERIOD, so each call lets one more poll fall due. The tests
 * check which events start a task, which stop it, and what each poll shows on the game's floating
 * ball or as a dialog.
 */
package com.talriria.sdk.oversea.core.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.sybevio.app.sdk.example.GameActivity;
import com.sybevio.app.sdk.example.Host;
import com.talriria.sdk.oversea.core.common.entity.RoleData;
import com.talriria.sdk.oversea.core.utils.TaskManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import app.sdk.dialog.VipNoticeDialog;

/** The unread-message poll (task 1) and the VIP poll (task 2) that TSdkCore runs through TaskManager (B4, B5). */
@RunWith(RobolectricTestRunner.class)
public class PollsTest {

    /** Whether TaskManager has task id scheduled. */
    static boolean running(int id) {
        try {
            Field tasks = TaskManager.class.getDeclaredField("tasks");
            tasks.setAccessible(true);
            synchronized (TaskManager.getInstance()) {
                return ((Map<?, ?>) tasks.get(TaskManager.getInstance())).containsKey(id);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void nextPeriod() {
        // Robolectric's main looper clock only moves when told, so idling for one PERIOD runs
        // exactly the tasks due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TaskManager.PERIOD));
    }

    @Test
    public void unreadPollRepeatsWhileLoggedInStopsWithTheGameAndWhenTheAccountIsGone() {
        ActivityController<GameActivity> controller = Host.startGame();
        GameActivity game = controller.get();
        String uid = CoreCallsTest.login(game);
        // The login alone has scheduled the unread poll.
        assertTrue(running(1));
        TSdkCore.getInstance().createRole(CoreCallsTest.role("r1"));
        CoreCallsTest.answeredTicket(game);
        View dot = CoreCallsTest.ball(game, "tr_service_red_icon");
        // An unread reply exists now, but the dot stays hidden until the next poll fetches it.
        assertTrue(dot.getVisibility() != View.VISIBLE);
        nextPeriod();
        Host.waitFor(() -> dot.getVisibility() == View.VISIBLE);

        // Stopping the activity cancels task 1; restarting and resuming it schedules the task
        // again.
        controller.pause().stop();
        assertFalse(running(1));
        controller.restart().resume();
        assertTrue(running(1));

        Host.server().accountsByUid.get(uid).deleted = true;
        nextPeriod();
        Host.waitFor(() -> dot.getVisibility() != View.VISIBLE);
        assertFalse(running(1));
    }

    @Test
    public void vipPollShowsThePopupOnceADayAndStopsThenOrWhenDismissed() {
        GameActivity game = Host.startGame().get();
        String uid = CoreCallsTest.login(game);
        // A popup that an earlier test's game left open would make every poll skip.
        TSdkCore.getInstance().vipDialogShowing = false;
        TSdkCore.getInstance().enterGame(CoreCallsTest.role("r1"));
        assertTrue(running(2));
        // The popup shows without advancing the clock, so the first VIP poll runs as soon as the
        // role enters the game.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof VipNoticeDialog);
        nextPeriod();
        // While the popup is still open the poll keeps running.
        assertTrue(running(2));
        // Once the player has closed it, the next poll finds it shown today and stops.
        ShadowDialog.getLatestDialog().dismiss();
        nextPeriod();
        Host.waitFor(() -> !running(2));

        RoleData dismissed = CoreCallsTest.role("r2");
        Host.server().vipDismissed.add(uid + "|7|r2");
        TSdkCore.getInstance().enterGame(dismissed);
        assertTrue(running(2));
        Host.waitFor(() -> !running(2));
    }
}
