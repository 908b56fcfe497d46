/*
 * Checks the floating ball's fan entry against the is_fanurl value of the server's init answer.
 * fanEntry swaps the setting in, starts and logs in a game, and returns the visible entry. open
 * clicks the entry and takes the next activity intent started in the application. A plain URL
 * opens WebActivity on that URL. A web URL and an app URI joined by "|" open the app URI when its
 * package is installed, and otherwise a market details page.
 */
package com.talriria.sdk.oversea.core.manager;

import static com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.EmailListDialogTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;

import com.sybevio.app.sdk.example.GameActivity;
import com.sybevio.app.sdk.example.Host;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.activity.WebActivity;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The fan page (P17) from the floating ball: the web page, or the Facebook app or its store page. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowManagerFanPageTest {

    /** Starts the game with the server's fan setting, logs in and returns the ball's fan entry. */
    private static View fanEntry(String setting) {
        // put returns the previous value, so the finally block can restore it for later tests even
        // when an assert fails.
        Object saved = Host.server().initAnswer.put("is_fanurl", setting);
        try {
            GameActivity game = startGame();
            login(game);
            View fans = ballEntry(game, "tr_fl_fans_left");
            assertEquals(View.VISIBLE, fans.getVisibility());
            return fans;
        } finally {
            Host.server().initAnswer.put("is_fanurl", saved);
        }
    }

    private static Intent open(View fans) {
        fans.performClick();
        // getNextStartedActivity removes the earliest unread started intent, so each open sees the
        // intent its own click produced.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void fanPageOpensTheServersWebPage() {
        String page = Host.server().baseUrl() + "/fans";
        Intent intent = open(fanEntry(page));
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        // The captured intent is replayed into a WebActivity built by Robolectric to see what its
        // web view actually loads.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView view = web.findViewById(ResourcesUtils.getID("tr_web", web));
        assertEquals(page, shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void aWebAndAppSettingOpensTheFacebookAppOrElseItsStorePage() {
        String app = "fb://page/1234";
        View fans = fanEntry(Host.server().baseUrl() + "/fans|" + app);
        // With the app's package not installed, the click falls back to the store page.
        Intent store = open(fans);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.facebook.katana", store.getDataString());

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Registering the package with the shadow package manager makes it count as installed, so
        // the same entry now opens the app URI.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facebook);
        Intent inApp = open(fans);
        assertEquals(app, inApp.getDataString());
        // The app intent must carry FLAG_ACTIVITY_NEW_TASK.
        assertTrue((inApp.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
