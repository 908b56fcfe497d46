/*
 * Checks the two recovery paths of Google Play payments. In the first, a paid but undelivered
 * purchase is written, encoded, into the gg_pay_info preferences under its goods id. The game is
 * then started again, the resend at init shows up as a delivery-failure toast, and the cache entry
 * must still be there afterwards. In the second, role data of call type 1 is submitted after a
 * one-key login. The test waits for the billing setup's response-code log line and then looks for
 * the purchase query's log line.
 */
package com.talriria.sdk.oversea.google.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.sybevio.app.sdk.PoolProxyChannel;
import com.sybevio.app.sdk.example.GameActivity;
import com.sybevio.app.sdk.example.Host;
import com.sybevio.app.sdk.framework.PoolRoleInfo;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.manager.LoginManager;
import com.talriria.sdk.oversea.core.utils.SDKUtils;
import com.talriria.sdk.oversea.google.pay.entity.GGPayloadData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Google Play delivery and recovery (P25): the cached payload resent at init, purchases queried at enter game. */
@RunWith(RobolectricTestRunner.class)
public class GooglePayRecoveryTest {

    @Test
    public void paidUndeliveredPurchaseIsResentToTheServerAtInit() {
        GameActivity game = startGame();
        GGPayloadData paid = new GGPayloadData();
        paid.setGoodsId("gem_60");
        paid.setOrderId("O1");
        paid.setCost("0.99");
        paid.setCurrency("USD");
        paid.setPid(1);
        paid.setPayOrderId("GPA.1");
        paid.setToken("token-1");
        paid.setSignature("signature");
        paid.setOriginalJson("{}");
        paid.setHasPay(true);
        paid.setTimePlus(1);
        SharedPreferences cache = game.getSharedPreferences("gg_pay_info", 0);
        // commit writes synchronously, so the entry is stored before the second start reads it.
        // The key is the goods id, and the value is the payload's toString encoded by
        // SDKUtils.encodeSpecial.
        cache.edit().putString("gem_60", SDKUtils.encodeSpecial(paid.toString())).commit();

        // The second start runs init again, and init finds the cached payload.
        game = startGame();
        // The expected toast joins the delivery-failure text, the server's reason and the order
        // text, with O1 inside the parentheses.
        String shown = ResourcesUtils.getString("tling_sdk_text_delivery_fail", game) + "the purchase could not be verified("
                + ResourcesUtils.getString("tling_sdk_text_order", game) + "O1)";
        Host.waitFor(() -> shown.equals(ShadowToast.getTextOfLatestToast()));
        // refused by the server: kept for the next try
        assertTrue(cache.contains("gem_60"));
    }

    @Test
    public void enteringTheGameQueriesPurchasesFromBilling() {
        GameActivity game = startGame();
        LoginManager.getInstance().oneKeyLogin(game, TSdkCore.getInstance());
        Host.waitFor(() -> game.results.stream().anyMatch(s -> s.startsWith("login ")));
        // The log is cleared after login, so the billing lines checked below come from entering
        // the game.
        ShadowLog.clear();
        PoolRoleInfo role = new PoolRoleInfo();
        role.setCallType("1");
        role.setRoleID("r1");
        role.setRoleName("Hero");
        role.setRoleLevel("5");
        role.setServerID("3");
        role.setServerName("S3");
        PoolProxyChannel.getInstance().submitRoleData(game, role);
        Host.waitFor(() -> logged("Setup finished. Response code: 3"));
        assertTrue(logged("调用谷歌查询接口"));
        // Only the init and login results are present; entering the game adds none.
        assertEquals(2, game.results.size());
    }

    private static GameActivity startGame() {
        GameActivity game = Host.startGame().get();
        Host.waitForResult(game, "callback 11 success");
        return game;
    }

    private static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(l -> String.valueOf(l.msg).contains(text));
    }
}
