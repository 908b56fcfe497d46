/*
 * Runs the SDK's login, registration, password-reset, account-binding, switch and logout flows
 * under Robolectric, the way a player would. Each test opens screens through TSdkAPI or
 * LoginManager, types into views found by resource name and clicks them, then waits on Host for
 * queued work to settle. The wrapper that launch() installs appends every SDKResult bound for the
 * game to results, so tests can assert on the order of codes and on which dialogs ShadowDialog
 * reports as showing. Accounts and emailed codes come from the OperatorServer that Host.server()
 * returns; tests also read and edit it directly, under its lock.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.sybevio.app.sdk.example.GameActivity;
import com.sybevio.app.sdk.example.Host;
import com.talriria.sdk.oversea.core.api.SDKResult;
import com.talriria.sdk.oversea.core.api.TSdkAPI;
import com.talriria.sdk.oversea.core.api.TSdkCallback;
import com.talriria.sdk.oversea.core.captcha.SwipeCaptchaView;
import com.talriria.sdk.oversea.core.common.entity.User;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.activity.WebActivity;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.http.ApiClient;
import com.talriria.sdk.oversea.core.http.ApiUrl;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseData;
import com.talriria.sdk.oversea.core.manager.AccountManager;
import com.talriria.sdk.oversea.core.manager.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import app.account.presenter.RegisterPresenterImpl;
import app.contract.AccountRegisterCallback;
import app.sdk.dialog.NoticeBoardDialog;
import app.sdk.dialog.PasswordDialog;
import app.sdk.dialog.ResetPwdDialog;
import standin.OperatorServer;

/**
 * The login and account screens (jobs P1-P9, G3, G8, G9), run as a player runs them: from TSdkAPI.login,
 * typing into the views and clicking them, against the operator-server stand-in, down to the codes the
 * SDK reports (recorded on their way to the game) and the screen it leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    /**
     * Tests read registered accounts and the verification codes it recorded from this server. Some
     * tests also change an account here, under its monitor, to make the next SDK request behave
     * differently.
     */
    private OperatorServer server;
    private GameActivity game;
    /**
     * The SDK appends to this list from its callback while the test thread reads it inside
     * Host.waitFor. Iteration works on a snapshot, so an append during codes() can't throw
     * ConcurrentModificationException.
     */
    private final List<SDKResult> results = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        server = Host.server();
        // This is set before launch() so the initialisation the game runs sees it. The
        // slide-captcha test sets it to 1 and relaunches, and only then does the puzzle appear.
        server.initAnswer.put("is_image_verif", 0);
        launch();
    }

    @After
    public void restoreCaptcha() {
        // Puts the flag back to 1 after every test, whatever that test changed.
        server.initAnswer.put("is_image_verif", 1);
    }

    /** Starts the game, which initialises the SDK; every SDK answer is recorded on its way to the game. */
    private void launch() {
        game = Host.startGame().get();
        // The wrapper must go in only after this text shows, once initialisation has left the
        // game's own callback in sdkCallback. Installing it earlier would let the game's callback
        // replace it.
        Host.waitForResult(game, "callback 11 success");
        // launch() runs again in some tests. Each call captures whatever callback is installed
        // after that start and forwards to it.
        TSdkCallback toGame = TSdkCore.getInstance().sdkCallback;
        TSdkCore.getInstance().sdkCallback = r -> {
            // The result is recorded before it is forwarded, so results already holds an answer by
            // the time the game reacts to it.
            results.add(r);
            toGame.onResult(r);
        };
    }

    private List<Integer> codes() {
        // Holds one entry per recorded result, in arrival order, with duplicates kept.
        List<Integer> codes = new ArrayList<>();
        results.forEach(r -> codes.add(r.code));
        return codes;
    }

    private SDKResult answer(int code) {
        // This waits until the code arrives, then returns the first result that carries it. For
        // example, with codes [2011, 2001], answer(2001) returns results.get(1). An older result
        // with the same code would win, which is why tests clear results before each flow.
        Host.waitFor(() -> codes().contains(code));
        return results.get(codes().indexOf(code));
    }

    /**
     * Returns the last matching dialog in the list that is still showing, so a reopened screen
     * wins over a dismissed instance of the same class. Returns null when none is showing.
     */
    private <T extends Dialog> T showing(Class<T> cls) {
        T found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (cls.isInstance(d) && d.isShowing()) {
                found = cls.cast(d);
            }
        }
        return found;
    }

    private <T extends Dialog> T shown(Class<T> cls) {
        // Waits until a matching dialog is showing, then looks it up again, because the lambda
        // can't hand its result out.
        Host.waitFor(() -> showing(cls) != null);
        return showing(cls);
    }

    private View view(Dialog d, String id) {
        // Resolves the id by name through ResourcesUtils against the game, since the screens' ids
        // are found by resource name.
        return d.findViewById(ResourcesUtils.getID(id, game));
    }

    private String text(Dialog d, String id) {
        return ((TextView) view(d, id)).getText().toString();
    }

    /**
     * Sets the text directly, with no key events. The screens read their input back with getText.
     */
    private void type(Dialog d, String id, String text) {
        ((TextView) view(d, id)).setText(text);
    }

    private void click(Dialog d, String id) {
        // performClick returns true only when an OnClickListener ran, so clicking a view with no
        // listener fails with the id as the message.
        assertTrue(id, view(d, id).performClick());
        // The always-true condition is used only for the waiting pass Host makes, so the click's
        // effects are in place before the next assertion.
        Host.waitFor(() -> true);
    }

    private String string(String name) {
        return ResourcesUtils.getString(name, game);
    }

    /** The login screen, as the game opens it after a logout. */
    private LoginDialog openLogin() {
        // Logging out first makes login show the screen whatever an earlier test left logged in or
        // saved, as the logOut test shows. The logout's own code is then dropped by the clear.
        TSdkAPI.getInstance().userLogout();
        TSdkAPI.getInstance().login(game);
        results.clear();
        return shown(LoginDialog.class);
    }

    /** Logs in on the login screen; returns the uid, whose token the stand-in issued. */
    private String loginOnScreen(String account, String pwd) {
        LoginDialog login = openLogin();
        type(login, "tr_input_account_et", account);
        type(login, "tr_input_password_et", pwd);
        click(login, "tr_login");
        // 2001 is the code whose data carries the uid and token.
        return uid(answer(2001));
    }

    private String uid(SDKResult r) {
        try {
            // The result's data is JSON holding "uid" and "token". The server must accept that
            // pair, and the game must show "login <uid>" before the uid is returned.
            JSONObject data = new JSONObject(r.data);
            assertTrue(server.checkToken(data.getString("uid"), data.getString("token")));
            Host.waitForResult(game, "login " + data.getString("uid"));
            return data.getString("uid");
        } catch (JSONException e) {
            // Malformed data fails the test, and the raw data becomes the failure message.
            throw new AssertionError(r.data, e);
        }
    }

    private static String fresh(String prefix) {
        // The nanoTime suffix keeps names unique, because tests share the server's accounts. For
        // example, "p" becomes "p123456789".
        return prefix + System.nanoTime();
    }

    /** An account registered on the stand-in with the code it emailed: {email, password}. */
    private String[] register() {
        String email = fresh("p") + "@mail.test", pwd = fresh("pw");
        // Registers through the API without any screen: first it asks for a code, then it
        // registers with the code the server recorded for that email.
        post(ApiUrl.API_REGISTER_VERIFY_CODE, map("act", email));
        post(ApiUrl.API_USER_REGISTER, ApiClient.getInstance().addCommonParams(
                map("act", email, "pwd", pwd, "code", server.lastCode(email))));
        return new String[]{email, pwd};
    }

    private static HashMap<String, String> map(String... kv) {
        HashMap<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    private void post(String url, HashMap<String, String> params) {
        // got is left null until one of the two callbacks fills it, so the wait below ends on
        // either outcome.
        AtomicReference<Object> got = new AtomicReference<>();
        ApiClient.getInstance().postForm(url, params, new ApiCallback() {
            @Override
            public void onFailure(Throwable e) {
                got.set(e);
            }

            @Override
            public void onSuccess(int code, ResponseData responseData) {
                // A ret of 1 counts as success. Any other ret stores the server's message, so the
                // assertEquals below prints it when the request was refused.
                got.set(responseData.getRet() == 1 ? "ok" : responseData.getMsg());
            }
        });
        Host.waitFor(() -> got.get() != null);
        // On failure this shows the Throwable or the server's message instead of "ok".
        assertEquals("ok", got.get());
    }

    /** What follows a Facebook or Google library's success: the SDK's own login with that id (TSdkCore answers). */
    private void socialLogin(boolean facebook, String id, String email) {
        TSdkAPI.getInstance().userLogout();
        results.clear();
        HashMap<String, String> params = map("uid", id, "name", "Player " + id, "email", email);
        if (facebook) {
            LoginManager.getInstance().loginFacebook(params, email, TSdkCore.getInstance());
        } else {
            LoginManager.getInstance().loginGoogle(params, email, TSdkCore.getInstance());
        }
        uid(answer(2001));
    }

    @Test
    public void accountLoginWithSavedAccounts() {
        String[] a = register(), b = register();
        // remembered by earlier logins on this device, b the last
        AccountManager.getInstance().saveAccount(a[0], a[1]);
        AccountManager.getInstance().saveAccount(b[0], b[1]);
        LoginDialog login = openLogin();
        assertEquals(b[0], text(login, "tr_input_account_et"));
        assertEquals(b[1], text(login, "tr_input_password_et"));

        // The pull arrow opens a popup window of saved accounts. savedAccounts() reads the latest
        // popup, so it must come after this click.
        click(login, "tr_account_pull");
        ListView list = savedAccounts();
        int row = row(list, a[0]);
        // Builds the row's view and clicks it as the list would. Choosing a row fills both fields
        // from that saved account.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        assertEquals(a[0], text(login, "tr_input_account_et"));
        assertEquals(a[1], text(login, "tr_input_password_et"));

        click(login, "tr_account_pull");
        list = savedAccounts();
        // The delete control sits inside the row view. After the click the adapter no longer lists
        // b, and AccountManager forgets it.
        list.getAdapter().getView(row(list, b[0]), null, list).findViewById(ResourcesUtils.getID("tr_item_delete", game)).performClick();
        assertEquals(-1, row(list, b[0]));
        assertNull(AccountManager.getInstance().findUser(b[0]));

        click(login, "tr_login");
        assertEquals(server.account(a[0]).uid, uid(answer(2001)));
        assertFalse(login.isShowing());
        assertNotNull(shown(ComeBackDialog.class));
        // Logging in with account and password stores login type 1, while one-key guest login
        // stores 2.
        assertEquals(1, TSdkCore.getInstance().sharedPrefs.getInt("login_type", 0));
    }

    private ListView savedAccounts() {
        // Reads the popup window Robolectric last saw the application show.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(ResourcesUtils.getID("pop_list", game));
    }

    /**
     * Scans the adapter's User items and returns -1 when the account is absent.
     */
    private static int row(ListView list, String account) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((User) list.getAdapter().getItem(i)).getAccount().equals(account)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void accountLoginRefusesAnEmptyFieldAndAWrongPassword() {
        String[] a = register();
        LoginDialog login = openLogin();
        type(login, "tr_input_account_et", a[0]);
        // An empty password is refused with a toast before any request, so no code is reported for
        // it.
        type(login, "tr_input_password_et", "");
        click(login, "tr_login");
        assertEquals(string("tling_sdk_input_error_tip"), ShadowToast.getTextOfLatestToast());

        type(login, "tr_input_password_et", a[1] + "x");
        click(login, "tr_login");
        assertEquals("wrong password", answer(2002).msg);
        Host.waitForResult(game, "login failed sdk login fail:wrong password");
        // The wrong password yields exactly one 2002, carrying the server's message, and the
        // screen stays open.
        assertEquals(Collections.singletonList(2002), codes());
        assertTrue(login.isShowing());
        assertFalse(TSdkCore.getInstance().loggedIn);
    }

    @Test
    public void oneKeyGuestLogin() {
        click(openLogin(), "tr_login_one_key_ll");
        OneKeyLoginDialog credentials = shown(OneKeyLoginDialog.class);
        // The account view reads "<label>:<account>", so the part after the ':' is the account
        // name.
        String account = text(credentials, "tr_account").split(":")[1];
        OperatorServer.Account guest = server.account(account);
        // The odd id "tr_passowrd" is the one the layout uses.
        assertEquals(string("tling_sdk_password") + ":" + guest.pwd, text(credentials, "tr_passowrd"));
        assertEquals(guest.uid, uid(answer(2001)));
        // The guest account is saved on the device with its password.
        assertEquals(guest.pwd, AccountManager.getInstance().findUser(account).getPwd());

        // it closes itself after five seconds
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertFalse(credentials.isShowing());
        ComeBackDialog back = shown(ComeBackDialog.class);
        // A guest account is offered "set password" in place of "switch account".
        assertEquals(string("tling_sdk_set_pwd"), text(back, "tr_switch_account"));
        assertEquals(2, TSdkCore.getInstance().sharedPrefs.getInt("login_type", 0));

        // the same device again: its guest account, without the credentials, welcomed back
        click(back, "tr_enter_game");
        click(openLogin(), "tr_login_one_key_ll");
        assertEquals(guest.uid, uid(answer(2001)));
        assertEquals(string("tling_sdk_switch_account"), text(shown(ComeBackDialog.class), "tr_switch_account"));
        // The credentials screen was shown only once across both logins, so the returning guest
        // skips it.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof OneKeyLoginDialog).count());
    }

    @Test
    public void oneKeyCredentialsScreenshotGoesToThePictures() {
        // The screenshot is written only with storage permission granted.
        shadowOf(game.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File pictures = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES);
        click(openLogin(), "tr_login_one_key_ll");
        shown(OneKeyLoginDialog.class);
        // This counts on the pictures directory being empty before the test, so exactly one file
        // means the screenshot.
        Host.waitFor(() -> pictures.list() != null && pictures.list().length == 1);
        assertTrue(pictures.listFiles()[0].getName().endsWith(".png"));
        assertTrue(pictures.listFiles()[0].length() > 0);
    }

    @Test
    public void emailRegistrationThenAutomaticLogin() {
        String email = fresh("r") + "@mail.test";
        RegisterDialog register = fillRegistration(email);
        click(register, "tr_agreement_tv");
        // Tapping the agreement starts WebActivity. Robolectric only records the intent, so the
        // test builds the activity from it.
        Intent agreement = shadowOf(game).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), agreement.getComponent().getClassName());
        WebActivity page = Robolectric.buildActivity(WebActivity.class, agreement).setup().get();
        assertEquals("file:///android_asset/userAgree.html",
                shadowOf((android.webkit.WebView) page.findViewById(ResourcesUtils.getID("tr_web", game))).getLastLoadedUrl());

        click(register, "tr_register_btn");
        String uid = uid(answer(2001));
        assertEquals(server.account(email).uid, uid);
        // Registration reports 2011 before the automatic login's 2001.
        assertEquals(2011, (int) codes().get(0));
        assertEquals(email, server.account(email).email);
        assertFalse(register.isShowing());
        // Neither the registration screen nor a login screen is left open.
        assertNull(showing(LoginDialog.class));
        assertTrue(TSdkCore.getInstance().loggedIn);
    }

    /** The registration screen opened from the login screen, filled in with the code the stand-in emailed. */
    private RegisterDialog fillRegistration(String email) {
        click(openLogin(), "tr_register");
        RegisterDialog register = shown(RegisterDialog.class);
        type(register, "tr_input_account_et", email);
        // Sending the code makes the server record one for this email. The wait makes sure it
        // exists before it is typed in.
        click(register, "btn_send_code");
        Host.waitFor(() -> server.lastCode(email) != null);
        type(register, "tr_input_password_et", "secret1");
        type(register, "tr_confirm_password_et", "secret1");
        type(register, "tr_input_code_et", server.lastCode(email));
        return register;
    }

    @Test
    public void registrationRefusesBadInput() {
        String[] taken = register();
        click(openLogin(), "tr_register");
        RegisterDialog register = shown(RegisterDialog.class);
        // Each toast below comes from the first check the input fails, so the order of these steps
        // follows the order of the screen's checks.
        click(register, "tr_register_btn");
        assertEquals(string("tling_sdk_input_error_tip"), ShadowToast.getTextOfLatestToast());
        type(register, "tr_input_account_et", "not-an-email");
        click(register, "btn_send_code");
        assertEquals(string("tling_sdk_regex_email"), ShadowToast.getTextOfLatestToast());
        type(register, "tr_input_password_et", "secret1");
        type(register, "tr_confirm_password_et", "secret2");
        click(register, "tr_register_btn");
        assertEquals(string("tling_sdk_api_both_pwd_not_same"), ShadowToast.getTextOfLatestToast());
        type(register, "tr_confirm_password_et", "secret1");
        // The check icon toggles agreement, so this click turns it off and the later click turns
        // it back on.
        click(register, "tr_check_iv");
        click(register, "tr_register_btn");
        assertEquals(string("tling_sdk_agree_the_agreement"), ShadowToast.getTextOfLatestToast());
        click(register, "tr_check_iv");
        click(register, "tr_register_btn");
        // The invalid email is still in the field, and only now, with the agreement accepted, is
        // it the failing check at register time.
        assertEquals(string("tling_sdk_regex_email"), ShadowToast.getTextOfLatestToast());
        type(register, "tr_input_account_et", fresh("r") + "@mail.test");
        click(register, "tr_register_btn");
        assertEquals(string("tling_sdk_code_empty"), ShadowToast.getTextOfLatestToast());
        type(register, "tr_input_code_et", "000000");
        click(register, "tr_register_btn");
        // A code the server didn't issue is refused with 2012.
        assertEquals("wrong verification code", answer(2012).msg);
        type(register, "tr_input_account_et", taken[0]);
        click(register, "btn_send_code");
        // An existing account is refused when the code is requested. The server's message is shown
        // as a toast, and no SDK code is reported.
        Host.waitFor(() -> "this account already exists".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Collections.singletonList(2012), codes());
        assertTrue(register.isShowing());
    }

    @Test
    public void registrationAnswersTheScreenWhenTheGameSetNoCallback() {
        List<String> heard = new CopyOnWriteArrayList<>();
        // The proxy records the name of each AccountRegisterCallback method the presenter calls,
        // so the test can wait on the fail and success calls.
        RegisterPresenterImpl presenter = new RegisterPresenterImpl(game, (AccountRegisterCallback) Proxy.newProxyInstance(
                AccountRegisterCallback.class.getClassLoader(), new Class<?>[]{AccountRegisterCallback.class}, (p, m, a) -> heard.add(m.getName())));
        String email = fresh("n") + "@mail.test";
        TSdkCallback toGame = TSdkCore.getInstance().sdkCallback;
        // With no game callback set, the presenter must still answer its screen.
        TSdkCore.getInstance().sdkCallback = null;
        try {
            presenter.sendRegisterCode(email);
            Host.waitFor(() -> server.lastCode(email) != null);
            presenter.register(email, "secret1", "000000");
            Host.waitFor(() -> heard.contains("onRegisterFail"));
            presenter.register(email, "secret1", server.lastCode(email));
            Host.waitFor(() -> heard.contains("onRegisterSuccess"));
        } finally {
            // Restores the recording wrapper, even when a wait fails.
            TSdkCore.getInstance().sdkCallback = toGame;
        }
    }

    @Test
    public void registrationWithTheSlideCaptcha() throws Exception {
        server.initAnswer.put("is_image_verif", 1);
        // Relaunching makes initialisation see the flag at 1.
        launch();
        String email = fresh("c") + "@mail.test";
        click(fillRegistration(email), "tr_register_btn");

        // its image comes from a fixed outside host, which these tests keep off: the puzzle has no picture
        Dialog captcha = shown(androidx.appcompat.app.AlertDialog.class);
        SwipeCaptchaView puzzle = (SwipeCaptchaView) view(captcha, "swipeCaptchaView");
        SeekBar slider = (SeekBar) view(captcha, "captcha_seek");
        // gapLeft is the puzzle's private position where the piece fits, read through reflection
        // because the puzzle has no picture to aim at.
        java.lang.reflect.Field gap = SwipeCaptchaView.class.getDeclaredField("gapLeft");
        gap.setAccessible(true);
        // Position 0 misses the gap: the captcha stays open and the SDK reports nothing.
        slide(slider, 0);
        assertTrue(captcha.isShowing());
        assertTrue(results.isEmpty());
        // Dropping the slider at the gap closes the captcha and lets registration go on to its
        // 2011 and 2001.
        slide(slider, gap.getInt(puzzle));
        assertFalse(captcha.isShowing());
        String uid = uid(answer(2001));
        assertEquals(server.account(email).uid, uid);
        assertEquals(2011, (int) codes().get(0));
    }

    private void slide(SeekBar slider, int to) {
        // Calls the listener's start and stop around setProgress, as a finger drag would, since
        // the check seems to run when tracking stops.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(slider).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(slider);
        slider.setProgress(to);
        drag.onStopTrackingTouch(slider);
        Host.waitFor(() -> true);
    }

    @Test
    public void forgotPasswordResetThenNewPassword() {
        String[] a = register();
        LoginDialog login = openLogin();
        click(login, "tr_forget_password");
        ResetPwdDialog reset = shown(ResetPwdDialog.class);
        type(reset, "tr_input_account_et", a[0]);
        // Both fields take the registered email.
        type(reset, "tr_input_email_et", a[0]);
        click(reset, "tr_send_code");
        Host.waitFor(() -> server.lastCode(a[0]) != null);
        type(reset, "tr_input_code_et", server.lastCode(a[0]));
        click(reset, "tr_confirm_btn");

        PasswordDialog newPwd = shown(PasswordDialog.class);
        // The new-password screen replaces the reset screen once the code is accepted.
        assertFalse(reset.isShowing());
        type(newPwd, "tr_input_new_password_et", "new" + a[1]);
        type(newPwd, "tr_input_repeat_new_password_et", "new" + a[1]);
        click(newPwd, "tr_confirm_btn");
        Host.waitFor(() -> !newPwd.isShowing());
        assertEquals(string("tling_sdk_change_success"), ShadowToast.getTextOfLatestToast());
        // Logging in with the new password proves the server stored it.
        assertEquals(server.account(a[0]).uid, loginOnScreen(a[0], "new" + a[1]));
    }

    @Test
    public void resetPasswordRefusesBadInput() {
        String[] a = register();
        click(openLogin(), "tr_forget_password");
        ResetPwdDialog reset = shown(ResetPwdDialog.class);
        // With every field empty, asking for a code is refused over the account.
        click(reset, "tr_send_code");
        assertEquals(string("tling_sdk_account_empty"), ShadowToast.getTextOfLatestToast());
        type(reset, "tr_input_account_et", a[0]);
        type(reset, "tr_input_email_et", "nope");
        click(reset, "tr_confirm_btn");
        assertEquals(string("tling_sdk_input_right_email"), ShadowToast.getTextOfLatestToast());
        type(reset, "tr_input_email_et", a[0]);
        click(reset, "tr_confirm_btn");
        assertEquals(string("tling_sdk_code_empty"), ShadowToast.getTextOfLatestToast());
        type(reset, "tr_input_code_et", "000000");
        click(reset, "tr_confirm_btn");
        Host.waitFor(() -> "wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(reset.isShowing());
        // None of the refused steps changed the password on the server.
        assertEquals(a[1], server.account(a[0]).pwd);
    }

    @Test
    public void welcomeBackAfterAccountLogin() {
        String[] a = register();
        loginOnScreen(a[0], a[1]);
        ComeBackDialog back = shown(ComeBackDialog.class);
        // The welcome screen shows the label followed by the account, and "<account>,<come back>"
        // as its greeting.
        assertEquals(string("tling_sdk_account_name") + a[0], text(back, "tr_account"));
        assertEquals(a[0] + "," + string("tling_sdk_come_back"), text(back, "tr_come_back"));
        assertEquals(string("tling_sdk_switch_account"), text(back, "tr_switch_account"));
        // The point shows while the account has unread mail on the server. Marking it all read
        // below hides it on the next login.
        Host.waitFor(() -> view(back, "point").getVisibility() == View.VISIBLE);
        click(back, "tr_enter_game");
        assertFalse(back.isShowing());
        // Entering the game opens the notice board.
        assertNotNull(shown(NoticeBoardDialog.class));

        synchronized (server) {
            // This is done under the server's monitor because the server also reads the mail while
            // answering requests.
            server.account(a[0]).mail.forEach(m -> m.read = true);
        }
        loginOnScreen(a[0], a[1]);
        ComeBackDialog again = shown(ComeBackDialog.class);
        Host.waitFor(() -> view(again, "point").getVisibility() == View.GONE);
        click(again, "tr_switch_account");
        // Switching from the welcome screen logs out with 2010.
        assertEquals(2010, answer(2010).code);
        Host.waitForResult(game, "logout");
        assertFalse(TSdkCore.getInstance().loggedIn);
    }

    @Test
    public void bindFacebookAccountToEmailAndPassword() {
        String fb = fresh("fb"), email = fresh("b") + "@mail.test", pwd = fresh("pw");
        socialLogin(true, fb, "");
        ComeBackDialog back = shown(ComeBackDialog.class);
        assertEquals(string("tling_sdk_bind_account"), text(back, "tr_switch_account"));
        click(back, "tr_switch_account");
        RegisterDialog bind = shown(RegisterDialog.class);
        // In binding mode the screen hides the verification-code row, and its button reads "bind
        // now".
        assertEquals(View.GONE, view(bind, "verify_layout").getVisibility());
        assertEquals(string("tling_sdk_bind_now"), text(bind, "tr_register_btn"));
        type(bind, "tr_input_account_et", email);
        type(bind, "tr_input_password_et", pwd);
        type(bind, "tr_confirm_password_et", pwd);
        results.clear();
        // This calls performClick directly instead of click(), so the progress bar is checked
        // before Host lets the bind finish.
        view(bind, "tr_register_btn").performClick();
        // the bar shows while the bind runs
        assertEquals(View.VISIBLE, view(bind, "tr_fl_progress").getVisibility());
        String uid = uid(answer(2001));
        assertFalse(bind.isShowing());
        // The bind attached the Facebook id to the new email account.
        assertEquals(fb, server.account(email).facebookId);

        socialLogin(true, fb, "");
        // Once the account is bound, the welcome screen hides the bind button.
        assertEquals(View.GONE, view(shown(ComeBackDialog.class), "tr_switch_account").getVisibility());
        LoginDialog login = openLogin();
        // The bound email was saved as the last account and pre-fills the login screen.
        assertEquals(email, text(login, "tr_input_account_et"));
        click(login, "tr_login");
        assertEquals(uid, uid(answer(2001)));
    }

    @Test
    public void googleAccountSetsPasswordThenBindsItsEmail() {
        String gg = fresh("gg"), email = fresh("g") + "@mail.test", pwd = fresh("pw");
        socialLogin(false, gg, email);
        ComeBackDialog back = shown(ComeBackDialog.class);
        // A Google account with no password is offered "set password" first, and only after
        // setting one is it offered binding.
        assertEquals(string("tling_sdk_set_pwd"), text(back, "tr_switch_account"));
        click(back, "tr_switch_account");
        ChangePwdDialog setPwd = shown(ChangePwdDialog.class);
        type(setPwd, "tr_input_new_password_et", pwd);
        type(setPwd, "tr_input_repeat_new_password_et", pwd);
        click(setPwd, "tr_confirm_btn");
        Host.waitFor(() -> !setPwd.isShowing());

        socialLogin(false, gg, email);
        ComeBackDialog again = shown(ComeBackDialog.class);
        assertEquals(string("tling_sdk_bind_account"), text(again, "tr_switch_account"));
        click(again, "tr_switch_account");
        RegisterDialog bind = shown(RegisterDialog.class);
        assertEquals(email, text(bind, "tr_input_account_et"));
        // Binding a Google account uses the email it logged in with, and the field can't be
        // edited.
        assertFalse(view(bind, "tr_input_account_et").isEnabled());
        type(bind, "tr_input_password_et", pwd);
        type(bind, "tr_confirm_password_et", pwd);
        results.clear();
        click(bind, "tr_register_btn");
        String uid = uid(answer(2001));
        assertEquals(gg, server.account(email).googleId);
        // Logging in with the email and the new password reaches the same uid.
        assertEquals(uid, loginOnScreen(email, pwd));
    }

    @Test
    public void facebookButtonRunsTheFacebookLibrary() {
        LoginDialog login = openLogin();
        click(login, "tr_login_facebook_ll");
        // the library's activity opens its web login page (no network here); the player closes it
        Activity facebook = runLibraryActivity(FacebookActivity.class, () -> {
            Dialog page = ShadowDialog.getLatestDialog();
            assertEquals(com.facebook.internal.WebDialog.class, page.getClass());
            // Cancelling the web login page finishes the library's activity with RESULT_CANCELED.
            page.cancel();
        });
        assertEquals(Activity.RESULT_CANCELED, shadowOf(facebook).getResultCode());
        // The cancel comes back as 2002 with the SDK's own cancel text, and the login screen stays
        // open.
        assertEquals(string("tling_sdk_login_cancel"), answer(2002).msg);
        Host.waitForResult(game, "login failed sdk login fail:" + string("tling_sdk_login_cancel"));
        assertTrue(login.isShowing());
    }

    @Test
    public void googleButtonRunsTheGoogleSignInLibrary() {
        LoginDialog login = openLogin();
        click(login, "tr_login_google_ll");
        // without Google Play services the library's sign-in activity answers at once
        Activity google = runLibraryActivity(SignInHubActivity.class, () -> {
        });
        assertEquals(Activity.RESULT_CANCELED, shadowOf(google).getResultCode());
        assertEquals(string("tling_sdk_login_cancel"), answer(2002).msg);
        assertTrue(login.isShowing());
        assertFalse(TSdkCore.getInstance().loggedIn);
    }

    /** Runs the activity the library started for a result, then hands its result back to the game. */
    private <T extends Activity> Activity runLibraryActivity(Class<T> cls, Runnable player) {
        // Takes the intent the game started for a result, and checks that the expected library
        // activity is the one started.
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(cls.getName(), started.intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, started.intent);
        // Sets the caller so the activity sees the game as its calling activity, as it would after
        // startActivityForResult.
        shadowOf(controller.get()).setCallingActivity(game.getComponentName());
        T activity = controller.setup().get();
        Host.waitFor(() -> true);
        // If the activity already finished during setup, the player's step is skipped.
        if (!activity.isFinishing()) {
            player.run();
            Host.waitFor(activity::isFinishing);
        }
        // Hands the result back to the game the way the system would when the activity finishes.
        shadowOf(game).receiveResult(started.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        Host.waitFor(() -> true);
        return activity;
    }

    @Test
    public void nextLoginLogsInBySavedType() {
        String[] a = register();
        String uid = loginOnScreen(a[0], a[1]);
        // A fresh start with the saved login type logs in without a screen and welcomes the player
        // back.
        launch();
        results.clear();
        TSdkAPI.getInstance().login(game);
        assertEquals(uid, uid(answer(2001)));
        assertNull(showing(LoginDialog.class));
        assertEquals(string("tling_sdk_switch_account"), text(shown(ComeBackDialog.class), "tr_switch_account"));

        click(openLogin(), "tr_login_one_key_ll");
        String guest = uid(answer(2001));
        // After a guest login the saved type is guest, and the next start logs the same guest in
        // again.
        launch();
        results.clear();
        TSdkAPI.getInstance().login(game);
        assertEquals(guest, uid(answer(2001)));
        assertNotNull(shown(ComeBackDialog.class));
    }

    @Test
    public void savedLoginThatFailsOpensTheLoginScreen() {
        String[] a = register();
        loginOnScreen(a[0], a[1]);
        synchronized (server) {
            // Changing the password on the server makes the saved login fail on the next start.
            server.account(a[0]).pwd = "changed elsewhere";
        }
        launch();
        results.clear();
        TSdkAPI.getInstance().login(game);
        LoginDialog login = shown(LoginDialog.class);
        assertEquals(a[0], text(login, "tr_input_account_et"));
        // The failed saved login reports nothing to the game. It opens the login screen,
        // pre-filled with the account.
        assertTrue(results.isEmpty());
        assertFalse(TSdkCore.getInstance().loggedIn);
    }

    @Test
    public void logOut() {
        String[] a = register();
        loginOnScreen(a[0], a[1]);
        results.clear();
        TSdkAPI.getInstance().userLogout();
        // Logout reports exactly one 2010.
        assertEquals(Collections.singletonList(2010), codes());
        Host.waitForResult(game, "logout");
        assertFalse(TSdkCore.getInstance().loggedIn);
        // the next login asks again, whatever type was saved
        assertEquals(1, TSdkCore.getInstance().sharedPrefs.getInt("login_type", 0));
        TSdkAPI.getInstance().login(game);
        assertNotNull(shown(LoginDialog.class));
    }

    @Test
    public void switchAccount() {
        TSdkAPI.getInstance().userLogout();
        results.clear();
        TSdkAPI.getInstance().userSwitch(game);
        // Switching with nobody logged in reports 2005 and opens no screen.
        assertEquals(Collections.singletonList(2005), codes());
        assertNull(showing(LoginDialog.class));

        String[] a = register();
        loginOnScreen(a[0], a[1]);
        results.clear();
        TSdkAPI.getInstance().userSwitch(game);
        // Switching while logged in reports 2004, logs out and opens the login screen.
        assertEquals(Collections.singletonList(2004), codes());
        assertNotNull(shown(LoginDialog.class));
        assertFalse(TSdkCore.getInstance().loggedIn);
    }
}
