/*
 * Exercises the floating ball shown after loginNewAccount: its window, its menu entries, drag and
 * edge snapping, collapsing after a pause and hiding. It also covers the server switches, the
 * store entry's role-level gate and the service red dot. Helpers find the ball's root through the
 * manager's floatView field and the window-manager shadow, send synthetic touches, report role
 * levels through PoolProxyChannel and advance the main-looper clock. withInitAnswer changes the
 * server's init answer for one run and restores it, so switches don't leak into other tests
 * sharing the server.
 */
package com.talriria.sdk.oversea.core.manager;

import static com.talriria.sdk.oversea.core.floatwindow.mvp.view.activity.AccountCentreTest.id;
import static com.talriria.sdk.oversea.core.floatwindow.mvp.view.activity.AccountCentreTest.loginNewAccount;
import static com.talriria.sdk.oversea.core.floatwindow.mvp.view.activity.AccountCentreTest.quiet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.sybevio.app.sdk.PoolProxyChannel;
import com.sybevio.app.sdk.example.GameActivity;
import com.sybevio.app.sdk.example.Host;
import com.sybevio.app.sdk.framework.PoolRoleInfo;
import com.talriria.sdk.oversea.core.api.TRFunctionViewType;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.activity.TRFloatWindowActivity;
import com.talriria.sdk.oversea.core.utils.ScreenUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import app.account.presenter.FeedbackPresenterImpl;
import app.contract.CustomerServiceCallback;
import standin.OperatorServer;

