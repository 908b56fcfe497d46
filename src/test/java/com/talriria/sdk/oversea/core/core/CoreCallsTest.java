package com.talriria.sdk.oversea.core.core;

import static org.junit.Assert.assertEquals;

import com.sybevio.app.sdk.example.GameActivity;
import com.sybevio.app.sdk.example.Host;
import com.talriria.sdk.oversea.core.common.entity.RoleData;
import com.talriria.sdk.oversea.core.manager.LoginManager2;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

import app.account.presenter.RegisterPresenterImpl;
import app.contract.UserInfoCallback;
import standin.OperatorServer;

/** The public TSdkCore calls a game makes directly (C1, C7, C10, C11). */
@RunWith(RobolectricTestRunner.class)
public class CoreCallsTest {

    /** Starts the game, registers a fresh account on the stand-in and logs in with it as the SDK does; returns its uid. */
    public static String login(GameActivity game) {
        OperatorServer server = Host.server();
        Host.waitForResult(game, "callback 11 success");
        String email = "t14_" + System.nanoTime() + "@example.com";
        RegisterPresenterImpl register = new RegisterPresenterImpl(game, (UserInfoCallback) Proxy.newProxyInstance(
                CoreCallsTest.class.getClassLoader(), new Class<?>[]{UserInfoCallback.class}, (p, m, a) -> null));
        register.sendToken(email);
        Host.waitFor(() -> server.lastCode(email) != null);
        register.register(email, "secret123", server.lastCode(email));
        Host.waitFor(() -> server.account(email) != null);
        LoginManager2.getInstance().loginWithAccount(email, "secret123", TSdkCore.getInstance());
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
}
