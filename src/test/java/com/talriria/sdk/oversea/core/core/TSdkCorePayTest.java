package com.talriria.sdk.oversea.core.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.sybevio.app.sdk.PoolProxyChannel;
import com.sybevio.app.sdk.example.GameActivity;
import com.sybevio.app.sdk.example.Host;
import com.sybevio.app.sdk.framework.PoolPayInfo;
import com.talriria.sdk.oversea.core.api.PayInfo;
import com.talriria.sdk.oversea.core.api.TSdkAPI;
import com.talriria.sdk.oversea.core.api.TSdkCallback;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.manager.LoginManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.sdk.dialog.PayDialog;
import app.state.GlobalState;
import standin.OperatorServer;

/** The game's pay (G4), the pay-method picker (P24), Google Play to its unavailable answer (P25), product and region queries (C2, C3). */
@RunWith(RobolectricTestRunner.class)
public class TSdkCorePayTest {

    private GameActivity game;

    @Test
    public void gamePayCreatesTheOrderAndGooglePlayAnswersUnavailable() {
        startLoggedIn();
        // Role level "5" pays with the default settings, which order by Google.
        PoolProxyChannel.getInstance().pay(game, poolPay("5"));
        Host.waitForResult(game, "callback 1204 fail");
        OperatorServer.Order o = lastOrder();
        // Product name Gems60 is resolved to product id com.example.game.gems60; the other fields
        // follow poolPay, and type 2 is the Google type, as the picker test's pay_google row
        // shows.
        assertEquals("com.example.game.gems60 0.99 r1 Hero 3 2", o.productId + " " + o.amount + " " + o.roleId + " " + o.roleName + " " + o.sid + " " + o.type);
        // The order's remark is the key of the order the pool framework made, which links the two.
        assertTrue(Host.server.poolOrders.containsKey(o.remark));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("BillingClient.BillingResponseCode :3"));
        // The billing toast ends with the order id and a closing parenthesis.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(o.id + ")"));
        // ShadowLog was cleared after login, so this line comes from this payment.
        assertTrue(logged("appsfyler上报事件af_revenue_failed"));
    }

    @Test
    public void payIsRefusedWithoutLoginOrPayMethod() {
        startLoggedIn();
        // The count is taken first so the last line can show that neither refused payment created
        // an order.
        int orders = Host.server.orders.size();
        TSdkAPI.getInstance().userLogout();
        PoolProxyChannel.getInstance().pay(game, poolPay("5"));
        Host.waitForResult(game, "callback 1204 fail");
        assertEquals("please login first", ShadowToast.getTextOfLatestToast());
        // Clearing results makes login() wait for a new "login " line and the next wait see a new
        // 1204.
        game.results.clear();
        login();
        // With Google, web and vivo pay all off the SDK has no pay method and refuses before
        // ordering.
        GlobalState.googlePayEnabled = GlobalState.webPayEnabled = GlobalState.vivoPayEnabled = false;
        PoolProxyChannel.getInstance().pay(game, poolPay("5"));
        Host.waitForResult(game, "callback 1204 fail");
        assertEquals("没有支付方式，请联系运营", ShadowToast.getTextOfLatestToast());
        assertEquals(orders, Host.server.orders.size());
    }

    @Test
    public void payMethodPickerRowsCreateOrdersOfTheirType() {
        startLoggedIn();
        GlobalState.balancePayEnabled = true;
        // With balance pay on at level 3, a role at level 5 gets the picker, while level 2 does
        // not.
        GlobalState.balancePayLevel = 3;
        try {
            // below the level the picker is skipped and Google pays
            PoolProxyChannel.getInstance().pay(game, poolPay("2"));
            Host.waitForResult(game, "callback 1204 fail");
            assertEquals(2, lastOrder().type);
            assertFalse(ShadowDialog.getLatestDialog() instanceof PayDialog);
            String[] rows = {"pay_web", "pay_vivo", "pay_google"};
            // Row to order type: pay_web gives 1, pay_vivo gives 7, pay_google gives 2.
            int[] types = {1, 7, 2};
            for (int i = 0; i < rows.length; i++) {
                int orders = Host.server.orders.size();
                PoolProxyChannel.getInstance().pay(game, poolPay("5"));
                // The wait needs a PayDialog that is showing, not just any dialog left from an
                // earlier pay.
                Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayDialog && ShadowDialog.getLatestDialog().isShowing());
                Dialog picker = ShadowDialog.getLatestDialog();
                picker.findViewById(ResourcesUtils.getID(rows[i], game)).performClick();
                // Each click creates exactly one order, and the picker closes.
                Host.waitFor(() -> Host.server.orders.size() == orders + 1);
                assertEquals(types[i], lastOrder().type);
                assertFalse(picker.isShowing());
            }
            // The next started activity must be a page whose url ends with "/pay/order/" plus its
            // "order" extra.
            Intent page = shadowOf(game).getNextStartedActivity();
            assertTrue(page.getStringExtra("url").endsWith("/pay/order/" + page.getStringExtra("order")));
        } finally {
            GlobalState.balancePayEnabled = false;
            GlobalState.balancePayLevel = 0;
        }
    }

    @Test
    public void orderFailuresAreShownAndNothingStarts() {
        startLoggedIn();
        int orders = Host.server.orders.size();
        PayInfo pay = new PayInfo();
        pay.setPid(1);
        pay.setSid(3);
        pay.setRemark("no pool order");
        pay.setProductId("no_such_product");
        pay.setCurrency("USD");
        pay.setCost("1");
        pay.setLevel(1);
        TSdkAPI.getInstance().pay(pay);
        Host.waitFor(() -> "unknown product no_such_product".equals(ShadowToast.getTextOfLatestToast()));
        pay.setCurrency("");
        TSdkAPI.getInstance().pay(pay);
        // An empty currency fails the SDK's own check before returning, so the toast is read
        // without waiting.
        assertEquals("please add the currency and product_name and cost in the PayInfo", ShadowToast.getTextOfLatestToast());
        Host.waitFor(() -> true);
        assertEquals(orders, Host.server.orders.size());
        // Neither failure started an activity or told the game 1204.
        assertEquals(null, shadowOf(game).getNextStartedActivity());
        assertFalse(game.results.contains("callback 1204 fail"));
    }

    @Test
    public void productAndRegionQueriesAnswerAsBillingUnavailable() {
        startLoggedIn();
        List<String> answers = new CopyOnWriteArrayList<>();
        TSdkCallback gameCallback = TSdkCore.getInstance().sdkCallback;
        // Codes and data are captured through the global callback because the product query
        // answers there.
        TSdkCore.getInstance().sdkCallback = r -> answers.add(r.code + " " + r.data);
        try {
            TSdkCore.getInstance().querySkuDetails();
            Host.waitFor(() -> !answers.isEmpty());
            assertTrue(answers.get(0), answers.get(0).startsWith("5011 [{\"productId\":\"gem_60\",\"description\":\"60 Gems\",\"price\":\"$0.99\""));
            answers.clear();
            TSdkCore.getInstance().restorePurchases(r -> answers.add(r.code + " " + r.data));
            TSdkCore.getInstance().getRegion(r -> answers.add("region " + r.code));
            Host.waitFor(() -> true);
            // Only one answer arrives, in code-and-data form, and nothing in the "region" form of
            // the region callback.
            assertEquals(new ArrayList<>(List.of("5013 Europe")), new ArrayList<>(answers));
        } finally {
            TSdkCore.getInstance().sdkCallback = gameCallback;
        }
    }

    private void startLoggedIn() {
        game = Host.startGame().get();
        Host.waitForResult(game, "callback 11 success");
        login();
        // Clearing the log after login leaves only the lines the test's own calls write.
        ShadowLog.clear();
    }

    private void login() {
        LoginManager.getInstance().oneKeyLogin(game, TSdkCore.getInstance());
        // Any line starting with "login " counts, since the one-key account's uid is not known
        // here.
        Host.waitFor(() -> game.results.stream().anyMatch(s -> s.startsWith("login ")));
    }

    static PoolPayInfo poolPay(String level) {
        PoolPayInfo info = new PoolPayInfo();
        info.setAmount("0.99");
        info.setProductName("Gems60");
        info.setRoleID("r1");
        info.setRoleName("Hero");
        info.setRoleLevel(level);
        info.setServerID("3");
        info.setServerName("S3");
        info.setCustom("c1");
        return info;
    }

    static OperatorServer.Order lastOrder() {
        synchronized (Host.server) {
            // Takes the last value in the orders map's iteration order, so it relies on that order
            // being insertion order; an empty map throws IndexOutOfBoundsException.
            return new ArrayList<>(Host.server.orders.values()).get(Host.server.orders.size() - 1);
        }
    }

    static boolean logged(String text) {
        // String.valueOf turns a null message into "null", so contains never meets a null.
        return ShadowLog.getLogs().stream().anyMatch(l -> String.valueOf(l.msg).contains(text));
    }
}
