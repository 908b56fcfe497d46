/*
 * Each test logs in and enters a role through the example host, then checks the notice board
 * dialog against the notice pages of Host's server. The three cases are the tab strip in portrait,
 * the side list in landscape, and an empty notice list. enterGameLoggedIn raises vipThreshold so
 * the VIP popup is kept out of the way, and the @After hook sets it back to 0.
 */
package app.sdk.dialog;

import static com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.EmailListDialogTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sybevio.app.sdk.example.GameActivity;
import com.sybevio.app.sdk.example.Host;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.http.ApiUrl;
import com.talriria.sdk.oversea.core.manager.NoticeManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.state.GlobalState;
import standin.OperatorServer;

/** The notice board (P21, G6): list prefetched at init (B9), shown after the role enters the game. */
@RunWith(RobolectricTestRunner.class)
public class NoticeBoardDialogTest {

    /**
     * Reads the last URL loaded into the board's tr_web view from its Robolectric shadow; null
     * means nothing has been loaded.
     */
    private static String page(NoticeBoardDialog board) {
        return shadowOf((WebView) view(board, "tr_web")).getLastLoadedUrl();
    }

    private static GameActivity enterGameLoggedIn() {
        // Double.MAX_VALUE is a threshold no role reaches, so no VIP popup is offered during these
        // tests.
        Host.server().vipThreshold = Double.MAX_VALUE;
        GameActivity game = startGame();
        login(game);
        enterGame(game, "r1");
        return game;
    }

    @After
    public void offerVipAgain() {
        // Restores 0, the value the VIP tests also set, so the raised threshold does not carry
        // over to later tests in the same process.
        Host.server().vipThreshold = 0;
    }

    @Test
    public void boardAfterEnterGameShowsTheNoticeTabsAndOpensTheChosenOne() {
        GameActivity game = enterGameLoggedIn();
        // The server has two notices by default. A non-empty list leaves GlobalState.noticeType at
        // 3, while the empty-list test below expects 1.
        assertEquals(2, NoticeManager.getInstance().getNotices().size());
        assertEquals(3, GlobalState.noticeType);
        assertEquals(View.VISIBLE, ballEntry(game, "tr_fl_notice_left").getVisibility());

        NoticeBoardDialog board = shown(NoticeBoardDialog.class);
        RecyclerView tabs = view(board, "tr_recycler");
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals("New event", text(row(tabs, 1), "title_item"));
        // Before any tap, the board has already loaded the page for nid=1.
        assertEquals(ApiUrl.API_NOTICE + "nid=1", page(board));

        // The second tab is tapped and then the first, straight after. The tling_sdk_wait toast
        // and the final nid=2 page show that the first switch goes ahead and the second is refused
        // while it is still loading.
        view(row(tabs, 1), "title_item").performClick();
        view(row(tabs, 0), "title_item").performClick();
        assertEquals(string("tling_sdk_wait"), ShadowToast.getTextOfLatestToast());
        await(() -> (ApiUrl.API_NOTICE + "nid=2").equals(page(board)));
        TextView chosen = view(row(tabs, 1), "title_item");
        // The chosen tab's title takes the tling_sdk_color_white_bg colour once the switch
        // settles, so the check waits rather than asserting at once.
        await(() -> chosen.getCurrentTextColor() == ResourcesUtils.getColor("tling_sdk_color_white_bg", game));
    }

    @Test
    @Config(qualifiers = "land")
    public void inLandscapeTheSideListSwitchesAndOnlyNoticeLinksStayOnTheBoard() {
        GameActivity game = enterGameLoggedIn();
        NoticeBoardDialog board = shown(NoticeBoardDialog.class);
        // With the land qualifier the board shows list_layout, and the same two notices fill the
        // side ListView.
        assertEquals(View.VISIBLE, view(board, "list_layout").getVisibility());
        ListView side = view(board, "list_item");
        await(() -> side.getChildCount() == 2);
        side.performItemClick(side.getChildAt(1), 1, 1);
        assertEquals(ApiUrl.API_NOTICE + "nid=2", page(board));

        WebView web = view(board, "tr_web");
        // A link to a notice page is consumed by the WebViewClient and loaded into the board
        // itself, with no activity started.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ApiUrl.API_NOTICE + "nid=1"));
        assertEquals(ApiUrl.API_NOTICE + "nid=1", page(board));
        assertNull(shadowOf(game).getNextStartedActivity());
        String outside = Host.server().baseUrl() + "/activity";
        // Any other URL is consumed too, but it goes to an ACTION_VIEW intent instead of the web
        // view.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, outside));
        Intent browser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(outside, browser.getDataString());
    }

    @Test
    public void withoutNoticesTheBallHidesItsEntryAndTheBoardLoadsNothing() {
        // The notices are copied before clearing so that the finally block can put them back for
        // the other tests.
        List<OperatorServer.Page> notices = new ArrayList<>(Host.server().notices);
        Host.server().notices.clear();
        try {
            GameActivity game = enterGameLoggedIn();
            // An empty list sets noticeType to 1 and hides the ball's notice entry. The board
            // dialog is still shown, but its web view never loads a page.
            assertEquals(1, GlobalState.noticeType);
            assertEquals(View.GONE, ballEntry(game, "tr_fl_notice_left").getVisibility());
            NoticeBoardDialog board = shown(NoticeBoardDialog.class);
            assertNull(page(board));
        } finally {
            Host.server().notices.addAll(notices);
        }
    }
}
