package com.sybevio.app.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.sybevio.app.sdk.example.GameActivity;
import com.sybevio.app.sdk.example.Host;
import com.sybevio.app.sdk.framework.PoolPayInfo;
import com.sybevio.app.sdk.framework.PoolRoleInfo;
import com.talriria.sdk.oversea.core.api.SDKResult;
import com.talriria.sdk.oversea.core.api.TSdkCallback;
import com.talriria.sdk.oversea.core.callback.Callback;
import com.talriria.sdk.oversea.core.callback.TLCallbackManager;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.activity.WebActivity;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.ExitDialog;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.LoginDialog;
import com.talriria.sdk.oversea.core.floatwindow.utils.OnlineTimer;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.http.ApiClient;
import com.talriria.sdk.oversea.core.http.ApiUrl;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseData;
import com.talriria.sdk.oversea.core.manager.FloatWindowManager;
import com.talriria.sdk.oversea.core.utils.TaskManager;
import com.talriria.sdk.oversea.facebook.share.FacebookLinkShareTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import app.sdk.dialog.ExitPayDialog;
import app.sdk.dialog.NoticeBoardDialog;
import standin.OperatorServer;

/**
 * The game calls through PoolProxyChannel as the example GameActivity joins them, against the
 * operator-server stand-in: each ends in what the game's pool listeners hear (GameActivity.results).
 */
@RunWith(RobolectricTestRunner.class)
public class PoolProxyChannelTest {

    /**
     * Every test account is registered with this password; the login test types a different one to
     * get "wrong password".
     */
    private static final String PWD = "secret7";

    /**
     * Obtained the same way GameActivity obtains its channel, so calls made here reach the
     * listeners the game set in onCreate.
     */
    private final PoolProxyChannel channel = PoolProxyChannel.getInstance();
    private ActivityController<GameActivity> controller;
    private GameActivity game;
    /** The codes the SDK gives the channel, recorded on their way to the channel's mapping. */
    private final List<Integer> sdkCodes = Collections.synchronizedList(new ArrayList<>());

    // ---- helpers -----------------------------------------------------------------------------

    /** Starts the game as the host does and waits for init; then records what the SDK answers. */
    private void startGame() {
        // The wrap is installed only after init has answered. So the init code is never recorded,
        // and the callback wrapped is the one in place after init.
        controller = Host.startGame();
        game = controller.get();
        Host.waitForResult(game, "callback 11 success");
        recordSdkCodes();
    }

    private void recordSdkCodes() {
        // The existing callback is kept and chained, so the channel still hears every result. Each
        // code is recorded before the game's listeners react to it.
        final TSdkCallback channelCallback = TSdkCore.getInstance().sdkCallback;
        TSdkCore.getInstance().sdkCallback = result -> {
            sdkCodes.add(result.code);
            channelCallback.onResult(result);
        };
        // Drops the init answer, so tests assert only on what happens after this point.
        game.results.clear();
    }

    private static void post(String url, HashMap<String, String> params) {
        // -1 means no answer yet and -2 a transport failure. Both differ from the server's success
        // value 1, so either one fails the assert below, with the URL named.
        final AtomicInteger ret = new AtomicInteger(-1);
        ApiClient.getInstance().postForm(url, params, new ApiCallback() {
            @Override
            public void onSuccess(int code, ResponseData responseData) {
                ret.set(responseData.getRet());
            }

            @Override
            public void onFailure(Throwable e) {
                ret.set(-2);
            }
        });
        Host.waitFor(() -> ret.get() != -1);
        assertEquals(url, 1, ret.get());
    }

