/*
 * Checks which tracking components receive an event by searching Robolectric's captured log for
 * the text each component writes, not by inspecting the components themselves. start() launches
 * the game, waits for init, clears the log and optionally does a guest login. logged, count and
 * reachedAll then scan ShadowLog, so tests clear the log wherever earlier output could satisfy a
 * later check. The cases cover custom events sent to all channels or to one, purchase and
 * purchase-failed events, login, register, role creation and share events, a role reported with
 * only its own uid, and the day-seven retention event.
 */
package com.talriria.sdk.oversea.core.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sybevio.app.sdk.example.GameActivity;
import com.sybevio.app.sdk.example.Host;
import com.talriria.sdk.oversea.core.channel.TRChannelType;
import com.talriria.sdk.oversea.core.common.entity.LoginData;
import com.talriria.sdk.oversea.core.common.entity.RoleData;
import com.talriria.sdk.oversea.core.core.TSdkCore;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Tracking fan-out (B1, C9) and the retention report (B3): what reaches the Facebook, AppsFlyer and Firebase components. */
@RunWith(RobolectricTestRunner.class)
public class TrackFanOutTest {

    /**
     * Set by start() and reused by the retention test to log in again on the same activity.
     */
    private GameActivity game;

    @Test
    public void customEventReachesEveryTrackComponentOrOne() {
        // Without a login the log holds no login events, so the checks below only see the custom
        // ones.
        start(false);
        TSdkCore.getInstance().trackEvent(TRChannelType.AllChannel, "my_event", params("k1", "v1"));
        // The expected text follows how each component prints a map, "{ key : value}" per entry; a
        // one-entry map keeps that output independent of HashMap ordering.
        assertTrue(logged("Facebook 上报事件为 -->my_event.Bundle数据-->{ k1 : v1}"));
        assertTrue(logged("appsfyler 上报参数 -->{ k1 : v1}") && logged("appsfyler上报事件my_event"));
        assertTrue(logged("Firebase 上报事件为 -->my_event.Bundle数据-->{ k1 : v1}"));
        // Cleared so the AllChannel output above cannot satisfy the single-channel checks below.
        ShadowLog.clear();
        TSdkCore.getInstance().trackEvent(TRChannelType.Facebook, "fb_only", params("k2", "v2"));
        // The assert below looks for "no_component" anywhere in the log, so a Kochava event must
        // produce no log text at all. It also checks that fb_only reached Facebook alone.
        TSdkCore.getInstance().trackEvent(TRChannelType.Kochava, "no_component", params("k3", "v3"));
        assertTrue(logged("Facebook 上报事件为 -->fb_only.Bundle数据-->{ k2 : v2}"));
        assertFalse(logged("appsfyler上报事件fb_only") || logged("Google 上报事件fb_only") || logged("no_component"));
    }

    @Test
    public void purchaseEventsCarryTheirParametersToEachChannel() {
        start(true);
        // Revenue 4.99 USD with order O9 and goods gem_330; the checks trace these into
        // AppsFlyer's af_revenue, af_receipt_id and af_content_id and into the goods_id entry of
        // the Firebase bundle.
        Map<String, Object> pay = params("revenue", "4.99");
        pay.put("currency", "USD");
        pay.put("content_type", "Android_GG");
        pay.put("order_id", "O9");
        pay.put("goods_id", "gem_330");
        TrackManager.getInstance().trackPayEvent(pay);
        assertTrue(logged("Facebook 上报金额为 -->4.99") && logged("Facebook 上报事件为 -->fb_mobile_purchase"));
        assertTrue(logged("{ af_revenue : 4.99}") && logged("{ af_content_id : gem_330}") && logged("{ af_receipt_id : O9}"));
        assertTrue(logged("Firebase 上报事件为 -->fb_mobile_purchase.Bundle数据-->") && logged("{ goods_id : gem_330}"));
        // the new account has no paid order: not its first pay
        Host.waitFor(() -> reachedAll("Purchased"));
        // Checked only after Purchased has reached all three components, so any firstpay output
        // from this purchase would already be in the log.
        assertFalse(logged("firstpay"));
        TrackManager.getInstance().trackPayFailedEvent(pay);
        // The failure event reports revenue 0, not the 4.99 that was passed in.
        assertTrue(logged("appsfyler上报事件af_revenue_failed") && logged("{ af_revenue : 0}"));
    }

