/*
 * Starts PollingService and CountdownService directly through Robolectric's service controller and
 * checks what each one does on start. The polling service must make the floating ball's red dot
 * visible again for an account that has an answered ticket. The countdown service must broadcast
 * the end of its countdown on the local broadcast manager.
 */
package com.talriria.sdk.oversea.core.service;

import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sybevio.app.sdk.example.GameActivity;
import com.sybevio.app.sdk.example.Host;
import com.talriria.sdk.oversea.core.core.CoreCallsTest;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.manager.FloatWindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** PollingService and CountdownService as started (B4). */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    @Test
    public void pollingServiceRefreshesTheRedDotOnStart() {
        GameActivity game = Host.startGame().get();
        CoreCallsTest.login(game);
        TSdkCore.getInstance().createRole(CoreCallsTest.role("r1"));
        CoreCallsTest.answeredTicket(game);
        View dot = CoreCallsTest.ball(game, "tr_service_red_icon");
        // The dot is hidden only after the answered ticket exists, so it can only turn visible
        // again through the service's refresh.
        FloatWindowManager.getInstance().setRedDotVisible(false);
        // startCommand(0, 1) runs onStartCommand after create, with no flags and start id 1.
        Robolectric.buildService(PollingService.class).create().startCommand(0, 1);
        Host.waitFor(() -> dot.getVisibility() == View.VISIBLE);
    }

    @Test
    public void countdownServiceBroadcastsTheEndOfItsCountdown() {
        Context app = RuntimeEnvironment.getApplication();
        List<Intent> heard = new CopyOnWriteArrayList<>();
        // The receiver is registered before the service starts, so a broadcast sent during
        // startCommand is not missed. The CopyOnWriteArrayList lets the wait condition read while
        // the receiver adds.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter("action_count_down"));
        Robolectric.buildService(CountdownService.class, new Intent(app, CountdownService.class)).create().startCommand(0, 1);
        Host.waitFor(() -> !heard.isEmpty());
        // Its target time has passed: the countdown ends at once.
        assertEquals(1, heard.get(0).getIntExtra("status", -1));
        assertEquals("0", heard.get(0).getStringExtra("time"));
    }
}