    /** A new email account on the stand-in, registered with the requests the register screen sends. */
    private static String register() {
        // nanoTime keeps each address unique, because the server lives for the whole run and keeps
        // every account registered in it.
        String email = "t7p" + System.nanoTime() + "@example.com";
        HashMap<String, String> params = new HashMap<>();
        params.put("act", email);
        // The verify-code request must come first, so that the server holds a code for lastCode to
        // return. Registration then reuses the same map with pwd and code added.
        post(ApiUrl.API_REGISTER_VERIFY_CODE, params);
        params.put("pwd", PWD);
        params.put("code", Host.server.lastCode(email));
        post(ApiUrl.API_USER_REGISTER, ApiClient.getInstance().addCommonParams(params));
        return email;
    }

    private static Dialog latestDialog() {
        // Idling first lets a dialog posted by the call just made get shown before it is picked.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private View view(Dialog dialog, String id) {
        // A missing view fails with its resource name as the message.
        View v = dialog.findViewById(ResourcesUtils.getID(id, game));
        assertNotNull(id, v);
        return v;
    }

    /** Types the account and password into the login screen and clicks login. */
    private void typeLogin(Dialog login, String email, String pwd) {
        ((EditText) view(login, "tr_input_account_et")).setText(email);
        ((EditText) view(login, "tr_input_password_et")).setText(pwd);
        view(login, "tr_login").performClick();
    }

    /** Logs a new account in through the channel's login screen; returns its uid. */
    private String loggedIn() {
        // Logging out first makes login open the login screen for the new account, even if a
        // player is still logged in.
        channel.logout(game);
        String email = register();
        channel.login(game, "custom-1");
        typeLogin(latestDialog(), email, PWD);
        // The game reports the login's openId, so "login <uid>" holds only when the openId equals
        // the server's uid.
        String uid = Host.server.account(email).uid;
        Host.waitForResult(game, "login " + uid);
        // Clearing here means the caller's assertions see only what follows a finished login.
        game.results.clear();
        sdkCodes.clear();
        return uid;
    }

    /**
     * serverID "2" and roleID "r7" give the server's role key uid|2|r7, which the role test reads.
     */
    private static PoolRoleInfo role(String callType, String level) {
        PoolRoleInfo role = new PoolRoleInfo();
        role.setCallType(callType);
        role.setRoleID("r7");
        role.setRoleName("Hero");
        role.setRoleLevel(level);
        role.setServerID("2");
        role.setServerName("S2");
        return role;
    }

    /**
     * custom is the only field that varies; the pay test finds its pool order on the server by it.
     */
    private static PoolPayInfo payInfo(String custom) {
        PoolPayInfo pay = new PoolPayInfo();
        pay.setAmount("0.99");
        pay.setProductName("Gems60");
        pay.setRoleID("r7");
        pay.setRoleName("Hero");
        pay.setRoleLevel("3");
        pay.setServerID("2");
        pay.setServerName("S2");
        pay.setCustom(custom);
        return pay;
    }

