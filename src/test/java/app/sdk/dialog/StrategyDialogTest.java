/*
 * Opens the guide dialog from the floating ball's tr_fl_strategy entry and checks its two lists,
 * groups in listView and that group's items in listView2, loaded from the server's guide groups.
 * Tapping an item hides the expand area and shows web_layout with that guide's page, and
 * base_left_iv goes back. The second test checks that an empty first group and a reopened dialog
 * do not duplicate rows.
 */
package app.sdk.dialog;

import static com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.EmailListDialogTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.sybevio.app.sdk.example.GameActivity;
import com.sybevio.app.sdk.example.Host;
import com.talriria.sdk.oversea.core.http.ApiUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.OperatorServer;

/** Game guides (P22) from the floating ball: groups, their items, and the page of one guide. */
@RunWith(RobolectricTestRunner.class)
public class StrategyDialogTest {

    /**
     * Reads the title_item text of the visible child at a position, so it only works for rows that
     * are already laid out.
     */
    private static String title(ListView list, int position) {
        return text(list.getChildAt(position), "title_item");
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
        // The first group's items load without any tap.
        assertEquals("Getting started", title(items, 0));

        groups.performItemClick(groups.getChildAt(1), 1, 1);
        // Selecting the second group replaces the item list, and no page is loaded until an item
        // is tapped.
        await(() -> "Guilds".equals(title(items, 0)));
        assertEquals("Events", title(items, 1));
        WebView page = view(guides, "tr_web");
        assertNull(shadowOf(page).getLastLoadedUrl());

        // The first item of the second group is guide nid 3, not the child at position 0.
        items.performItemClick(items.getChildAt(0), 0, 0);
        // The page URL is API_GAME_CONTENT with &nid= and the item's id appended.
        assertEquals(ApiUrl.API_GAME_CONTENT + "&nid=3", shadowOf(page).getLastLoadedUrl());
        assertEquals(View.VISIBLE, view(guides, "web_layout").getVisibility());
        assertEquals(View.GONE, view(guides, "expand").getVisibility());

        // The back control returns from the page to the lists.
        click(guides, "base_left_iv");
        assertEquals(View.VISIBLE, view(guides, "expand").getVisibility());
        assertEquals(View.GONE, view(guides, "web_layout").getVisibility());
    }

    @Test
    public void aFirstGroupWithoutItemsAndAShowAgainListEachGroupOnce() {
        GameActivity game = startGame();
        login(game);
        // A group with id 3 is put first; the server serves no items for it.
        OperatorServer.GuideGroup soon = new OperatorServer.GuideGroup(3, "Soon");
        Host.server().guides.add(0, soon);
        try {
            ballEntry(game, "tr_fl_strategy").performClick();
            StrategyDialog guides = shown(StrategyDialog.class);
            ListView groups = view(guides, "listView");
            ListView items = view(guides, "listView2");
            // Three groups appear, but the item list stays empty because the selected first group
            // has no items, and the lists stay visible.
            await(() -> groups.getChildCount() == 3);
            assertEquals(0, items.getChildCount());
            assertEquals(View.VISIBLE, view(guides, "expand").getVisibility());

            // The group is removed and the same dialog is dismissed and shown again. The count of
            // 2 proves the dialog reloads and does not keep the old rows beside the new ones.
            Host.server().guides.remove(soon);
            guides.dismiss();
            guides.show();
            await(() -> groups.getChildCount() == 2 && items.getChildCount() == 2);
            assertEquals(string("tling_sdk_game_guid"), title(groups, 0));
            assertEquals("Getting started", title(items, 0));
        } finally {
            // Removing again does nothing if the group is already gone, and it cleans up when an
            // assertion fails before the inline removal.
            Host.server().guides.remove(soon);
        }
    }
}
