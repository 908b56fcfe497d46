package com.sybevio.app.sdk.example;

import com.sybevio.app.sdk.PoolProxyChannel;
import com.sybevio.app.sdk.framework.PoolPayInfo;
import com.sybevio.app.sdk.framework.PoolRoleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the game starts on a Robolectric device against the operator-server stand-in, initialises
 * the SDK, asks for the login screen, reports its role, pays (the pool order is made, but no player
 * has logged in on the screen, so the SDK refuses the payment: 1204) and shows the exit dialog. It prints every answer the
 * game gets. Run: mvn -B test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        System.out.println("stand-in server: " + Host.server().baseUrl());
        GameActivity game = Host.startGame().get();
        // The first answer is init's.
        Host.waitFor(() -> !game.results.isEmpty());
        PoolProxyChannel channel = PoolProxyChannel.getInstance();
        channel.login(game, "example");
        // Drains the main looper so the login screen is shown before it is printed.
        Host.waitFor(() -> true);
        System.out.println("login screen shown: " + org.robolectric.shadows.ShadowDialog.getLatestDialog());
        PoolRoleInfo role = new PoolRoleInfo();
        // Type "2" is submitted without any login; the server's answer is not waited for.
        role.setCallType("2");
        role.setRoleID("r1");
        role.setRoleName("Hero");
        role.setRoleLevel("5");
        role.setServerID("1");
        role.setServerName("S1");
        channel.submitRoleData(game, role);
        PoolPayInfo pay = new PoolPayInfo();
        pay.setAmount("0.99");
        pay.setProductName("Gems60");
        pay.setRoleID("r1");
        pay.setRoleName("Hero");
        pay.setRoleLevel("5");
        pay.setServerID("1");
        pay.setServerName("S1");
        pay.setCustom("order-1");
        channel.pay(game, pay);
        // Waits for two answers, init's and the pay's; the pay is refused with 1204 since no one
        // logged in.
        Host.waitFor(() -> game.results.size() > 1);
        channel.showExitDialog(game);
        // Drains the main looper so the exit dialog is shown before it is printed.
        Host.waitFor(() -> true);
        System.out.println("exit dialog shown: " + org.robolectric.shadows.ShadowDialog.getLatestDialog());
        System.out.println("answers: " + game.results);
    }
}
