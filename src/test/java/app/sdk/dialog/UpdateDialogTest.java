/*
 * Starts the game with init's v_type set to 2 (forced) or 1 (optional) and checks the update
 * prompt. The checks cover whether tr_cancel is shown and what tr_confirm or tr_cancel does to the
 * game activity.
 */
package app.sdk.dialog;

import static com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.EmailListDialogTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.sybevio.app.sdk.example.GameActivity;
import com.sybevio.app.sdk.example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The update prompt (P27): init's answer asks for an optional (1) or forced (2) update. */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {

    private static GameActivity startWithUpdate(int mode) {
        // v_type goes back to 0 in finally as soon as startGame returns, so only this start sees
        // an update request.
        Host.server().initAnswer.put("v_type", mode);
        try {
            return startGame();
        } finally {
            Host.server().initAnswer.put("v_type", 0);
        }
    }

    @Test
    public void forcedUpdateHasNoCancelAndOpensTheStoreAndClosesTheGame() {
        GameActivity game = startWithUpdate(2);
        UpdateDialog prompt = shown(UpdateDialog.class);
        assertEquals(View.GONE, view(prompt, "tr_cancel").getVisibility());
        assertTrue(text(prompt, "content").contains("Version 1.1 is out"));

        // A forced update does more than open the server's /update address with ACTION_VIEW: it
        // also closes the prompt and finishes the game activity.
        click(prompt, "tr_confirm");
        Intent store = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Host.server().baseUrl() + "/update", store.getDataString());
        assertFalse(prompt.isShowing());
        assertTrue(game.isFinishing());
    }

    @Test
    public void optionalUpdateCanBeCancelledAndTheGameGoesOn() {
        GameActivity game = startWithUpdate(1);
        UpdateDialog prompt = shown(UpdateDialog.class);
        assertEquals(View.VISIBLE, view(prompt, "tr_cancel").getVisibility());
        click(prompt, "tr_cancel");
        assertFalse(prompt.isShowing());
        // Cancelling starts no activity and leaves the game running.
        assertNull(shadowOf(game).getNextStartedActivity());
        assertFalse(game.isFinishing());
    }
}
