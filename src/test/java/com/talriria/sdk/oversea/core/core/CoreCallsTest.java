package com.talriria.sdk.oversea.core.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;

import com.sybevio.app.sdk.PoolProxyChannel;
import com.sybevio.app.sdk.example.GameActivity;
import com.sybevio.app.sdk.example.Host;
import com.talriria.sdk.oversea.core.api.SDKResult;
import com.talriria.sdk.oversea.core.api.TSdkCallback;
import com.talriria.sdk.oversea.core.common.entity.RoleData;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.manager.AccountManager;
import com.talriria.sdk.oversea.core.manager.LoginManager;
import com.talriria.sdk.oversea.core.permission.PermissionManager;
import com.talriria.sdk.oversea.core.permission.PermissionWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.account.presenter.FeedbackPresenterImpl;
import app.account.presenter.RegisterPresenterImpl;
import app.contract.CustomerServiceCallback;
import app.contract.AccountRegisterCallback;
import standin.OperatorServer;

/** The public TSdkCore calls a game makes directly (C1, C7, C10, C11); the helpers other tests here share. */
@RunWith(RobolectricTestRunner.class)
public class CoreCallsTest {

    private final TSdkCore core = TSdkCore.getInstance();
    /**
     * Result codes can arrive from other threads while the test thread reads them in waitFor.
     */
    private final List<Integer> codes = new CopyOnWriteArrayList<>();
    private final TSdkCallback callback = r -> codes.add(r.code);

    @SuppressWarnings("unchecked")
    static <T> T ignoring(Class<T> type) {
        // Every method of the proxy returns null. That suits callback interfaces whose methods
        // return void or objects; a method with a primitive return type would throw
        // NullPointerException when called.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> null);
    }

    /** Waits for init, registers a fresh account on the stand-in and logs in with it as the SDK does; returns its uid. */
    public static String login(GameActivity game) {
        OperatorServer server = Host.server();
        Host.waitForResult(game, "callback 11 success");
        String email = "t14_" + System.nanoTime() + "@example.com";
        RegisterPresenterImpl register = new RegisterPresenterImpl(game, ignoring(AccountRegisterCallback.class));
        register.sendRegisterCode(email);
        Host.waitFor(() -> server.lastCode(email) != null);
        register.register(email, "secret123", server.lastCode(email));
        Host.waitFor(() -> server.account(email) != null);
        LoginManager.getInstance().loginWithAccount(email, "secret123", TSdkCore.getInstance());
        String uid = server.account(email).uid;
        Host.waitForResult(game, "login " + uid);
        return uid;
    }

    public static RoleData role(String roleId) {
        RoleData role = new RoleData();
        role.setRoleId(roleId);
        role.setName("Hero" + roleId);
        role.setSid(7);
        role.setAreaName("S7");
        role.setLevel(3);
        return role;
    }

    /** A ticket of the logged-in player that the staff answered at once (its reply is unread). */
    public static void answeredTicket(Activity activity) {
        OperatorServer server = Host.server();
        // Counting tickets first lets the wait below end only when this submission, sent with no
        // attachments, has been stored.
        int before = server.tickets.size();
        new FeedbackPresenterImpl(activity, ignoring(CustomerServiceCallback.class)).submitFeedbackWithFiles("", "", "Lag",
                "1", "Hero", "S7", "Lag in town", null, null, null);
        Host.waitFor(() -> server.tickets.size() > before);
    }

