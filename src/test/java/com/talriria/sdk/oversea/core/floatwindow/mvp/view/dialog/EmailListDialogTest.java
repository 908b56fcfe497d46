package com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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
import com.sybevio.app.sdk.framework.PoolRoleInfo;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.http.ApiClient;
import com.talriria.sdk.oversea.core.http.ApiUrl;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;
import java.util.concurrent.atomic.AtomicInteger;

import standin.OperatorServer;

/**
 * In-app mail (P16) through the welcome-back screen's mail icon. Also holds the steps the screen
 * tests of issue 10 share: start the game, register and log in a fresh player as the SDK does,
 * find views and rows, and open the floating ball's entries.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailListDialogTest {

    private static final AtomicInteger players = new AtomicInteger();

    /** Starts the game and waits for init's answer. */
    public static GameActivity startGame() {
        GameActivity game = Host.startGame().get();
        Host.waitForResult(game, "callback 11 success");
        return game;
    }

    /** Registers a fresh account on the stand-in, then logs it in through the login screen; returns its uid. */
    public static String login(GameActivity game) {
        String email = "player" + players.incrementAndGet() + "." + System.nanoTime() + "@test.example";
        HashMap<String, String> form = new HashMap<>();
        form.put("act", email);
        post(ApiUrl.API_REGISTER_VERIFY_CODE, form);
        form.put("pwd", "secret1");
        form.put("code", Host.server().lastCode(email));
        post(ApiUrl.API_USER_REGISTER, form);
        PoolProxyChannel.getInstance().login(game, "");
        Dialog login = shown(LoginDialog.class);
        EditText account = view(login, "tr_input_account_et");
        account.setText(email);
        EditText pwd = view(login, "tr_input_password_et");
        pwd.setText("secret1");
        click(login, "tr_login");
        String uid = Host.server().account(email).uid;
        await(() -> game.results.contains("login " + uid));
        return uid;
    }

    private static void post(String url, HashMap<String, String> form) {
        AtomicInteger ret = new AtomicInteger(-99);
        ApiClient.getInstance().postForm(url, form, new ApiCallback() {
            @Override
            public void onSuccess(int code, ResponseDate date) {
                ret.set(date.getRet());
            }

            @Override
            public void onFailure(Throwable t) {
                ret.set(-1);
            }
        });
        await(() -> ret.get() != -99);
        assertEquals(url, 1, ret.get());
    }

    /** The game reports its role entering the game (call type 1), as a game does after login. */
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

    public static int id(String name) {
        return ResourcesUtils.getID(name, RuntimeEnvironment.getApplication());
    }

    public static String string(String name) {
        return ResourcesUtils.getString(name, RuntimeEnvironment.getApplication());
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T view(Dialog dialog, String name) {
        return (T) dialog.findViewById(id(name));
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T view(View parent, String name) {
        return (T) parent.findViewById(id(name));
    }

    /**
     * Like Host.waitFor, but lets the main looper's clock run on a little each round, so the frames
     * that lay out changed lists and the screens' short delays come due.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        do {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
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
        await(() -> type.isInstance(ShadowDialog.getLatestDialog())
                && ShadowDialog.getLatestDialog().getWindow().getDecorView().isAttachedToWindow());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /** Clicks a view of a dialog once the dialog is on screen. */
    public static void click(Dialog dialog, String name) {
        await(() -> dialog.getWindow().getDecorView().isAttachedToWindow());
        view(dialog, name).performClick();
        await(() -> true);
    }

    /** Row of a RecyclerView once laid out. */
    public static View row(RecyclerView list, int position) {
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** An entry of the floating ball's menu (the ball is on screen after login). */
    public static View ballEntry(GameActivity game, String name) {
        ShadowWindowManagerImpl windows = Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE));
        for (View root : windows.getViews()) {
            View entry = root.findViewById(id(name));
            if (entry != null) {
                return entry;
            }
        }
        throw new AssertionError("the floating ball has no " + name);
    }

    public static String clipboard(GameActivity game) {
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void mailListMarksUnreadReadsOneAndDeletesOne() {
        GameActivity game = startGame();
        String uid = login(game);
        OperatorServer.Account player = Host.server().accountsByUid.get(uid);

        click(ShadowDialog.getLatestDialog(), "base_right_iv");
        EmailListDialog mailbox = (EmailListDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = view(mailbox, "tr_recycler");
        await(() -> list.getAdapter().getItemCount() == 3);
        TextView firstTitle = view(row(list, 0), "title");
        assertEquals("Gifts are waiting", firstTitle.getText().toString());
        TextView firstStatus = view(row(list, 0), "status");
        assertEquals(string("tling_sdk_unread"), firstStatus.getText().toString());

        row(list, 0).findViewById(id("item_layout")).performClick();
        Dialog reading = ShadowDialog.getLatestDialog();
        assertTrue(reading instanceof EmailContentDialog);
        TextView content = view(reading, "content");
        await(() -> content.getText().toString().contains("Open the gift centre"));
        click(reading, "base_left_iv");
        assertFalse(reading.isShowing());
        await(() -> string("tling_sdk_has_read").equals(((TextView) view(row(list, 0), "status")).getText().toString()));
        assertEquals(string("tling_sdk_unread"), ((TextView) view(row(list, 1), "status")).getText().toString());

        row(list, 1).findViewById(id("item_layout")).performClick();
        Dialog deleting = ShadowDialog.getLatestDialog();
        click(deleting, "delete");
        await(() -> !deleting.isShowing() && list.getAdapter().getItemCount() == 2);
        assertEquals(2, player.mail.size());
        assertFalse(player.mail.stream().anyMatch(m -> m.title.equals("Keep your account safe")));
    }

    @Test
    public void mailboxRefusedByTheServerStopsTheSpinnerAndSaysWhy() {
        GameActivity game = startGame();
        String uid = login(game);
        Host.server().accountsByUid.get(uid).deleted = true;

        click(ShadowDialog.getLatestDialog(), "base_right_iv");
        EmailListDialog mailbox = (EmailListDialog) ShadowDialog.getLatestDialog();
        await(() -> "please log in".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, view(mailbox, "progress").getVisibility());
        assertEquals(0, ((RecyclerView) view(mailbox, "tr_recycler")).getAdapter().getItemCount());
    }
}
