/*
 * Registers a fresh account on the test server through ApiClient, then logs in with LoginManager.
 * It checks the callback data, the server's token check, the saved login data and the stored
 * password. Both kinds of callback append strings to answers, which the test thread polls with
 * Host.waitFor. The answers list is a CopyOnWriteArrayList because the HTTP answers may arrive on
 * other threads. The second test checks that taps made while a login is in flight only show a
 * toast.
 */
package com.talriria.sdk.oversea.core.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sybevio.app.sdk.example.Host;
import com.talriria.sdk.oversea.core.http.ApiClient;
import com.talriria.sdk.oversea.core.http.ApiUrl;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.OperatorServer;

/** Account login through LoginManager against the operator-server stand-in, with an account registered there. */
@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {

    /**
     * Entries read "<loginType> <data>" on success or "fail <message>" on failure.
     */
    private final List<String> answers = new CopyOnWriteArrayList<>();

    private final LoginManager.LoginCallback callback = new LoginManager.LoginCallback() {
        @Override
        public void onSuccess(String data, int loginType) {
            answers.add(loginType + " " + data);
        }

        @Override
        public void onFail(String message) {
            answers.add("fail " + message);
        }
    };

    /**
     * Sends one form, waits for its answer and requires ret 1. The answer is removed again, so the
     * login assertions count answers from an empty list.
     */
    private void post(String url, HashMap<String, String> params) {
        ApiClient.getInstance().postForm(url, params, new ApiCallback() {
            @Override
            public void onFailure(Throwable e) {
                answers.add("fail " + e);
            }

            @Override
            public void onSuccess(int code, ResponseData responseData) {
                answers.add(responseData.getRet() + " " + responseData.getMsg());
            }
        });
        Host.waitFor(() -> !answers.isEmpty());
        assertTrue(answers.toString(), answers.remove(0).startsWith("1 "));
    }

    @Test
    public void registeredAccountLogsInAndAWrongPasswordFails() throws Exception {
        OperatorServer server = Host.server();
        Host.waitForResult(Host.startGame().get(), "callback 11 success");
        // nanoTime makes each run's email and password unique, so repeated runs against the same
        // server don't collide.
        String email = "m" + System.nanoTime() + "@mail.test", pwd = "pw" + System.nanoTime();
        HashMap<String, String> params = new HashMap<>();
        params.put("act", email);
        post(ApiUrl.API_REGISTER_VERIFY_CODE, params);
        params.put("pwd", pwd);
        // Reads back the code the server issued for this email in the verify-code step.
        params.put("code", server.lastCode(email));
        // addCommonParams adds the SDK's common fields to the form before the register request is
        // signed and sent.
        post(ApiUrl.API_USER_REGISTER, ApiClient.getInstance().addCommonParams(params));

        LoginManager.getInstance().loginWithAccount(email, pwd, callback);
        Host.waitFor(() -> answers.size() == 1);
        assertTrue(answers.get(0), answers.get(0).startsWith(LoginManager.TYPE_ACCOUNT + " {"));
        // substring(2) drops the one-digit type and its space, leaving the login data JSON.
        JSONObject data = new JSONObject(answers.get(0).substring(2));
        assertEquals(server.account(email).uid, data.getString("uid"));
        // The returned token must be one the server accepts for this uid.
        assertTrue(server.checkToken(data.getString("uid"), data.getString("token")));
        assertEquals(data.getString("uid"), AccountManager.getInstance().getLoginData().getUid());
        // The successful login saved the password under the email.
        assertEquals(pwd, AccountManager.getInstance().findUser(email).getPwd());

        LoginManager.getInstance().loginWithAccount(email, pwd + "x", callback);
        Host.waitFor(() -> answers.size() == 2);
        assertEquals("fail wrong password", answers.get(1));
        // a refused login keeps the saved password
        assertEquals(pwd, AccountManager.getInstance().findUser(email).getPwd());

        // an account typed with an outer space is sent trimmed, signed as it is sent
        LoginManager.getInstance().loginWithAccount(" " + email, pwd, callback);
        Host.waitFor(() -> answers.size() == 3);
        assertTrue(answers.get(2), answers.get(2).startsWith(LoginManager.TYPE_ACCOUNT + " {"));
    }

    @Test
    public void tapsWhileALoginIsPendingOnlyAskToWait() throws Exception {
        Host.waitForResult(Host.startGame().get(), "callback 11 success");
        ShadowToast.reset();
        LoginManager.getInstance().loginWithAccount("nobody@mail.test", "pw1", callback);
        // Gives the first login time to start, so the next two taps find it still pending.
        Thread.sleep(600);
        LoginManager.getInstance().loginWithAccount("nobody@mail.test", "pw1", callback);
        LoginManager.getInstance().loginWithAccount("nobody@mail.test", "pw1", callback);
        // Each of the two later taps shows one toast and sends no request.
        assertEquals(2, ShadowToast.shownToastCount());
        Host.waitFor(() -> !answers.isEmpty());
        // Only the first login answers, and for this account it fails.
        assertTrue(answers.toString(), answers.get(0).startsWith("fail "));
    }
}