    /** A view of the floating ball the game shows. */
    public static View ball(Activity game, String name) {
        View found = null;
        // Each window view the shadow window manager holds is checked; the last one containing the
        // id wins. If none has it, found stays null and the next line throws NullPointerException.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
            found = v.findViewById(ResourcesUtils.getID(name, game)) != null ? v : found;
        }
        return found.findViewById(ResourcesUtils.getID(name, game));
    }

    @Test
    public void roleCreationIsReportedToTheServer() {
        GameActivity game = Host.startGame().get();
        String uid = login(game);
        RoleData role = role("r" + System.nanoTime());
        core.createRole(role);
        // The role is stored on AccountManager before createRole returns, since this check runs
        // without waiting; the report to the server arrives later over HTTP.
        assertEquals(role, AccountManager.getInstance().getRoleData());
        Host.waitFor(() -> Host.server().roles.containsKey(uid + "|7|" + role.getRoleId()));
        assertEquals("3", Host.server().roles.get(uid + "|7|" + role.getRoleId()).get("level"));
    }

    @Test
    public void permissionRequestIsRefusedBeforeInitAndAnsweredAfter() throws Exception {
        // A TSdkCore made through its declared no-argument constructor has never been initialised,
        // so its permission request is answered with 1004.
        Constructor<TSdkCore> fresh = TSdkCore.class.getDeclaredConstructor();
        fresh.setAccessible(true);
        fresh.newInstance().requestPermissions(Robolectric.buildActivity(Activity.class).setup().get(), callback);
        Host.waitFor(() -> codes.contains(1004));

        GameActivity game = Host.startGame().get();
        Host.waitForResult(game, "callback 11 success");
        PermissionWrapper camera = new PermissionWrapper(Manifest.permission.CAMERA, "camera", "role avatar", true);
        try {
            // Denied is answered first and then granted; the expected codes are 1006 and 1005 in
            // that order.
            for (int answer : new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
                codes.clear();
                // The request is compared by reference, so the wait below ends only when a new
                // request object has been made.
                ShadowActivity.PermissionsRequest before = shadowOf(game).getLastRequestedPermission();
                core.requestPermissions(game, callback, camera);
                Host.waitFor(() -> shadowOf(game).getLastRequestedPermission() != before);
                ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
                // The device's answer is fed back by calling the game's handler with the request
                // code and permissions that were asked for.
                game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{answer});
                Host.waitFor(() -> !codes.isEmpty());
                assertEquals(answer == PackageManager.PERMISSION_GRANTED ? 1005 : 1006, (int) codes.get(0));
            }
        } finally {
            // The next test's device has not granted it: the next init must not ask again.
            PermissionManager.getInstance().clearCache();
        }
    }

    @Test
    public void aSinglePermissionAskedForIsAnsweredGrantedOrRefused() {
        List<String> heard = new CopyOnWriteArrayList<>();
        PermissionManager.IPermissionsResult result = new PermissionManager.IPermissionsResult() {
            @Override public void passPermissions() { heard.add("pass"); }
            @Override public void forbidPermissions() { heard.add("refused"); }
        };
        for (int answer : new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
            // a new game each time: an activity asks for one set of permissions at a time
            GameActivity game = Host.startGame().get();
            Host.waitForResult(game, "callback 11 success");
            // onPermission makes its request before returning; the last request is read right
            // after without waiting.
            PermissionManager.getInstance().onPermission(game, Manifest.permission.CAMERA, result);
            ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
            game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{answer});
            // Idling runs whatever the answer posted to the main looper, so the result reaches the
            // listener before the next game starts.
            Host.waitFor(() -> true);
        }
        assertEquals("[refused, pass]", heard.toString());
    }

    @Test
    public void accountStatusFollowsDeletionAndNeedsALogin() {
        GameActivity game = Host.startGame().get();
        String uid = login(game);
        // A live, logged-in account gives 5016.
        core.checkAccountStatus(callback);
        Host.waitFor(() -> codes.contains(5016));

        TSdkCallback channel = core.sdkCallback;
        // The deletion's code goes to the SDK's global callback, not to a passed one. The wrapper
        // records it and still forwards every result to the game's callback.
        core.sdkCallback = r -> {
            codes.add(r.code);
            channel.onResult(r);
        };
        try {
            core.deleteAccount(uid, Host.server().accountsByUid.get(uid).account);
            Host.waitFor(() -> codes.contains(5014));
        } finally {
            // Restored even on failure, because later tests share the same TSdkCore.
            core.sdkCallback = channel;
        }
        assertTrue(Host.server().accountsByUid.get(uid).deleted);
        core.checkAccountStatus(callback);
        Host.waitFor(() -> codes.contains(5015));

        // With the stored uid set to "0" the check gives 6000.
        AccountManager.getInstance().getLoginData().setUid("0");
        core.checkAccountStatus(callback);
        Host.waitFor(() -> codes.contains(6000));

        PoolProxyChannel.getInstance().logout(game);
        Host.waitForResult(game, "logout");
        codes.clear();
        // After logout the check only shows a toast and calls no callback, which the empty list
        // proves.
        core.checkAccountStatus(callback);
        Host.waitFor(() -> true);
        assertEquals("please login first", ShadowToast.getTextOfLatestToast());
        assertTrue(codes.isEmpty());
    }
}
