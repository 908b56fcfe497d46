package app.sdk.dialog;

import static com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.EmailListDialogTest.await;
import static com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.EmailListDialogTest.ballEntry;
import static com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.EmailListDialogTest.click;
import static com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.EmailListDialogTest.login;
import static com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.EmailListDialogTest.shown;
import static com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.EmailListDialogTest.startGame;
import static com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.EmailListDialogTest.string;
import static com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.EmailListDialogTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.sybevio.app.sdk.example.GameActivity;
import com.sybevio.app.sdk.example.Host;
import com.talriria.sdk.oversea.core.http.ApiUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.OperatorServer;

/** Game guides (P22) from the floating ball: groups, their items, and the page of one guide. */
@RunWith(RobolectricTestRunner.class)
public class StrategyDialogTest {

    private static String title(ListView list, int position) {
        return ((TextView) view(list.getChildAt(position), "title_item")).getText().toString();
    }

    @Test
    public void guideGroupsListTheirItemsAndAnItemOpensItsOwnPage() {
        GameActivity game = startGame();
        login(game);
        ballEntry(game, "tr_fl_strategy").performClick();
        StrategyDialog guides = shown(StrategyDialog.class);
        ListView groups = view(guides, "listView");
        ListView items = view(guides, "listView2");
        await(() -> groups.getChildCount() == 2 && items.getChildCount() == 2);
        assertEquals(string("tling_sdk_game_guid"), title(groups, 0));
        assertEquals(string("tling_sdk_game_equipment"), title(groups, 1));
        assertEquals("Getting started", title(items, 0));

        groups.performItemClick(groups.getChildAt(1), 1, 1);
        await(() -> "Guilds".equals(title(items, 0)));
        assertEquals("Events", title(items, 1));
        WebView page = view(guides, "tr_web");
        assertNull(shadowOf(page).getLastLoadedUrl());

        // The first item of the second group is guide nid 3, not the child at position 0.
        items.performItemClick(items.getChildAt(0), 0, 0);
        assertEquals(ApiUrl.API_GAME_CONTENT + "&nid=3", shadowOf(page).getLastLoadedUrl());
        assertEquals(View.VISIBLE, view(guides, "web_layout").getVisibility());
        assertEquals(View.GONE, view(guides, "expand").getVisibility());

        click(guides, "base_left_iv");
        assertEquals(View.VISIBLE, view(guides, "expand").getVisibility());
        assertEquals(View.GONE, view(guides, "web_layout").getVisibility());
    }

    @Test
    public void noGuidesShowATipInsteadOfAList() {
        List<OperatorServer.GuideGroup> saved = new ArrayList<>(Host.server().guides);
        Host.server().guides.clear();
        try {
            GameActivity game = startGame();
            login(game);
            ballEntry(game, "tr_fl_strategy").performClick();
            StrategyDialog guides = shown(StrategyDialog.class);
            await(() -> string("tling_sdk_game_strategy_tip").equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(0, ((ListView) view(guides, "listView")).getCount());
        } finally {
            Host.server().guides.addAll(saved);
        }
    }
}