    /**
     * Reads a private field by reflection; a null target reads a static field.
     */
    private static Object field(Class<?> type, Object target, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    private static int onlineSeconds() throws Exception {
        return (Integer) field(OnlineTimer.class, null, "elapsedSeconds");
    }

    private static boolean messagePollRunning() throws Exception {
        // The tests treat an entry under key 1 in the task map as the running unread-message poll.
        return ((Map<?, ?>) field(TaskManager.class, TaskManager.getInstance(), "tasks")).containsKey(1);
    }

    private static void idleFor(int seconds) {
        // Advances the main looper's clock and runs every task due in that span, so timers tick
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    // ---- tests -------------------------------------------------------------------------------

    @Test
    public void initAnswersElevenAndMinusElevenWhenTheServerRefuses() {
        startGame();
        // Refusal is switched on only after the first game has initialised. It is reset in finally
        // because the server is shared by every test in the run.
        Host.server.refuseInit = true;
        try {
            // A second game is started in the same process; its init must fail without ever
            // reporting success.
            GameActivity refused = Host.startGame().get();
            Host.waitForResult(refused, "callback -11 sdk init fail");
            assertFalse(refused.results.contains("callback 11 success"));
        } finally {
            Host.server.refuseInit = false;
        }
    }

    @Test
    public void lifecycleStopPausesResumeRestartsAndDestroyDisposes() throws Exception {
        startGame();
        loggedIn();
        // Gives the poll and the online timer time to start after login.
        idleFor(3);
        assertTrue(messagePollRunning());

        // Stop must cancel the poll and freeze the timer: 5 seconds later the count is unchanged.
        controller.pause().stop();
        assertFalse(messagePollRunning());
        int paused = onlineSeconds();
        idleFor(5);
        assertEquals(paused, onlineSeconds());

        // After restart, 5 seconds must add at least 4, leaving one second of slack for where the
        // tick falls.
        controller.restart().start().resume();
        assertTrue(messagePollRunning());
        idleFor(5);
        assertTrue(onlineSeconds() >= paused + 4);
        assertTrue(FloatWindowManager.getInstance().isFloatVisible());

        // Destroy must log the player out and hide the float window.
        controller.pause().stop().destroy();
        assertFalse(TSdkCore.getInstance().loggedIn);
        assertFalse(FloatWindowManager.getInstance().isFloatVisible());
    }

    @Test
    public void loginOnTheLoginScreenEndsInThePoolLoginCheck() {
        startGame();
        channel.logout(game);
        String email = register();
        String uid = Host.server.account(email).uid;

        channel.login(game, "custom-1");
        Dialog login = latestDialog();
        assertTrue(login instanceof LoginDialog);
        // A wrong password keeps the same dialog open, so the retry below types into it again.
        typeLogin(login, email, "wrong-password");
        Host.waitForResult(game, "login failed sdk login fail:wrong password");
        assertTrue(login.isShowing());

        typeLogin(login, email, PWD);
        Host.waitForResult(game, "login " + uid);
        // The SDK answered 2001 before the channel mapped it to the login answer.
        assertTrue(sdkCodes.contains(2001));
        assertTrue(TSdkCore.getInstance().loggedIn);
    }

    @Test
    public void submitRoleDataReportsEnterGameWithTheNoticeBoardAndLevelUp() {
        startGame();
        String uid = loggedIn();
        // The server stores roles as uid|serverID|roleID.
        String key = uid + "|2|r7";

        channel.submitRoleData(game, role("1", "3"));
        Host.waitFor(() -> Host.server.roles.containsKey(key));
        assertEquals("3", Host.server.roles.get(key).get("level"));
        // The notice board (the VIP popup of the role's first entry may show beside it).
        latestDialog();
        // Any showing NoticeBoardDialog counts, because another dialog may be the latest one.
        boolean noticesShown = false;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            noticesShown |= d instanceof NoticeBoardDialog && d.isShowing();
        }
        assertTrue(noticesShown);

        // The second call uses type "2" and level 4 and must update the same key.
        channel.submitRoleData(game, role("2", "4"));
        Host.waitFor(() -> "4".equals(Host.server.roles.get(key).get("level")));
    }

    @Test
    public void payCreatesThePoolOrderThenTheSdkOrderAndReportsBillingFailureAs1204() {
        startGame();
        String uid = loggedIn();

        channel.pay(game, payInfo("c-google"));
        Host.waitForResult(game, "callback 1204 fail");
        // Exactly one SDK code arrives, 5002, and the game hears it as 1204.
        assertEquals(Collections.singletonList(5002), sdkCodes);
        String queryId = null;
        OperatorServer.Order order = null;
        // Both maps are read under the server's monitor, so the pool order and the SDK order are
        // seen together.
        synchronized (Host.server) {
            for (Map.Entry<String, Map<String, String>> e : Host.server.poolOrders.entrySet()) {
                // The last match wins; custom is unique within this test, so at most one order
                // matches.
                queryId = "c-google".equals(e.getValue().get("custom")) ? e.getKey() : queryId;
            }
            assertEquals(uid, Host.server.poolOrders.get(queryId).get("userId"));
            for (OperatorServer.Order o : Host.server.orders.values()) {
                // The SDK order is linked to the pool order by its remark, which carries the pool
                // query id.
                order = o.remark.equals(queryId) ? o : order;
            }
        }
        assertNotNull(order);
        // Derived from the product name: "Gems60" becomes "com.example.game.gems60".
        assertEquals("com.example.game.gems60", order.productId);
        assertEquals(2, order.type);

        // Not logged in: the SDK refuses the pay with 5002, which the game hears as 1204.
        channel.logout(game);
        // Cleared so that the 1204 waited for next is the second pay's answer, not the first
        // one's.
        game.results.clear();
        channel.pay(game, payInfo("c-out"));
        Host.waitForResult(game, "callback 1204 fail");
    }

    @Test
    public void aPaidWebOrderReachesTheGameAs1104() {
        // Paid through the operator's web page, the only pay method the server allows.
        Object permission = Host.server().initAnswer.put("in_permission", "web");
        try {
            startGame();
        } finally {
            Host.server.initAnswer.put("in_permission", permission);
        }
        loggedIn();
        channel.pay(game, payInfo("c-web"));
        // The pay opens WebActivity, and the intent carries the order id under "order".
        Host.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent pageIntent = shadowOf(game).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), pageIntent.getComponent().getClassName());
        // The order is marked with status 3 before the page closes, so the result check that
        // follows finds it paid.
        Host.server.setOrderStatus(pageIntent.getStringExtra("order"), 3);

