/*
 * Holds the static helpers other screen tests import, and two mailbox tests. startGame waits for
 * the init callback, login registers a fresh account through ApiClient posts and then logs in on
 * LoginDialog, and await, shown, view, click and row wait by advancing the main looper's clock.
 * The tests open the mailbox from the dialog shown after login, read one mail and delete another
 * against the server's seeded mail, and check what the mailbox shows when the server refuses the
 * account.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sybevio.app.sdk.PoolProxyChannel;
import com.sybevio.app.sdk.example.GameActivity;
import com.sybevio.app.sdk.example.Host;
import com.talriria.sdk.oversea.core.manager.FloatWindowTest;
import com.sybevio.app.sdk.framework.PoolRoleInfo;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.http.ApiClient;
import com.talriria.sdk.oversea.core.http.ApiUrl;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import standin.OperatorServer;

/**
 * In-app mail (P16) from the welcome-back screen's mail icon. Also holds the steps the screen tests
 * of issue 10 share: start the game, register and log in a fresh player as the SDK does, wait,
 * find views and rows, and reach the floating ball's entries.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailListDialogTest {

    public static GameActivity startGame() {
        GameActivity game = Host.startGame().get();
        Host.waitForResult(game, "callback 11 success");
        return game;
    }

    /** Registers a fresh account on the stand-in and logs it in on the login screen; returns its uid. */
    public static String login(GameActivity game) {
        // nanoTime gives each call a new address, so registration never meets an existing account.
        String email = "player" + System.nanoTime() + "@test.example";
        HashMap<String, String> form = new HashMap<>();
        form.put("act", email);
        // A code is requested first, then read back from the server by lastCode and sent with the
        // password to register.
        post(ApiUrl.API_REGISTER_VERIFY_CODE, form);
        form.put("pwd", "secret1");
        form.put("code", Host.server().lastCode(email));
        post(ApiUrl.API_USER_REGISTER, form);
        PoolProxyChannel.getInstance().login(game, "");
        Dialog login = shown(LoginDialog.class);
        ((EditText) view(login, "tr_input_account_et")).setText(email);
        ((EditText) view(login, "tr_input_password_et")).setText("secret1");
        click(login, "tr_login");
        // The uid comes from the server's account record, and the wait ends when the game received
        // "login " plus that uid.
        String uid = Host.server().account(email).uid;
        await(() -> game.results.contains("login " + uid));
        return uid;
    }

    private static void post(String url, HashMap<String, String> form) {
        // -99 marks no answer yet; a failure sets -1, so it also ends the wait and then fails the
        // assertion.
        AtomicInteger ret = new AtomicInteger(-99);
        ApiClient.getInstance().postForm(url, form, new ApiCallback() {
            @Override
            public void onSuccess(int code, ResponseData responseData) {
                ret.set(responseData.getRet());
            }

            @Override
            public void onFailure(Throwable t) {
                ret.set(-1);
            }
        });
        await(() -> ret.get() != -99);
        // The URL is the assertion message, naming the call that did not return ret 1.
        assertEquals(url, 1, ret.get());
    }

    /** The game reports its role entering the game (call type 1). */
    public static void enterGame(GameActivity game, String roleId) {
        PoolRoleInfo role = new PoolRoleInfo();
        role.setCallType("1");
        role.setRoleID(roleId);
        role.setRoleName("Hero");
        role.setRoleLevel("5");
        role.setServerID("1");
        role.setServerName("S1");
        PoolProxyChannel.getInstance().submitRoleData(game, role);
    }

    /**
     * Like Host.waitFor, but runs the main looper's clock on a little each round (at least one), so
     * frames that lay out changed lists and the screens' short delays come due.
     */
    public static void await(BooleanSupplier condition) {
        // The limit is 15 seconds of real time, not of the looper's clock.
        long end = System.currentTimeMillis() + 15000;
        // The do-while runs at least one round, so await(() -> true) advances the clock once by 10
        // ms.
        do {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // idleFor advances the paused main looper by 10 ms and runs what falls due; the short
            // sleep gives other threads time between rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while (!condition.getAsBoolean());
    }

    /** The latest dialog once it is of the given class and on screen. */
    public static <T extends Dialog> T shown(Class<T> type) {
        // Being attached to a window means the dialog is on screen, not just created.
        await(() -> type.isInstance(ShadowDialog.getLatestDialog())
                && ShadowDialog.getLatestDialog().getWindow().getDecorView().isAttachedToWindow());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    public static int id(String name) {
        return ResourcesUtils.getID(name, RuntimeEnvironment.getApplication());
    }

    public static String string(String name) {
        return ResourcesUtils.getString(name, RuntimeEnvironment.getApplication());
    }

    /** The named view in a dialog or a view. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T view(Object in, String name) {
        // A Dialog is searched through its own findViewById, anything else is cast to View.
        return (T) (in instanceof Dialog ? ((Dialog) in).findViewById(id(name)) : ((View) in).findViewById(id(name)));
    }

    public static String text(Object in, String name) {
        return ((TextView) view(in, name)).getText().toString();
    }

    /** Clicks a view of a dialog once the dialog is on screen. */
    public static void click(Dialog dialog, String name) {
        await(() -> dialog.getWindow().getDecorView().isAttachedToWindow());
        view(dialog, name).performClick();
        await(() -> true);
    }

    /** A row of a RecyclerView once laid out. */
    public static View row(RecyclerView list, int position) {
        // The holder is null until the row is laid out, hence the wait.
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** An entry of the floating ball's menu (on screen after login). */
    public static View ballEntry(GameActivity game, String name) {
        return FloatWindowTest.ball().findViewById(id(name));
    }

    public static String clipboard(GameActivity game) {
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the text of the first item of the primary clip.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void mailListMarksUnreadReadsOneAndDeletesOne() {
        GameActivity game = startGame();
        OperatorServer.Account player = Host.server().accountsByUid.get(login(game));
        // base_right_iv on the dialog shown after login opens the mailbox.
        click(ShadowDialog.getLatestDialog(), "base_right_iv");
        RecyclerView list = view(shown(EmailListDialog.class), "tr_recycler");
        // The server seeds three mails for a new account.
        await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Gifts are waiting", text(row(list, 0), "title"));
        assertEquals(string("tling_sdk_unread"), text(row(list, 0), "status"));

        row(list, 0).findViewById(id("item_layout")).performClick();
        EmailContentDialog reading = shown(EmailContentDialog.class);
        await(() -> text(reading, "content").contains("Open the gift centre"));
        click(reading, "base_left_iv");
        assertFalse(reading.isShowing());
        // Closing the read mail turns row 0 to the read label, while row 1 stays unread.
        await(() -> string("tling_sdk_has_read").equals(text(row(list, 0), "status")));
        assertEquals(string("tling_sdk_unread"), text(row(list, 1), "status"));

        row(list, 1).findViewById(id("item_layout")).performClick();
        EmailContentDialog deleting = shown(EmailContentDialog.class);
        click(deleting, "delete");
        // Deleting closes the reading dialog and leaves two rows.
        await(() -> !deleting.isShowing() && list.getAdapter().getItemCount() == 2);
        assertEquals(2, player.mail.size());
        // The deleted mail is also gone from the server's record for this player.
        assertFalse(player.mail.stream().anyMatch(m -> m.title.equals("Keep your account safe")));
    }

    @Test
    public void mailboxRefusedByTheServerStopsTheSpinnerAndSaysWhy() {
        GameActivity game = startGame();
        // A deleted account makes the server refuse the mailbox request.
        Host.server().accountsByUid.get(login(game)).deleted = true;
        click(ShadowDialog.getLatestDialog(), "base_right_iv");
        EmailListDialog mailbox = shown(EmailListDialog.class);
        await(() -> "please log in".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal hides the spinner and leaves the list empty.
        assertEquals(View.GONE, view(mailbox, "progress").getVisibility());
        assertEquals(0, ((RecyclerView) view(mailbox, "tr_recycler")).getAdapter().getItemCount());
    }
}
