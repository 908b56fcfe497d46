/*
 * Drives one web payment from request to result under Robolectric. openPayPage starts the game,
 * logs a player in, sets the pay switches so the pay request starts WebActivity, builds that
 * activity from the started intent and takes the newest order from Host.server. Each test then
 * leaves the page by its back control or a return link, answers the ExitPayDialog through leave,
 * and checks the game's callback. In these tests, status 3 set on the server gives "callback 1104
 * success" and an untouched order gives "callback 1204 fail". GlobalState is static, so the After
 * hook turns balance pay off again for later tests.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;

import com.sybevio.app.sdk.PoolProxyChannel;
import com.sybevio.app.sdk.example.GameActivity;
import com.sybevio.app.sdk.example.Host;
import com.sybevio.app.sdk.framework.PoolPayInfo;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.manager.LoginManager;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import app.sdk.dialog.ExitPayDialog;
import app.state.GlobalState;
import standin.OperatorServer;

/** The web pay page (P26): opens on the order's URL; leaving it asks, and the order status gives the answer. */
@RunWith(RobolectricTestRunner.class)
public class WebPayPageTest {

    private GameActivity game;
    private WebActivity page;
    private OperatorServer.Order order;

    @Test
    public void webOrderOpensThePayPageAndLeavingReportsPaid() {
        openPayPage();
        WebView web = page.findViewById(ResourcesUtils.getID("tr_web", page));
        // The page must have loaded the server's pay URL for exactly this order id, read from the
        // shadow WebView.
        assertEquals(Host.server.baseUrl() + "/pay/order/" + order.id, shadowOf(web).getLastLoadedUrl());
        // Joining amount, role id and type into one string lets a single assertion check all three
        // fields against the pay request.
        assertEquals("0.99 r1 1", order.amount + " " + order.roleId + " " + order.type);
        // The status is changed on the server before leaving, because the result reported after
        // the cancel button depends on it.
        Host.server.setOrderStatus(order.id, 3);
        page.findViewById(ResourcesUtils.getID("base_left_iv", page)).performClick();
        leave("tr_cancel");
        Host.waitForResult(game, "callback 1104 success");
        assertTrue(page.isFinishing());
        // the purchase is tracked, and it is this new account's first
        Host.waitFor(() -> logged("Firebase 上报事件为 -->firstpay"));
        // logged matches substrings, so the receipt id only has to appear inside some log message.
        assertTrue(logged("{ af_receipt_id : " + order.id + "}"));
    }

    @Test
    public void continueStaysAndTheReturnLinkAsksToLeaveAnUnpaidOrder() {
        openPayPage();
        page.findViewById(ResourcesUtils.getID("base_left_iv", page)).performClick();
        leave("tr_continue");
        // Continue only closes the dialog and keeps the page open.
        assertFalse(page.isFinishing());
        WebView web = page.findViewById(ResourcesUtils.getID("tr_web", page));
        // A URL under /pay/return/ with the server and role name in its path.
        String back = Host.server.baseUrl() + "/pay/return/s-3/n-Hero/";
        // The page's client intercepts this link (returns true) and asks to leave instead of
        // loading it, which leave then checks.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, back));
        leave("tr_cancel");
        // The order's status was never changed in this test, so leaving reports failure.
        Host.waitForResult(game, "callback 1204 fail");
        assertTrue(page.isFinishing());
    }

    private void openPayPage() {
        game = Host.startGame().get();
        // Callback 11 is the init result, which has to arrive before login can run.
        Host.waitForResult(game, "callback 11 success");
        LoginManager.getInstance().oneKeyLogin(game, TSdkCore.getInstance());
        // Any login result ends the wait, so the account used does not matter here.
        Host.waitFor(() -> game.results.stream().anyMatch(s -> s.startsWith("login ")));
        // Clears earlier logs so the tracking checks only see lines written by this payment.
        ShadowLog.clear();
        // The other two pay switches are turned off so that, together with balance pay below, this
        // request ends on the web page.
        GlobalState.googlePayEnabled = false;
        GlobalState.vivoPayEnabled = false;
        // the pay check counts balance pay but not web pay; below the balance level web pays
        GlobalState.balancePayEnabled = true;
        PoolPayInfo pay = new PoolPayInfo();
        pay.setAmount("0.99");
        pay.setProductName("Gems60");
        pay.setRoleID("r1");
        pay.setRoleName("Hero");
        pay.setRoleLevel("5");
        pay.setServerID("3");
        pay.setServerName("S3");
        PoolProxyChannel.getInstance().pay(game, pay);
        // Waits until the pay call has started an activity, then builds WebActivity from that
        // exact intent so the page gets the order's extras.
        Host.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        page = Robolectric.buildActivity(WebActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // The orders map is read under the server's lock so the copy is consistent with writes
        // made under the same lock; its last value is taken as this payment's order.
        synchronized (Host.server) {
            order = new ArrayList<>(Host.server.orders.values()).get(Host.server.orders.size() - 1);
        }
    }

    @After
    public void balancePayOff() {
        // Resets the static switch even when a test fails.
        GlobalState.balancePayEnabled = false;
    }

    private void leave(String button) {
        // A wait whose condition is already true serves as one pass of Host's waiting, so the
        // dialog raised by the click is shown before it is read.
        Host.waitFor(() -> true);
        Dialog asked = ShadowDialog.getLatestDialog();
        // The latest dialog must be the exit-pay dialog and on screen; after the click it must
        // have closed.
        assertTrue(asked instanceof ExitPayDialog && asked.isShowing());
        asked.findViewById(ResourcesUtils.getID(button, page)).performClick();
        assertFalse(asked.isShowing());
    }

    private static boolean logged(String text) {
        // String.valueOf turns a null message into "null", so log lines without text do not throw.
        return ShadowLog.getLogs().stream().anyMatch(l -> String.valueOf(l.msg).contains(text));
    }
}