    @Test
    public void loginRegisterNewRoleAndShareEvents() {
        start(true);
        // the guest login of start()
        assertTrue(logged("appsfyler上报事件af_login_quick") && reachedAll("ad_login"));
        TrackManager.getInstance().trackRegisterEvent(params("account", "a1"));
        assertTrue(logged("Facebook 上报事件为 -->fb_mobile_complete_registration") && logged("appsfyler上报事件af_register"));
        assertTrue(reachedAll("register"));
        RoleData role = new RoleData();
        // nanoTime gives a role id that earlier tests did not use, so the first createRole counts
        // as a new role.
        role.setRoleId("r" + System.nanoTime());
        role.setName("Hero");
        role.setSid(3);
        role.setLevel(1);
        TSdkCore.getInstance().createRole(role);
        Host.waitFor(() -> reachedAll("createrole"));
        // The same role object is submitted again; it must not raise a second createrole event.
        TSdkCore.getInstance().createRole(role);
        // Share results 1 and 2 map to AppsFlyer's af_fbshare_success and af_fbshare_failed, as
        // the assert below checks.
        TrackManager.getInstance().trackShareEvent(1, new HashMap<>());
        TrackManager.getInstance().trackShareEvent(2, new HashMap<>());
        assertTrue(logged("appsfyler上报事件af_fbshare_success") && logged("appsfyler上报事件af_fbshare_failed"));
        // the same role again is not new
        Host.waitFor(() -> count("角色上传成功") == 2);
        // Exactly one createrole reached Firebase, from the first call; waiting for the second log
        // occurrence above lets the repeated call finish before this count.
        assertEquals(1, count("Firebase 上报事件为 -->createrole"));
    }

    @Test
    public void aRoleWithItsOwnUidIsReportedWithoutLoginData() {
        start(true);
        LoginData login = AccountManager.getInstance().getLoginData();
        RoleData role = new RoleData();
        role.setRoleId("r" + System.nanoTime());
        role.setUid(login.getUid());
        // The login data is removed so the role's own uid is the only one available. The finally
        // block restores it, because AccountManager is a singleton shared with the other tests.
        AccountManager.getInstance().setLoginData(null);
        try {
            TSdkCore.getInstance().createRole(role);
            Host.waitFor(() -> reachedAll("createrole"));
        } finally {
            AccountManager.getInstance().setLoginData(login);
        }
    }

    @Test
    public void retentionDayIsReportedOnceADay() {
        start(true);
        String uid = AccountManager.getInstance().getLoginData().getUid();
        // The account is backdated six days on the test server, making today its seventh day when
        // the creation day counts as day one. Its record of reported retention days is emptied, so
        // today has not been reported yet.
        Host.server.accountsByUid.get(uid).created = LocalDate.now().minusDays(6);
        Host.server.accountsByUid.get(uid).retentionDays.clear();
        StringBuilder reported = new StringBuilder();
        for (int i = 0; i < 2; i++) {
            // Each round clears the log and the results, so reachedAll and the login wait see only
            // this round's login.
            ShadowLog.clear();
            game.results.clear();
            LoginManager.getInstance().oneKeyLogin(game, TSdkCore.getInstance());
            // A round ends either on the retention event or on the other log text that the second
            // login is expected to write instead.
            Host.waitFor(() -> game.results.stream().anyMatch(s -> s.startsWith("login "))
                    && (reachedAll("ad_7retention") || logged("当天已上报或者还没到统计日期")));
            reported.append(reachedAll("ad_7retention")).append(' ');
        }
        // the seventh day of the account is reported at its first login that day only
        assertEquals("true false ", reported.toString());
    }

    /**
     * The log is cleared after init but before login, so the guest login's own events stay visible
     * to the tests that check them.
     */
    private void start(boolean login) {
        game = Host.startGame().get();
        Host.waitForResult(game, "callback 11 success");
        ShadowLog.clear();
        if (login) {
            LoginManager.getInstance().oneKeyLogin(game, TSdkCore.getInstance());
            Host.waitFor(() -> game.results.stream().anyMatch(s -> s.startsWith("login ")));
        }
    }

    private static Map<String, Object> params(String key, Object value) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    /**
     * True only if the event name follows each of the Facebook, AppsFlyer and Firebase prefixes.
     * It is a substring match, so "register" also matches any longer event name that starts with
     * it.
     */
    private static boolean reachedAll(String event) {
        return logged("Facebook 上报事件为 -->" + event) && logged("appsfyler上报事件" + event) && logged("Firebase 上报事件为 -->" + event);
    }

    private static long count(String text) {
        // String.valueOf turns a null log message into "null" instead of throwing.
        return ShadowLog.getLogs().stream().filter(l -> String.valueOf(l.msg).contains(text)).count();
    }

    private static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(l -> String.valueOf(l.msg).contains(text));
    }
}