        WebActivity page = Robolectric.buildActivity(WebActivity.class, pageIntent).setup().get();
        // Closing the page raises ExitPayDialog. Cancel there leads to the order check and the
        // answer 1104.
        page.finish();
        Dialog ask = latestDialog();
        assertTrue(ask instanceof ExitPayDialog);
        view(ask, "tr_cancel").performClick();
        Host.waitForResult(game, "callback 1104 success");
        // The SDK gave 5001, and only that code.
        assertEquals(Collections.singletonList(5001), sdkCodes);
    }

    @Test
    public void exitDialogAndBackKey() {
        startGame();
        channel.showExitDialog(game);
        Dialog exit = latestDialog();
        assertTrue(exit instanceof ExitDialog);
        view(exit, "tr_continue").performClick();
        assertFalse(exit.isShowing());

        // The SDK's convention: false when it took the back key (and showed the dialog), true for others.
        assertFalse(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Dialog byBack = latestDialog();
        // Each back key builds a new ExitDialog; it is not the one closed above.
        assertTrue(byBack instanceof ExitDialog && byBack != exit && byBack.isShowing());
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // A key other than back must show no new dialog.
        assertEquals(byBack, latestDialog());
        assertTrue(game.results.isEmpty());

        // The exit button gives 1003 and then calls System.exit(0), which would end the test JVM:
        // the code it gives is handed to the channel as ExitDialog's listener hands it.
        TSdkCore.getInstance().sdkCallback.onResult(new SDKResult(1003, null, "exit Game"));
        // The channel turns the SDK's 1003 into the exit listener's answer code 1.
        assertEquals(Collections.singletonList("exit 1 success"), game.results);
    }

    @Test
    public void logoutAnswersTheLogoutListener() throws Exception {
        startGame();
        loggedIn();
        // Gives the float window time to appear after login.
        idleFor(3);
        assertTrue(FloatWindowManager.getInstance().isFloatVisible());
        channel.logout(game);
        assertEquals(Collections.singletonList("logout"), game.results);
        assertFalse(TSdkCore.getInstance().loggedIn);
        assertFalse(FloatWindowManager.getInstance().isFloatVisible());
        assertFalse("no unread-message poll for the old player", messagePollRunning());
        // Idling after logout shows that the timer was reset to 0 and stays stopped, not merely
        // paused.
        idleFor(3);
        assertEquals("the online timer has stopped", 0, onlineSeconds());
    }

    @Test
    public void switchAccountLogsOutAndOpensTheLoginScreen() {
        startGame();
        loggedIn();
        channel.switchAccount(game);
        // A switch while logged in gives 2004 and the logout answer, then the login screen.
        assertEquals(Collections.singletonList(2004), sdkCodes);
        assertEquals(Collections.singletonList("logout"), game.results);
        Dialog login = latestDialog();
        assertTrue(login instanceof LoginDialog && login.isShowing());

        // Not logged in: the SDK refuses with 2005, which the game does not hear.
        channel.switchAccount(game);
        // The second switch adds the SDK's 2005 as the second recorded code, and the game gets
        // nothing new.
        assertEquals(2005, (int) sdkCodes.get(1));
        assertEquals(Collections.singletonList("logout"), game.results);
    }

    @Test
    public void activityResultsReachTheCallbackRegisteredForTheirRequestCode() {
        startGame();
        final List<Object> got = new ArrayList<>();
        // 4207 is a request code used only by this test.
        TLCallbackManager.getInstance().registerCallbackImpl(4207, new Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                got.add(resultCode);
                got.add(data);
                return true;
            }
        });
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        game.startActivityForResult(pick, 4207);
        Intent data = new Intent().setData(Uri.parse("content://media/1"));
        // The result travels through game.onActivityResult and the channel to the manager.
        shadowOf(game).receiveResult(pick, Activity.RESULT_OK, data);
        assertEquals(2, got.size());
        assertEquals(Activity.RESULT_OK, got.get(0));
        assertEquals(data, got.get(1));
    }

    @Test
    public void permissionResultsLetInitGoOn() {
        // The server is running but no permissions are granted, so init must ask for them before
        // going on.
        Host.server();
        GameActivity asking = Robolectric.buildActivity(GameActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        assertNotNull(request);
        // Without an answer to the request, a second of idling gives no init result.
        idleFor(1);
        assertTrue(asking.results.isEmpty());

        // The shadow grant comes first, so later permission checks agree with the result delivered
        // next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        Host.waitForResult(asking, "callback 11 success");
    }

    @Test
    public void googleCommentOpensTheReviewPage() {
        startGame();
        // The call returns an empty string; the 1106 answer comes through the callback listener.
        assertEquals("", channel.showGoogleComment(new HashMap<>()));
        assertEquals(Collections.singletonList("callback 1106 success"), game.results);
        Intent review = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, review.getAction());
        // The review page is the store page of the game's own package.
        assertEquals(Uri.parse("market://details?id=com.example.game"), review.getData());
    }

    @Test
    public void facebookLinkShareRunsUntilFacebookAnswers() {
        startGame();
        // Android grants INTERNET at install; Facebook's dialogs check it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        FacebookLinkShareTest.loggedInToFacebook();
        Map<Object, Object> share = new HashMap<>();
        share.put("facebook_link", "");
        assertEquals("", channel.showShareView(share));
        idleFor(1);
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), started.intent.getComponent().getClassName());

        // Facebook's share page opens (no network here) and the player backs out of it.
        ActivityController<FacebookActivity> facebook = Robolectric.buildActivity(FacebookActivity.class, started.intent).setup();
        // The player backs out of Facebook's dialog, which finishes FacebookActivity with its
        // result.
        latestDialog().onBackPressed();
        idleFor(1);
        ShadowActivity answer = shadowOf(facebook.get());
        assertTrue(facebook.get().isFinishing());
        // The result is handed back as the device would, through the game's onActivityResult.
        shadowOf(game).receiveResult(started.intent, answer.getResultCode(), answer.getResultIntent());
        idleFor(1);

        // The SDK reports a cancelled share (3003); the channel maps no share code, so the game
        // hears nothing (no pay result).
        assertEquals(Collections.singletonList(3003), sdkCodes);
        assertTrue(game.results.isEmpty());
        // Clears the Facebook token so later tests do not start logged in to Facebook.
        AccessToken.setCurrentAccessToken(null);
    }
}