/** The floating ball (FloatWindowManager, FloatBallView) after a login through the login dialog. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {

    /** The ball's window, as FloatBallView added it to the window manager; null when it is not shown. */
    public static View ball() {
        // The shadow of the application's window manager lists every view currently added as a
        // window.
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl windows = Shadow.extract(wm);
        // The current game's ball: an earlier test's game may have left its own in the window list.
        Object ballView = ReflectionHelpers.getField(FloatWindowManager.getInstance(), "floatView");
        // A null floatView means no ball was created; root then stays null and the contains check
        // returns false.
        View root = ballView == null ? null : ReflectionHelpers.getField(ballView, "rootView");
        // A hidden ball has its root removed from the window list, so this returns null for it as
        // well.
        return windows.getViews().contains(root) ? root : null;
    }

    static View part(View ball, String name) {
        return ball.findViewById(id(name));
    }

    static void touch(View v, int action, float x, float y) {
        // The event is dispatched straight to the view, not through its window, so its handlers
        // see these x and y values as given.
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        // The event is returned to MotionEvent's pool once dispatch is done.
        e.recycle();
    }

    /** A press and release without moving: a tap. */
    public static void tap(View v) {
        touch(v, MotionEvent.ACTION_DOWN, 5, 100);
        touch(v, MotionEvent.ACTION_UP, 5, 100);
    }

    static void reportLevel(GameActivity game, int level) {
        PoolRoleInfo role = new PoolRoleInfo();
        role.setCallType("2");
        role.setRoleID("r1");
        role.setRoleName("Hero");
        role.setRoleLevel(String.valueOf(level));
        role.setServerID("1");
        role.setServerName("S1");
        // The reported role level is what the store entry's level gate is checked against.
        PoolProxyChannel.getInstance().submitRoleData(game, role);
    }

    /** Runs the SDK with the given init switches changed, then puts the stand-in's answer back. */
    static void withInitAnswer(Map<String, Object> changes, Runnable run) {
        OperatorServer server = Host.server();
        // Copied before the changes, so clear and putAll restore exactly the old answer, also
        // removing keys the changes added.
        Map<String, Object> saved = new LinkedHashMap<>(server.initAnswer);
        server.initAnswer.putAll(changes);
        try {
            run.run();
        } finally {
            server.initAnswer.clear();
            server.initAnswer.putAll(saved);
        }
    }

    public static void idle(long millis) {
        // idleFor runs every main-looper task due within the span, such as the collapse delay and
        // the service poll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void ballShowsAfterLoginAndItsAccountEntryOpensTheAccountCentre() {
        GameActivity game = Host.startGame().get();
        loginNewAccount(game);

        View ball = ball();
        assertNotNull("the ball is shown after login", ball);
        assertEquals(View.VISIBLE, part(ball, "tr_fl_logo_show_left").getVisibility());
        // Before any tap only the logo shows; the menu container stays hidden.
        assertEquals(View.GONE, part(ball, "tr_fl_contain_left").getVisibility());

        tap(part(ball, "tr_fl_logo_show_left"));
        assertEquals(View.VISIBLE, part(ball, "tr_fl_contain_left").getVisibility());
        assertEquals(View.VISIBLE, part(ball, "tr_fl_account_left").getVisibility());

        part(ball, "tr_fl_account_left").performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TRFloatWindowActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(TRFunctionViewType.TRFunctionTypeWelcome, started.getSerializableExtra(TRFloatWindowActivity.EXTRA_FLOW_VIEW_TYPE));
        // Opening the account centre takes the ball's root out of the window list.
        assertNull("the ball hides while the account centre is open", ball());
    }

    @Test
    public void dragSnapsToTheNearerEdgeCollapsesAfterAPauseAndHideRemovesTheBall() {
        GameActivity game = Host.startGame().get();
        loginNewAccount(game);
        View ball = ball();
        View logo = part(ball, "tr_fl_logo_show_left");
        int width = ScreenUtils.getScreenWidth(game);

        touch(logo, MotionEvent.ACTION_DOWN, 10, 100);
        // Moves to three quarters of the screen width, e.g. 810 on a 1080-pixel screen, right of
        // the middle at 540, so on release the ball snaps to x equal to the full width.
        touch(logo, MotionEvent.ACTION_MOVE, width * 3 / 4, 140);
        touch(logo, MotionEvent.ACTION_UP, width * 3 / 4, 140);
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) ball.getLayoutParams();
        assertEquals("released right of the middle, it snaps to the right edge", width, at.x);
        assertEquals(View.GONE, part(ball, "tr_fl_contain_left").getVisibility());

        // Three seconds without touches collapse the ball into its right-edge half logo.
        idle(3000);
        assertEquals("collapsed at the right edge", View.VISIBLE, part(ball, "tr_fl_logo_hide_right").getVisibility());
        assertEquals(View.GONE, logo.getVisibility());

        View edge = part(ball, "tr_fl_logo_hide_right");
        touch(edge, MotionEvent.ACTION_DOWN, width, 140);
        touch(edge, MotionEvent.ACTION_MOVE, width - 40, 180);
        touch(edge, MotionEvent.ACTION_UP, width - 40, 180);
        // A 40-pixel inward drag still ends right of the middle, so the ball snaps back to the
        // right edge.
        assertEquals("dragged from the right edge, it snaps back to it", width,
                ((WindowManager.LayoutParams) ball.getLayoutParams()).x);
        // Waits for the ball to collapse again before the edge is touched.
        idle(3000);

        touch(part(ball, "tr_fl_logo_hide_right"), MotionEvent.ACTION_DOWN, width, 140);
        touch(part(ball, "tr_fl_logo_hide_right"), MotionEvent.ACTION_UP, width, 140);
        assertEquals("touching the edge opens the menu", View.VISIBLE, part(ball, "tr_fl_contain_left").getVisibility());
        assertEquals("it opens towards the middle", View.VISIBLE, part(ball, "tr_fl_empty_right").getVisibility());

        part(ball, "tr_fl_hide_left").performClick();
        assertNull(ball());

        // refreshFloatStore shows the ball again, and its x is still the full width, so hiding
        // kept the position.
        TSdkCore.getInstance().refreshFloatStore();
        assertEquals("shown again where it was left", width, ((WindowManager.LayoutParams) ball().getLayoutParams()).x);
    }

    @Test
    public void menuEntriesFollowTheServerSwitchesAndTheStoreTheRoleLevel() {
        Map<String, Object> switches = new LinkedHashMap<>();
        // Zero turns off the fan, package and raider entries; limit_level "10" is the role level
        // the store entry needs.
        switches.put("is_fan", 0);
        switches.put("is_package", 0);
        switches.put("is_raider", 0);
        switches.put("limit_level", "10");
        withInitAnswer(switches, () -> {
            GameActivity game = Host.startGame().get();
            loginNewAccount(game);
            View ball = ball();
            View logo = part(ball, "tr_fl_logo_show_left");
            tap(logo);
            assertEquals(View.VISIBLE, part(ball, "tr_fl_account_left").getVisibility());
            assertEquals(View.VISIBLE, part(ball, "tr_fl_service_left").getVisibility());
            assertEquals(View.VISIBLE, part(ball, "tr_fl_notice_left").getVisibility());
            assertEquals(View.GONE, part(ball, "tr_fl_fans_left").getVisibility());
            assertEquals(View.GONE, part(ball, "tr_fl_package_left").getVisibility());
            assertEquals(View.GONE, part(ball, "tr_fl_strategy").getVisibility());
            assertEquals("no role yet: no store", View.GONE, part(ball, "tr_fl_stored_left").getVisibility());

            reportLevel(game, 9);
            // The two taps close and reopen the menu, so the entries are worked out again with the
            // new level.
            tap(logo);
            tap(logo);
            // Level 9 is below the limit of 10.
            assertEquals("below the store's level", View.GONE, part(ball, "tr_fl_stored_left").getVisibility());

            reportLevel(game, 10);
            tap(logo);
            tap(logo);
            // A level equal to the limit shows the store entry.
            assertEquals(View.VISIBLE, part(ball, "tr_fl_stored_left").getVisibility());
        });
    }

    @Test
    public void showFloatStoreTogglesTheStoreEntry() {
        GameActivity game = Host.startGame().get();
        loginNewAccount(game);
        // With the server's default switches, level 5 is enough to show the store entry.
        reportLevel(game, 5);
        View ball = ball();
        View logo = part(ball, "tr_fl_logo_show_left");
        tap(logo);
        assertEquals(View.VISIBLE, part(ball, "tr_fl_stored_left").getVisibility());

        TSdkCore.getInstance().showFloatStore(false);
        // The open menu's entry hides at once, without the menu being reopened.
        assertEquals(View.GONE, part(ball, "tr_fl_stored_left").getVisibility());
        tap(logo);
        tap(logo);
        assertEquals("stays off when the menu opens again", View.GONE, part(ball, "tr_fl_stored_left").getVisibility());

        TSdkCore.getInstance().showFloatStore(true);
        assertEquals(View.VISIBLE, part(ball, "tr_fl_stored_left").getVisibility());
    }

    @Test
    public void anUnreadReplyLightsTheRedDotAtTheNextPoll() {
        GameActivity game = Host.startGame().get();
        String account = loginNewAccount(game);
        OperatorServer.Account a = Host.server().account(account);
        reportLevel(game, 5);
        // Submitting feedback creates a ticket on the server for this account; the quiet callback
        // ignores the result.
        new FeedbackPresenterImpl(game, quiet(CustomerServiceCallback.class)).submitFeedbackWithFiles("", "", "Lost item",
                "Items", "Hero", "S1", "My sword is gone", null, null, null);
        // Waits until the server has a ticket with an unread reply for this uid.
        Host.waitFor(() -> Host.server().tickets.stream().anyMatch(t -> t.uid.equals(a.uid) && t.unreadReply));
        View ball = ball();
        // The dot stays off until the ball's next poll.
        assertEquals(View.GONE, part(ball, "tr_service_red_icon").getVisibility());

        // 61 seconds of clock let the next poll run; waitFor then covers its network answer
        // arriving.
        idle(61000);
        Host.waitFor(() -> part(ball, "tr_service_red_icon").getVisibility() == View.VISIBLE);
        assertEquals("the collapsed ball shows it at its edge", View.VISIBLE, part(ball, "tr_float_left_red_icon").getVisibility());
        part(ball, "tr_fl_service_left").performClick();
        assertEquals("opening the service entry clears it", View.GONE, part(ball, "tr_service_red_icon").getVisibility());
        assertEquals(View.GONE, part(ball, "tr_float_left_red_icon").getVisibility());

        // The reply is still unread on the server, so the next poll lights the dot again; the
        // click only cleared it on the ball.
        idle(61000);
        Host.waitFor(() -> part(ball, "tr_service_red_icon").getVisibility() == View.VISIBLE);
        // With the account marked deleted, the following poll turns the dot off.
        a.deleted = true;
        idle(61000);
        Host.waitFor(() -> part(ball, "tr_service_red_icon").getVisibility() == View.GONE);
        assertEquals(View.GONE, part(ball, "tr_float_left_red_icon").getVisibility());
    }

    @Test
    public void noBallWhenTheServerSwitchesItOff() {
        Map<String, Object> off = new LinkedHashMap<>();
        // is_suspension 0 keeps the ball from showing, and refreshFloatStore does not bring it
        // back.
        off.put("is_suspension", 0);
        withInitAnswer(off, () -> {
            GameActivity game = Host.startGame().get();
            loginNewAccount(game);
            assertNull(ball());
            TSdkCore.getInstance().refreshFloatStore();
            assertNull(ball());
        });
    }
}
