/*
 * Covers the VIP popup and its contact form with the server's vipThreshold at 0, so the popup is
 * offered after entering the game. Each test builds a fresh role name from System.nanoTime, so
 * server records keyed uid|1|role cannot collide between tests. The once-a-day limit rests on the
 * vipDate SharedPrefs entry, which is keyed by uid and holds a yyyyMMdd date.
 */
package app.sdk.dialog;

import static com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.EmailListDialogTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.sybevio.app.sdk.example.GameActivity;
import com.sybevio.app.sdk.example.Host;
import com.talriria.sdk.oversea.core.floatwindow.utils.SharedPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/** The VIP popup and contact form (P23, B5): polled after the role enters the game. */
@RunWith(RobolectricTestRunner.class)
public class VipNoticeDialogTest {

    /**
     * Formats the current date with the given pattern in the default locale. It is used for the
     * stored vipDate value and for the birthday the picker defaults to.
     */
    private static String today(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /**
     * Counts every VipNoticeDialog in Robolectric's record of shown dialogs, whether still open or
     * closed.
     */
    private static long popups() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof VipNoticeDialog).count();
    }

    /**
     * Presses submit and expects the toast for the first missing or invalid field, named by its
     * string resource.
     */
    private static void submit(VipInfoDialog form, String toast) {
        click(form, "submit");
        assertEquals(string(toast), ShadowToast.getTextOfLatestToast());
    }

    private static void type(VipInfoDialog form, String field, String text) {
        ((EditText) view(form, field)).setText(text);
    }

    /** The SDK keeps a popup's "showing" mark until it closes: close any left open for the next test. */
    @After
    public void closePopups() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof VipNoticeDialog && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        await(() -> true);
    }

    @Test
    public void vipPopupCopiesTheContactIdsAndReportsDontShowAgain() {
        Host.server().vipThreshold = 0;
        GameActivity game = startGame();
        String uid = login(game);
        String role = "vip" + System.nanoTime();
        enterGame(game, role);
        VipNoticeDialog vip = shown(VipNoticeDialog.class);
        // Showing the popup stores today's date under the uid, and this entry limits the popup to
        // once a day.
        assertEquals(today("yyyyMMdd"), new SharedPrefs("vipDate").getString(uid));
        assertEquals(Host.server().vipService1, text(vip, "wechatNum"));

        // Each copy button puts its service id on the clipboard, and the toast appends that id to
        // the tling_sdk_had_copy text.
        click(vip, "wechatBtn");
        assertEquals(Host.server().vipService1, clipboard(game));
        assertEquals(string("tling_sdk_had_copy") + Host.server().vipService1, ShadowToast.getTextOfLatestToast());
        click(vip, "lineBtn");
        assertEquals(Host.server().vipService2, clipboard(game));

        // With the checkbox ticked, cancelling reports the dismissal to the server under
        // uid|1|role. The next test shows that cancelling without the checkbox reports nothing.
        click(vip, "checkbox");
        click(vip, "cancel");
        assertFalse(vip.isShowing());
        await(() -> Host.server().vipDismissed.contains(uid + "|1|" + role));
    }

    @Test
    public void vipPopupIsShownAtMostOnceADay() {
        Host.server().vipThreshold = 0;
        GameActivity game = startGame();
        String uid = login(game);
        enterGame(game, "first" + System.nanoTime());
        click(shown(VipNoticeDialog.class), "cancel");
        assertFalse(Host.server().vipDismissed.stream().anyMatch(k -> k.startsWith(uid + "|")));

        enterGame(game, "second" + System.nanoTime());
        // A second role entered on the same day gets no popup. Waiting two seconds gives a late
        // popup time to appear before the count is checked.
        long settled = System.currentTimeMillis() + 2000;
        await(() -> System.currentTimeMillis() > settled);
        assertEquals(1, popups());

        // Backdating the stored day to 20000101 makes today a new day, so the third role gets a
        // second popup.
        new SharedPrefs("vipDate").putString(uid, "20000101");
        enterGame(game, "third" + System.nanoTime());
        await(() -> popups() == 2);
    }

    @Test
    public void vipContactFormIsValidatedThenUploaded() {
        Host.server().vipThreshold = 0;
        GameActivity game = startGame();
        String uid = login(game);
        String role = "form" + System.nanoTime();
        enterGame(game, role);
        VipNoticeDialog vip = shown(VipNoticeDialog.class);
        click(vip, "submit");
        VipInfoDialog form = shown(VipInfoDialog.class);

        // The form checks its fields in a fixed order: contact number, phone, contact type,
        // country code, then email. Each submit reports only the first gap.
        submit(form, "tling_sdk_contact_number_empty");
        type(form, "contact_num", "hero#1234");
        submit(form, "tling_sdk_phone_empty");
        type(form, "phone_num", "912345678");
        submit(form, "tling_sdk_contact_stye_empty");
        click(form, "contact_layout");
        ListView options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(id("pop_list"));
        await(() -> options.getChildCount() == 3);
        // The contact-type popup list has three entries. Position 2 is shown in the form under its
        // display label but sent as a lowercase value.
        options.performItemClick(options.getChildAt(2), 2, 2);
        assertEquals("WhatsApp", text(form, "contact_type"));
        submit(form, "tling_sdk_country_code_empty");
        // The region is typed with a plus sign but sent without it, as 886.
        type(form, "phone_region", "+886");
        type(form, "email", "not an email");
        submit(form, "tling_sdk_input_right_email");
        type(form, "email", "hero@test.example");
        click(form, "birthday");
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Accepting the date picker without changes sets the birthday to today in yyyy-MM-dd form.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> today("yyyy-MM-dd").equals(text(form, "birthday")));

        click(form, "submit");
        // A valid form asks for confirmation in an appcompat AlertDialog before anything is
        // uploaded.
        androidx.appcompat.app.AlertDialog confirm = shown(androidx.appcompat.app.AlertDialog.class);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The upload is complete once the form has closed and the server holds a contact record
        // under uid|1|role.
        await(() -> !form.isShowing() && Host.server().vipContacts.containsKey(uid + "|1|" + role));
        assertEquals(string("tling_sdk_commit_success"), ShadowToast.getTextOfLatestToast());
        Map<String, String> sent = Host.server().vipContacts.get(uid + "|1|" + role);
        assertEquals("886", sent.get("area_num"));
        assertEquals("whatsapp", sent.get("communication_type"));
        assertEquals("hero#1234", sent.get("communication_num"));
        assertEquals("912345678", sent.get("tel"));
        assertEquals("hero@test.example", sent.get("email"));
        assertEquals(today("yyyy-MM-dd"), sent.get("birthday"));
        // After a successful upload the popup hides its submit button and shows tip.
        await(() -> view(vip, "submit").getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, view(vip, "tip").getVisibility());
    }
}
