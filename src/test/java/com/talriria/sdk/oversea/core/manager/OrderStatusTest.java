/*
 * Logs in and creates a web-pay order through PayManager.addOrder. It then sets the order's status
 * on the test server to 3, 2 and 1 in turn, querying it after each change, and ends with an
 * unknown order id. The callback turns each answer into one line of answers, compared at the end
 * against the localized messages. Paid and not-delivered come through onStatus with the cost and
 * order id. Failed and unknown come through onFail with only a message.
 */
package com.talriria.sdk.oversea.core.manager;

import static org.junit.Assert.assertEquals;

import com.sybevio.app.sdk.example.GameActivity;
import com.sybevio.app.sdk.example.Host;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.pay.TRPayType;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The order status the web pay page asks for: 3 paid, 2 not delivered, 1 failed, an unknown order. */
@RunWith(RobolectricTestRunner.class)
public class OrderStatusTest {

    @Test
    public void eachStatusGivesItsAnswer() throws Exception {
        GameActivity game = Host.startGame().get();
        Host.waitForResult(game, "callback 11 success");
        LoginManager.getInstance().oneKeyLogin(game, TSdkCore.getInstance());
        Host.waitFor(() -> game.results.stream().anyMatch(s -> s.startsWith("login ")));
        List<String> answers = new CopyOnWriteArrayList<>();
        PayManager.getInstance().addOrder(1, 3, "", "Hero", "gem_60", TRPayType.Web, "google", "USD", "r1",
                r -> answers.add(r.code + " " + r.data));
        Host.waitFor(() -> !answers.isEmpty());
        // substring(5) skips the first five characters, the result code and its space, leaving the
        // order JSON.
        JSONObject order = new JSONObject(answers.get(0).substring(5));
        String id = order.getString("order_id");
        String uid = order.getString("uid");
        PayManager.PayQueryCallback callback = new PayManager.PayQueryCallback() {
            @Override
            public void onStatus(String status, JSONObject orderInfo, String order) {
                answers.add(status + " " + orderInfo.optString("cost") + " " + order);
            }

            @Override
            public void onFail(String msg) {
                answers.add(msg);
            }
        };
        // Cleared so the status answers are counted from zero.
        answers.clear();
        for (int status : new int[]{3, 2, 1}) {
            Host.server.setOrderStatus(id, status);
            // The size is taken before the query, so the wait is for this query's own answer.
            int n = answers.size();
            PayManager.getInstance().queryOrderStatus(uid, id, callback);
            Host.waitFor(() -> answers.size() == n + 1);
        }
        PayManager.getInstance().queryOrderStatus(uid, "O1", callback);
        // The unknown order adds the fourth answer.
        Host.waitFor(() -> answers.size() == 4);
        // 0.99 is the cost the server reports for the order created above.
        assertEquals(Arrays.asList(
                ResourcesUtils.getString("tling_sdk_pay_success", game) + " 0.99 " + id,
                ResourcesUtils.getString("tling_sdk_pay_not_delivery", game) + " 0.99 " + id,
                ResourcesUtils.getString("tling_sdk_pay_fail", game),
                "order not found"), answers);
    }
}
