package com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog;

import static com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.EmailListDialogTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Dialog;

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

    @Test
    public void giftPackIsRedeemedToTheClipboardAndItsCodeKeptForTheNextCopy() {
        GameActivity game = startGame();
        String uid = login(game);
        OperatorServer.GiftPack starter = Host.server().giftPacks.get(0);
        ballEntry(game, "tr_fl_package_left").performClick();
        GiftListDialog gifts = shown(GiftListDialog.class);
        RecyclerView list = view(gifts, "tr_recycler");
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Starter pack", text(row(list, 0), "gift_title"));
        assertEquals(string("tling_sdk_receive"), text(row(list, 0), "copy"));

        view(row(list, 0), "copy").performClick();
        GiftCodeDialog codeDialog = shown(GiftCodeDialog.class);
        String code = starter.codes.get(uid);
        assertEquals(code, clipboard(game));
        assertEquals(string("tling_sdk_gift_code") + ":" + code, text(codeDialog, "code"));
        await(() -> string("tling_sdk_copy").equals(text(row(list, 0), "copy")));
        click(codeDialog, "cancel");
        assertFalse(codeDialog.isShowing());

        // The server forgets the code: a second copy still gives the kept one, without asking again.
        starter.codes.clear();
        int remaining = starter.remaining;
        view(row(list, 0), "copy").performClick();
        assertNotSame(codeDialog, shown(GiftCodeDialog.class));
        assertEquals(code, clipboard(game));
        assertEquals(remaining, starter.remaining);

        row(list, 1).findViewById(id("item_layout")).performClick();
        GiftInfoDialog info = shown(GiftInfoDialog.class);
        assertFalse(gifts.isShowing());
        assertEquals("Weekly pack", text(info, "gift_title"));
        assertEquals(string("tling_sdk_remain") + "50", text(info, "gift_remain"));
        assertEquals("A rare mount for 7 days", text(info, "gift_info"));
        click(info, "copy");
        shown(GiftCodeDialog.class);
        assertEquals(Host.server().giftPacks.get(1).codes.get(uid), clipboard(game));
        click(info, "base_left_iv");
        assertFalse(info.isShowing());
        assertNotSame(gifts, shown(GiftListDialog.class));
    }

    @Test
    public void giftPacksAreRefusedWithoutALogin() {
        GameActivity game = startGame();
        String uid = login(game);
        LoginDate session = AccountManager.getInstance().getLoginData();
        Dialog before = ShadowDialog.getLatestDialog();
        try {
            AccountManager.getInstance().setLoginData(null);
            ballEntry(game, "tr_fl_package_left").performClick();
            await(() -> true);
            assertEquals(string("tling_sdk_login_first"), ShadowToast.getTextOfLatestToast());
            assertSame(before, ShadowDialog.getLatestDialog());
        } finally {
            AccountManager.getInstance().setLoginData(session);
        }

        // A session the server no longer knows: it refuses the list, and the screen says so.
        Host.server().accountsByUid.get(uid).deleted = true;
        ballEntry(game, "tr_fl_package_left").performClick();
        GiftListDialog gifts = shown(GiftListDialog.class);
        await(() -> "please log in".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((RecyclerView) view(gifts, "tr_recycler")).getAdapter().getItemCount());
    }
}
