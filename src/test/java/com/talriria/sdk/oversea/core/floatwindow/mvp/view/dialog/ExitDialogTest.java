/*
 * Tests the exit dialog raised by the game's back key, using the static helpers from
 * EmailListDialogTest. The first test checks the exit image URL set at init, that continue only
 * dismisses, and that exit reports "exit 1 success", finishes the activity and calls
 * System.exit(0), which a temporary SecurityManager turns into an exception. The second test
 * checks that other keys raise no dialog and that an empty image URL shows the text view instead.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog;

import static com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.EmailListDialogTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;

import com.sybevio.app.sdk.example.GameActivity;
import com.sybevio.app.sdk.example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;

import app.state.GlobalState;

/** The exit dialog (G7, P28) from the game's back key, with the exit image prefetched at init (B9). */
@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest {

    /** Thrown instead of ending the JVM when the SDK calls System.exit. */
    private static class ExitCalled extends SecurityException {
        /**
         * The status passed to System.exit.
         */
        final int status;

        ExitCalled(int status) {
            this.status = status;
        }
    }

    private static boolean back(GameActivity game, int key) {
        return game.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
    }

    @Test
    public void continueDismissesAndExitReports1003AndClosesTheGame() {
        GameActivity game = startGame();
        assertEquals(Host.server().baseUrl() + "/static/exit.png", GlobalState.exitImageUrl);

        // Back returns false from onKeyDown here, and the dialog still opens.
        assertFalse(back(game, KeyEvent.KEYCODE_BACK));
        ExitDialog dialog = shown(ExitDialog.class);
        assertEquals(View.VISIBLE, view(dialog, "tr_exit_image").getVisibility());
        assertEquals(View.GONE, view(dialog, "tr_exit_tv").getVisibility());
        click(dialog, "tr_continue");
        assertFalse(dialog.isShowing());
        assertFalse(game.isFinishing());

        back(game, KeyEvent.KEYCODE_BACK);
        ExitDialog again = shown(ExitDialog.class);
        // System.exit(0) would end the test JVM: for this click it throws instead.
        SecurityManager trap = new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new ExitCalled(status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        };
        Integer exitStatus = null;
        // The manager is installed only around the click and removed in finally, so later code can
        // exit normally.
        System.setSecurityManager(trap);
        try {
            view(again, "tr_exit").performClick();
        } catch (ExitCalled e) {
            exitStatus = e.status;
        } finally {
            System.setSecurityManager(null);
        }
        // exitStatus stays null if exit was never called, which fails this check.
        assertEquals(Integer.valueOf(0), exitStatus);
        assertTrue(game.results.contains("exit 1 success"));
        assertTrue(game.isFinishing());
    }

    @Test
    public void otherKeysPassAndWithoutAnImageTheDialogShowsItsText() {
        GameActivity game = startGame();
        Dialog before = ShadowDialog.getLatestDialog();
        // Volume up is passed on (true) and must not raise a dialog.
        assertTrue(back(game, KeyEvent.KEYCODE_VOLUME_UP));
        await(() -> true);
        assertSame(before, ShadowDialog.getLatestDialog());

        String prefetched = GlobalState.exitImageUrl;
        // An empty URL makes the dialog show its text; finally restores the static value for later
        // tests.
        GlobalState.exitImageUrl = "";
        try {
            back(game, KeyEvent.KEYCODE_BACK);
            ExitDialog dialog = shown(ExitDialog.class);
            assertEquals(View.VISIBLE, view(dialog, "tr_exit_tv").getVisibility());
            assertEquals(View.GONE, view(dialog, "tr_exit_image").getVisibility());
        } finally {
            GlobalState.exitImageUrl = prefetched;
        }
    }
}
