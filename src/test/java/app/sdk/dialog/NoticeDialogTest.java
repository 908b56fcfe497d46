/*
 * Calls TSdkCore.queryActivityNotice against Host's server and checks three things: the popup's
 * image and link, the window's proportions in landscape, and the toast shown when the server has
 * no activity link. A test that changes activityLink restores the server's /activity URL
 * afterwards, because the landscape test depends on that default.
 */
package app.sdk.dialog;

import static com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.EmailListDialogTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.WindowManager;
import android.widget.ImageView;

import com.sybevio.app.sdk.example.GameActivity;
import com.sybevio.app.sdk.example.Host;
import com.talriria.sdk.oversea.core.core.TSdkCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The activity notice popup (C5): TSdkCore.queryActivityNotice shows the image; a tap opens the link. */
@RunWith(RobolectricTestRunner.class)
public class NoticeDialogTest {

    @Test
    public void activityNoticeShowsItsImageAndATapOpensTheLink() {
        String link = Host.server().baseUrl() + "/activity";
        // The link given to the server is the one the tapped image must open.
        Host.server().activityLink = link;
        GameActivity game = startGame();
        TSdkCore.getInstance().queryActivityNotice(game);
        NoticeDialog popup = shown(NoticeDialog.class);
        ImageView image = view(popup, "content");
        // 480 is the width of the image the server supplies, so this shows that the downloaded
        // bitmap itself sits in the content view.
        assertEquals(480, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        image.performClick();
        // The link is opened through startActivityForResult, so the ForResult record is read; the
        // popup passes request code 1234.
        ShadowActivity.IntentForResult opened = shadowOf(game).getNextStartedActivityForResult();
        assertNotNull(opened);
        assertEquals(Intent.ACTION_VIEW, opened.intent.getAction());
        assertEquals(link, opened.intent.getDataString());
        assertEquals(1234, opened.requestCode);

        view(popup, "cancel").performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    @Config(qualifiers = "land")
    public void inLandscapeThePopupKeepsTheImagesShape() {
        GameActivity game = startGame();
        TSdkCore.getInstance().queryActivityNotice(game);
        NoticeDialog popup = shown(NoticeDialog.class);
        Bitmap image = ((BitmapDrawable) ((ImageView) view(popup, "content")).getDrawable()).getBitmap();
        WindowManager.LayoutParams size = popup.getWindow().getAttributes();
        // The window height must equal width times image height divided by image width, within one
        // pixel. For example, a 480×240 image in a 900-pixel-wide window needs a height of 450.
        assertEquals(size.width * image.getHeight() / (double) image.getWidth(), size.height, 1);
    }

    @Test
    public void withoutAnActivityTheServerMessageIsShownAndNoPopup() {
        GameActivity game = startGame();
        // The latest dialog is captured first so that assertSame can prove no new dialog was
        // created.
        Dialog before = ShadowDialog.getLatestDialog();
        // With a null link the server answers with the message no activity, which the SDK shows as
        // a toast instead of a popup.
        Host.server().activityLink = null;
        try {
            TSdkCore.getInstance().queryActivityNotice(game);
            await(() -> "no activity".equals(ShadowToast.getTextOfLatestToast()));
            assertSame(before, ShadowDialog.getLatestDialog());
        } finally {
            // Restores the default link so later tests get an activity again.
            Host.server().activityLink = Host.server().baseUrl() + "/activity";
        }
    }
}
