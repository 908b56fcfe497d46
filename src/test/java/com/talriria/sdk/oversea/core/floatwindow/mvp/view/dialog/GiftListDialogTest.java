package com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog;

import static com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.EmailListDialogTest.await;
import static com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.EmailListDialogTest.ballEntry;
import static com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.EmailListDialogTest.click;
import static com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.EmailListDialogTest.clipboard;
import static com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.EmailListDialogTest.id;
import static com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.EmailListDialogTest.login;
import static com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.EmailListDialogTest.row;
import static com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.EmailListDialogTest.shown;
import static com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.EmailListDialogTest.startGame;
import static com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.EmailListDialogTest.string;
import static com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.EmailListDialogTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sybevio.app.sdk.example.GameActivity;
import com.sybevio.app.sdk.example.Host;
import com.talriria.sdk.oversea.core.common.entity.LoginDate;
import com.talriria.sdk.oversea.core.manager.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.sdk.dialog.GiftCodeDialog;
import standin.OperatorServer;

/** Gift packs (P19) from the floating ball: list, details, redeem to the clipboard, the kept code. */
@RunWith(RobolectricTestRunner.class)
public class GiftListDialogTest {

    private static TextView button(RecyclerView list, int position) {
        return view(row(list, position), "copy");
    }

    @Test
    public void giftPackIsRedeemedToTheClipboardAndItsCodeKeptForTheNextCopy() {
        GameActivity game = startGame();
        String uid = login(game);
        OperatorServer.GiftPack starter = Host.server().giftPacks.get(0);

        ballEntry(game, "tr_fl_package_left").performClick();
        GiftListDialog gifts = shown(GiftListDialog.class);
        RecyclerView list = view(gifts, "tr_recycler");
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Starter pack", ((TextView) view(row(list, 0), "gift_title")).getText().toString());
        assertEquals(string("tling_sdk_receive"), button(list, 0).getText().toString());

        button(list, 0).performClick();
        GiftCodeDialog codeDialog = shown(GiftCodeDialog.class);
        String code = starter.codes.get(uid);
        assertEquals(code, clipboard(game));
        assertEquals(string("tling_sdk_gift_code") + ":" + code, ((TextView) view(codeDialog, "code")).getText().toString());
        await(() -> string("tling_sdk_copy").equals(button(list, 0).getText().toString()));
        click(codeDialog, "cancel");
        assertFalse(codeDialog.isShowing());

        // The server forgets the code: a second copy must still give the kept one, without asking again.
        starter.codes.clear();
        int remaining = starter.remaining;
        button(list, 0).performClick();
        assertTrue(shown(GiftCodeDialog.class) != codeDialog);
        assertEquals(code, clipboard(game));
        assertEquals(remaining, starter.remaining);

        row(list, 1).findViewById(id("item_layout")).performClick();
        GiftInfoDialog info = shown(GiftInfoDialog.class);
        assertFalse(gifts.isShowing());
        assertEquals("Weekly pack", ((TextView) view(info, "gift_title")).getText().toString());
        assertEquals(string("tling_sdk_remain") + "50", ((TextView) view(info, "gift_remain")).getText().toString());
        assertEquals("A rare mount for 7 days", ((TextView) view(info, "gift_info")).getText().toString());
        click(info, "copy");
        shown(GiftCodeDialog.class);
        assertEquals(Host.server().giftPacks.get(1).codes.get(uid), clipboard(game));
        click(info, "base_left_iv");
        assertFalse(info.isShowing());
        assertTrue(shown(GiftListDialog.class) != gifts);
    }

    @Test
    public void giftPacksAreRefusedWithoutALogin() {
        GameActivity game = startGame();
        String uid = login(game);
        LoginDate session = AccountManager.getInstance().getLoginDate();
        Dialog before = ShadowDialog.getLatestDialog();
        try {
            AccountManager.getInstance().setLoginDate(null);
            ballEntry(game, "tr_fl_package_left").performClick();
            await(() -> true);
            assertEquals(string("tling_sdk_login_first"), ShadowToast.getTextOfLatestToast());
            assertTrue(ShadowDialog.getLatestDialog() == before);
        } finally {
            AccountManager.getInstance().setLoginDate(session);
        }

        // A session the server no longer knows: it refuses the list, and the screen says so.
        Host.server().accountsByUid.get(uid).deleted = true;
        ballEntry(game, "tr_fl_package_left").performClick();
        GiftListDialog gifts = shown(GiftListDialog.class);
        await(() -> "please log in".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((RecyclerView) view(gifts, "tr_recycler")).getAdapter().getItemCount());
    }
}
