/*
 * Drives the floating ball's store entry end to end under Robolectric. The game starts, logs in
 * with a one-key login and submits role data with call type 1. The test then finds the ball's
 * window, taps its logo to expand it and clicks the store button. It checks that a WebActivity was
 * started in pay mode on the test server's URL for the newest order, that this order carries the
 * submitted role, and that the float window was hidden.
 */
package com.talriria.sdk.oversea.core.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.sybevio.app.sdk.PoolProxyChannel;
import com.sybevio.app.sdk.example.GameActivity;
import com.sybevio.app.sdk.example.Host;
import com.sybevio.app.sdk.framework.PoolRoleInfo;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.activity.WebActivity;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.OperatorServer;

/** The top-up store from the floating ball (P18): a web order, and the pay page opens on its URL. */
@RunWith(RobolectricTestRunner.class)
public class TopUpStoreTest {

    @Test
    public void storeEntryOfTheBallOpensThePayPageOfANewOrder() {
        GameActivity game = Host.startGame().get();
        Host.waitForResult(game, "callback 11 success");
        LoginManager.getInstance().oneKeyLogin(game, TSdkCore.getInstance());
        // Any result starting with "login " ends the wait, success or failure, so the login
        // outcome itself is not checked here.
        Host.waitFor(() -> game.results.stream().anyMatch(s -> s.startsWith("login ")));
        PoolRoleInfo role = new PoolRoleInfo();
        // Call type 1 is what the order's type field is compared against at the end, in "1 r7 Hero
        // Seven 4".
        role.setCallType("1");
        role.setRoleID("r7");
        role.setRoleName("Hero Seven");
        role.setRoleLevel("5");
        role.setServerID("4");
        role.setServerName("S4");
        PoolProxyChannel.getInstance().submitRoleData(game, role);
        Host.waitFor(() -> true);

        // Scans every window view and keeps the last one that contains the store view; if no
        // window has it, ball stays null and the test fails on the next findViewById with a
        // NullPointerException.
        View ball = null;
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            ball = v.findViewById(ResourcesUtils.getID("tr_fl_stored_left", game)) != null ? v : ball;
        }
        View logo = ball.findViewById(ResourcesUtils.getID("tr_fl_logo_show_left", game));
        // A down and an up at the same point with no time between them act as a tap on the logo,
        // which must bring out the store entry checked just below.
        logo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        logo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        View store = ball.findViewById(ResourcesUtils.getID("tr_fl_stored_left", game));
        assertEquals(View.VISIBLE, store.getVisibility());
        store.performClick();
        // peek leaves the started intent in place, so getNextStartedActivity below can still take
        // it.
        Host.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);

        Intent page = shadowOf(game).getNextStartedActivity();
        OperatorServer.Order order;
        // The orders are read under the server object's lock, and the last value in the map's
        // iteration order is taken as the order this click created.
        synchronized (Host.server) {
            order = new ArrayList<>(Host.server.orders.values()).get(Host.server.orders.size() - 1);
        }
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(Host.server.baseUrl() + "/pay/order/" + order.id, page.getStringExtra("url"));
        assertEquals("1 r7 Hero Seven 4", order.type + " " + order.roleId + " " + order.roleName + " " + order.sid);
        assertEquals(WebActivity.TYPE_PAY, page.getIntExtra("type", 0));
        // Opening the pay page leaves the float window hidden.
        assertFalse(FloatWindowManager.getInstance().isFloatVisible());
    }
}
