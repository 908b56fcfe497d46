/*
 * Drives the account centre end to end against the OperatorServer returned by Host.server(). Each
 * test starts the game, registers and logs in a fresh account, opens TRFloatWindowActivity from
 * the floating ball, then clicks and types into views looked up by resource name. Assertions read
 * both the screen and the server's stored account, so every edit is checked where it ends up.
 * Toasts and dialogs are read through Robolectric shadows. The static centreController keeps the
 * last opened centre so a test can step it through its lifecycle.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sybevio.app.sdk.PoolProxyChannel;
import com.sybevio.app.sdk.example.GameActivity;
import com.sybevio.app.sdk.example.Host;
import com.talriria.sdk.oversea.core.api.TRFunctionViewType;
import com.talriria.sdk.oversea.core.common.entity.TRListData;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.datepicker.DateFormatUtils;
import com.talriria.sdk.oversea.core.floatwindow.event.WelcomeEvent;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.ComeBackDialog;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.manager.FloatWindowTest;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;

import app.account.presenter.RegisterPresenterImpl;
import app.contract.AccountRegisterCallback;
import app.sdk.dialog.DeleteDialog;
import standin.OperatorServer;

/** The account centre (TRFloatWindowActivity and its pages), opened from the floating ball. */
@RunWith(RobolectricTestRunner.class)
public class AccountCentreTest {

    /**
     * Every account made by loginNewAccount gets this password; the change-password tests type it
     * as the old one.
     */
    public static final String PWD = "secret1";

    /**
     * Resolves a view id from its resource entry name, such as tr_info_list, against the
     * application context; public so other tests can use it.
     */
    public static int id(String name) {
        return ResourcesUtils.getID(name, RuntimeEnvironment.getApplication());
    }

    static String string(String name) {
        return ResourcesUtils.getString(name, RuntimeEnvironment.getApplication());
    }

    /** A callback that ignores every call, for presenters whose answers the test reads elsewhere. */
    @SuppressWarnings("unchecked")
    public static <T> T quiet(Class<T> type) {
        // Every proxied method returns null. That suits void callbacks, but a callback method with
        // a primitive return type would throw when called, because null cannot be unboxed.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> null);
    }

    /**
     * Once the SDK is initialised: registers a fresh email account on the stand-in as the SDK's
     * registration does, then logs it in through the login dialog; returns the account name.
     */
    public static String loginNewAccount(GameActivity game) {
        OperatorServer server = Host.server();
        // Registration needs an initialised SDK, which the "callback 11 success" result confirms.
        Host.waitForResult(game, "callback 11 success");
        // System.nanoTime makes each address distinct, so repeated calls on the same server never
        // reuse an existing account.
        String email = "t9." + System.nanoTime() + "@example.com";
        RegisterPresenterImpl register = new RegisterPresenterImpl(game, quiet(AccountRegisterCallback.class));
        register.sendRegisterCode(email);
        // Sending the code is asynchronous, so the test waits until the server has recorded a code
        // for this address before registering with it.
        Host.waitFor(() -> server.lastCode(email) != null);
        register.register(email, PWD, server.lastCode(email));
        // Registering does not log the game in; once the server holds the account, the login
        // dialog is used like a player would use it.
        Host.waitFor(() -> server.account(email) != null);
        logIn(game, email, PWD);
        // A successful login reaches the game as "login " followed by the uid the server assigned
        // to the account.
        Host.waitForResult(game, "login " + server.account(email).uid);
        return email;
    }

    /** The game asks for the login screen; the player types the account and password and logs in. */
    static void logIn(GameActivity game, String account, String pwd) {
        // Clearing results first means the wait below ends on this login's answer only, and
        // callers can read it as results.get(0).
        game.results.clear();
        // login_type is reset to 0 in the SDK's preferences before every login, so each call
        // starts from the same stored value.
        TSdkCore.getInstance().sharedPrefs.putInt("login_type", 0);
        PoolProxyChannel.getInstance().login(game, "t9");
        // This wait has a condition that is already true; it only lets pending work run once
        // before the newest dialog is read.
        Host.waitFor(() -> true);
        // The newest dialog is the one the login request above opened, holding the account and
        // password fields.
        Dialog login = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(id("tr_input_account_et"))).setText(account);
        ((EditText) login.findViewById(id("tr_input_password_et"))).setText(pwd);
        login.findViewById(id("tr_login")).performClick();
        Host.waitFor(() -> !game.results.isEmpty());
    }

    /**
     * Set by each openAccountCentre call. A test uses it to pause, stop and destroy the centre and
     * then check what the centre leaves open.
     */
    static ActivityController<TRFloatWindowActivity> centreController;

    /** The player taps the ball and its account entry; the centre opens on its welcome page. */
    static TRFloatWindowActivity openAccountCentre() {
        View ball = FloatWindowTest.ball();
        // Tapping the logo opens the ball's menu; its account entry only becomes clickable after
        // that.
        FloatWindowTest.tap(ball.findViewById(id("tr_fl_logo_show_left")));
        ball.findViewById(id("tr_fl_account_left")).performClick();
        // Under Robolectric, starting an activity only records the intent. The recorded intent is
        // built and set up here to get the real centre.
        centreController = Robolectric.buildActivity(TRFloatWindowActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        TRFloatWindowActivity centre = centreController.get();
        // The welcome page is ready once its account name text exists.
        Host.waitFor(() -> centre.findViewById(id("tr_wl_account_name_text")) != null);
        return centre;
    }

    /**
     * Pages swap in after clicks, so each click waits for its target view first and then lets the
     * click's work run before returning.
     */
    static void click(TRFloatWindowActivity centre, String name) {
        Host.waitFor(() -> centre.findViewById(id(name)) != null);
        centre.findViewById(id(name)).performClick();
        Host.waitFor(() -> true);
    }

    /**
     * Returns the text as shown, which for an empty field can be a prompt string rather than an
     * empty value.
     */
    static String text(TRFloatWindowActivity centre, String name) {
        Host.waitFor(() -> centre.findViewById(id(name)) != null);
        return ((TextView) centre.findViewById(id(name))).getText().toString();
    }

    static void type(TRFloatWindowActivity centre, String name, String value) {
        Host.waitFor(() -> centre.findViewById(id(name)) != null);
        ((EditText) centre.findViewById(id(name))).setText(value);
    }

    /** Opens the list behind a profile field and picks its row; returns the row. */
    static TRListData pick(TRFloatWindowActivity centre, String field, int row) {
        // Clicking a profile field opens its tr_info_list. The chosen row's item is read before
        // the click so the test knows what it picked.
        click(centre, field);
        Host.waitFor(() -> centre.findViewById(id("tr_info_list")) != null);
        ListView list = centre.findViewById(id("tr_info_list"));
        TRListData item = (TRListData) list.getAdapter().getItem(row);
        // performItemClick gets the row index as both position and id, counting from 0.
        list.performItemClick(null, row, row);
        // tr_info_update showing again means the list has closed and the profile page is back.
        Host.waitFor(() -> centre.findViewById(id("tr_info_update")) != null);
        return item;
    }

    @Test
    public void profileShowsTheServersInfoAndSavesTheEdits() {
        GameActivity game = Host.startGame().get();
        String account = loginNewAccount(game);
        OperatorServer.Account a = Host.server().account(account);
        // These fields are set on the server before the centre opens, so the profile page has to
        // load them from there.
        a.info.put("address", "Lyon");
        a.info.put("tel", "5550100");
        a.info.put("area", "Japan");
        a.info.put("crea_num", "81");
        a.info.put("communication_type", "Line");
        TRFloatWindowActivity centre = openAccountCentre();
        assertTrue(text(centre, "tr_wl_account_name_text").contains(account));

        click(centre, "tr_wl_user_info_ll");
        assertEquals(account, text(centre, "tr_info_account"));
        assertEquals("Lyon", text(centre, "tr_info_city"));
        assertEquals("5550100", text(centre, "tr_info_input_phone"));
        // No birthday is stored, so the field shows the please-choose prompt instead of a date.
        assertEquals(string("tling_sdk_please_choose"), text(centre, "tr_info_birthday"));
        type(centre, "tr_info_name", "Ann");
        click(centre, "tr_info_update");
        Host.waitFor(() -> "Ann".equals(a.info.get("name")));
        // Saving a changed name keeps the other stored fields. The empty part after the last bar
        // shows the birthday is saved as an empty string; a null would print as "null".
        assertEquals("untouched fields keep what was stored", "Japan|81|Line|",
                a.info.get("area") + "|" + a.info.get("crea_num") + "|" + a.info.get("communication_type") + "|" + a.info.get("birthday"));

        click(centre, "tr_wl_user_info_ll");
        // Row 2 of the location list and row 4 of the area-code list are picked; row 4 of the area
        // codes reads Indonesia 62.
        TRListData location = pick(centre, "tr_info_location", 2);
        TRListData areaCode = pick(centre, "tr_info_move_phone", 4);
        assertEquals("Indonesia 62", areaCode.getCountry() + " " + areaCode.getNumber());
        TRListData messenger = pick(centre, "tr_info_message_type", 1);
        click(centre, "tr_info_birthday");
        // The birthday field opens a date picker; accepting it unchanged gives today's date as
        // formatted by DateFormatUtils.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String today = DateFormatUtils.formatDate(System.currentTimeMillis(), false);
        assertEquals(today, text(centre, "tr_info_birthday"));
        type(centre, "tr_info_name", "Neo");
        // Choosing tr_info_man is stored on the server as gender "1", as checked below.
        click(centre, "tr_info_man");
        type(centre, "tr_info_city", "Paris");
        type(centre, "tr_info_input_phone", "5550199");
        type(centre, "tr_info_message_id", "neo@example.com");
        click(centre, "tr_info_update");

        Host.waitFor(() -> "Neo".equals(a.info.get("name")));
        assertEquals("1", a.info.get("gender"));
        assertEquals(today, a.info.get("birthday"));
        assertEquals(location.getCountry(), a.info.get("area"));
        // The area code is stored as its number in text form, so 62 becomes "62".
        assertEquals(String.valueOf(areaCode.getNumber()), a.info.get("crea_num"));
        assertEquals(messenger.getCommunication(), a.info.get("communication_type"));
        assertEquals("Paris", a.info.get("address"));
        assertEquals("5550199", a.info.get("tel"));
        assertEquals("neo@example.com", a.info.get("email"));
        assertTrue("the greeting follows the new name", text(centre, "tr_wl_account_name_text").contains("Neo"));

        // Reopening the profile reloads it and must show the values just saved, including the
        // picked list entries.
        click(centre, "tr_wl_user_info_ll");
        assertEquals("Neo", text(centre, "tr_info_name"));
        assertEquals(location.getCountry(), text(centre, "tr_info_location"));
        assertEquals(messenger.getCommunication(), text(centre, "tr_info_message_type"));
        assertEquals(today, text(centre, "tr_info_birthday"));

        // The first back press returns from the profile to the welcome page; the second closes the
        // centre, after which the ball is shown again.
        click(centre, "base_left_iv");
        click(centre, "base_left_iv");
        assertTrue(centre.isFinishing());
        assertNotNull("the ball is back once the centre closes", FloatWindowTest.ball());
    }

    @Test
    public void theGreetingFollowsANameEventAndTheSaveTipGoesWithTheCentre() {
        GameActivity game = Host.startGame().get();
        loginNewAccount(game);
        TRFloatWindowActivity centre = openAccountCentre();
        // A WelcomeEvent posted on the default EventBus updates the greeting directly, with no
        // server call.
        EventBus.getDefault().post(new WelcomeEvent("Zed"));
        assertTrue(text(centre, "tr_wl_account_name_text").contains("Zed"));

        click(centre, "tr_wl_user_info_ll");
        click(centre, "tr_info_update");
        // The newest dialog after a save is the tip. It is still showing after the page returns to
        // welcome, and must be dismissed by the time the activity is destroyed.
        Dialog tip = ShadowDialog.getLatestDialog();
        Host.waitFor(() -> centre.findViewById(id("tr_wl_account_name_text")) != null);
        assertTrue("the tip stays a moment after the save", tip.isShowing());
        click(centre, "base_left_iv");
        // Stepping the centre through pause, stop and destroy shows the tip is tied to the
        // centre's lifetime and does not outlive it.
        centreController.pause().stop().destroy();
        assertFalse(tip.isShowing());
    }

    @Test
    public void changePasswordThenTheNewOneLogsIn() {
        GameActivity game = Host.startGame().get();
        String account = loginNewAccount(game);
        TRFloatWindowActivity centre = openAccountCentre();

        click(centre, "tr_wl_change_password_ll");
        type(centre, "tr_input_old_password_et", PWD);
        type(centre, "tr_input_new_password_et", "newpass2");
        type(centre, "tr_input_repeat_new_password_et", "newpass2");
        click(centre, "tr_confirm_btn");
        // A successful change returns to the welcome page, shows the change-success toast and
        // stores the new password on the server.
        Host.waitFor(() -> centre.findViewById(id("tr_wl_account_name_text")) != null);
        assertEquals(string("tling_sdk_change_success"), ShadowToast.getTextOfLatestToast());
        assertEquals("newpass2", Host.server().account(account).pwd);

        // Logging in with the new password through the normal dialog shows the change took effect
        // for login as well.
        logIn(game, account, "newpass2");
        assertEquals("login " + Host.server().account(account).uid, game.results.get(0));
    }

    @Test
    public void changePasswordRefusesEmptyMismatchedAndWrongOldPasswords() {
        GameActivity game = Host.startGame().get();
        String account = loginNewAccount(game);
        TRFloatWindowActivity centre = openAccountCentre();
        click(centre, "tr_wl_change_password_ll");

        // With the old password empty, the form is refused locally with the not-null toast.
        type(centre, "tr_input_new_password_et", "newpass2");
        type(centre, "tr_input_repeat_new_password_et", "newpass2");
        click(centre, "tr_confirm_btn");
        assertEquals(string("tling_sdk_password_not_null"), ShadowToast.getTextOfLatestToast());

        type(centre, "tr_input_old_password_et", PWD);
        // A repeat that differs from the new password is refused locally with the not-same toast.
        type(centre, "tr_input_repeat_new_password_et", "newpass3");
        click(centre, "tr_confirm_btn");
        assertEquals(string("tling_sdk_password_not_same"), ShadowToast.getTextOfLatestToast());

        // A wrong old password passes the local checks; the server's "wrong password" text comes
        // back as the toast. The stored password stays PWD and the form stays open.
        type(centre, "tr_input_old_password_et", "notmine");
        type(centre, "tr_input_repeat_new_password_et", "newpass2");
        click(centre, "tr_confirm_btn");
        Host.waitFor(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(PWD, Host.server().account(account).pwd);
        assertTrue("the form stays open", centre.findViewById(id("tr_confirm_btn")) != null);
    }

    @Test
    public void newGuestSetsItsPasswordFromTheWelcomeBackScreen() {
        GameActivity game = Host.startGame().get();
        Host.waitForResult(game, "callback 11 success");
        TSdkCore.getInstance().sharedPrefs.putInt("login_type", 0);
        PoolProxyChannel.getInstance().login(game, "t9");
        Host.waitFor(() -> true);
        // The one-key entry logs in as a new guest without typing an account; the test waits for
        // the game's login result.
        ShadowDialog.getLatestDialog().findViewById(id("tr_login_one_key_ll")).performClick();
        Host.waitFor(() -> game.results.stream().anyMatch(r -> r.startsWith("login ")));
        ShadowDialog.getLatestDialog().findViewById(id("tr_enter_game")).performClick();
        // Entering the game brings up a ComeBackDialog. For this guest, its switch-account button
        // carries the set-password text and opens the password form.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ComeBackDialog);
        Dialog welcomeBack = ShadowDialog.getLatestDialog();
        assertEquals(string("tling_sdk_set_pwd"), ((TextView) welcomeBack.findViewById(id("tr_switch_account"))).getText());
        welcomeBack.findViewById(id("tr_switch_account")).performClick();
        Host.waitFor(() -> true);

        Dialog change = ShadowDialog.getLatestDialog();
        // The guest's account name is read from the form, since the test never chose it.
        String guest = ((TextView) change.findViewById(id("tr_input_account_et"))).getText().toString();
        ((EditText) change.findViewById(id("tr_input_new_password_et"))).setText("mine123");
        ((EditText) change.findViewById(id("tr_input_repeat_new_password_et"))).setText("mine124");
        change.findViewById(id("tr_confirm_btn")).performClick();
        // Mismatched passwords are refused before anything reaches the server; matching ones then
        // set the guest's password.
        assertEquals(string("tling_sdk_password_not_same"), ShadowToast.getTextOfLatestToast());
        ((EditText) change.findViewById(id("tr_input_repeat_new_password_et"))).setText("mine123");
        change.findViewById(id("tr_confirm_btn")).performClick();
        Host.waitFor(() -> "mine123".equals(Host.server().account(guest).pwd));

        logIn(game, guest, "mine123");
        assertEquals("login " + Host.server().account(guest).uid, game.results.get(0));
    }

    @Test
    public void bindAndUnbindTheSecurityEmail() {
        GameActivity game = Host.startGame().get();
        OperatorServer.Account a = Host.server().account(loginNewAccount(game));
        // Clearing the stored email makes the account start with no security email bound.
        a.email = "";
        String email = "sec." + System.nanoTime() + "@example.com";
        TRFloatWindowActivity centre = openAccountCentre();

        click(centre, "tr_wl_bind_account_ll");
        // The email row ends with the tling_sdk_unbind string in parentheses while no email is
        // stored, and with tling_sdk_bind once one is.
        assertTrue(text(centre, "tr_bind_type_email_text").endsWith("(" + string("tling_sdk_unbind") + ")"));
        click(centre, "tr_bind_type_email_btn");
        type(centre, "tr_bind_input_et", email);
        click(centre, "tr_send_code");
        Host.waitFor(() -> Host.server().lastCode(email) != null);
        type(centre, "tr_code_et", Host.server().lastCode(email));
        click(centre, "tr_send_bind_btn");
        Host.waitFor(() -> email.equals(a.email));
        Host.waitFor(() -> centre.findViewById(id("tr_unbind_btn")) != null);
        // After binding, the page shows the unbind button and tr_date holds the bound address.
        assertEquals(email, text(centre, "tr_date"));

        click(centre, "tr_confirm_btn");
        click(centre, "tr_wl_bind_account_ll");
        assertTrue(text(centre, "tr_bind_type_email_text").endsWith("(" + string("tling_sdk_bind") + ")"));
        click(centre, "tr_bind_type_email_btn");
        click(centre, "tr_unbind_btn");
        // Unbinding is confirmed in a dialog. The input then comes prefilled with the bound
        // address, and unbinding still needs a fresh code sent to it.
        ShadowDialog.getLatestDialog().findViewById(id("tr_unbind")).performClick();
        Host.waitFor(() -> true);
        assertEquals(email, text(centre, "tr_bind_input_et"));
        click(centre, "tr_send_code");
        Host.waitFor(() -> Host.server().lastCode(email) != null);
        type(centre, "tr_code_et", Host.server().lastCode(email));
        click(centre, "tr_send_bind_btn");
        // A verified unbind clears the email on the server, and the centre returns to the welcome
        // page.
        Host.waitFor(() -> a.email.isEmpty());
        Host.waitFor(() -> centre.findViewById(id("tr_wl_account_name_text")) != null);
        click(centre, "tr_wl_bind_account_ll");
        assertTrue(text(centre, "tr_bind_type_email_text").endsWith("(" + string("tling_sdk_unbind") + ")"));
    }

    @Test
    public void bindingRefusesABadEmailAndAWrongCode() {
        GameActivity game = Host.startGame().get();
        OperatorServer.Account a = Host.server().account(loginNewAccount(game));
        a.email = "";
        TRFloatWindowActivity centre = openAccountCentre();
        click(centre, "tr_wl_bind_account_ll");
        click(centre, "tr_bind_type_email_btn");

        type(centre, "tr_bind_input_et", "not-an-email");
        click(centre, "tr_send_code");
        // A malformed address is refused locally, and the toast asks for a valid email.
        assertEquals(string("tling_sdk_input_right_email"), ShadowToast.getTextOfLatestToast());

        String email = "sec." + System.nanoTime() + "@example.com";
        type(centre, "tr_bind_input_et", email);
        click(centre, "tr_send_bind_btn");
        assertEquals(string("tling_sdk_text_input_code"), ShadowToast.getTextOfLatestToast());
        // Binding without a code is refused locally, and the progress view stays GONE.
        assertEquals("no spinner without a code", View.GONE, centre.findViewById(id("tr_fl_progress")).getVisibility());
        click(centre, "tr_send_code");
        Host.waitFor(() -> Host.server().lastCode(email) != null);
        // The typed code always differs from the one sent: "111111" if the server sent "000000",
        // otherwise "000000".
        type(centre, "tr_code_et", "000000".equals(Host.server().lastCode(email)) ? "111111" : "000000");
        click(centre, "tr_send_bind_btn");
        Host.waitFor(() -> "wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        // After the wrong code the server still has no email for the account.
        assertEquals("", a.email);
    }

    @Test
    public void aViewTypeWithoutAPageClosesTheWindowAndTheLoginTypeShowsNoBack() {
        Host.waitForResult(Host.startGame().get(), "callback 11 success");
        // null stands for an intent with no view-type extra. All three cases finish the window at
        // once; only the login type hides the back arrow.
        for (TRFunctionViewType type : new TRFunctionViewType[]{null,
                TRFunctionViewType.TRFunctionTypeSwitchAccount, TRFunctionViewType.TRFunctionTypeLogin}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), TRFloatWindowActivity.class);
            if (type != null) {
                intent.putExtra(TRFloatWindowActivity.EXTRA_FLOW_VIEW_TYPE, type);
            }
            TRFloatWindowActivity window = Robolectric.buildActivity(TRFloatWindowActivity.class, intent).setup().get();
            assertTrue(String.valueOf(type), window.isFinishing());
            assertEquals(type == TRFunctionViewType.TRFunctionTypeLogin ? View.GONE : View.VISIBLE,
                    window.findViewById(id("base_left_iv")).getVisibility());
        }
    }

    @Test
    public void deleteAccountAfterTheCountdown() {
        GameActivity game = Host.startGame().get();
        String account = loginNewAccount(game);
        String uid = Host.server().account(account).uid;
        TRFloatWindowActivity centre = openAccountCentre();

        click(centre, "delete");
        DeleteDialog dialog = (DeleteDialog) ShadowDialog.getLatestDialog();
        View delete = dialog.findViewById(id("tr_delete"));
        // The delete button starts disabled during a countdown, and pressing it then leaves the
        // dialog open.
        assertFalse(delete.isEnabled());
        delete.performClick();
        assertTrue("a press during the countdown does nothing", dialog.isShowing());

        // Idling 3500 ms lets the countdown end, after which the button is enabled.
        FloatWindowTest.idle(3500);
        assertTrue(delete.isEnabled());
        delete.performClick();
        // Deleting logs the game out. The server drops the account by name but keeps its uid
        // record marked deleted, and the centre and ball both close.
        Host.waitForResult(game, "logout");
        assertNull(Host.server().account(account));
        assertTrue(Host.server().accountsByUid.get(uid).deleted);
        assertTrue(centre.isFinishing());
        assertFalse(TSdkCore.getInstance().loggedIn);
        assertNull("the ball goes with the account", FloatWindowTest.ball());
    }

    @Test
    public void switchAccountLogsOut() {
        GameActivity game = Host.startGame().get();
        loginNewAccount(game);
        TRFloatWindowActivity centre = openAccountCentre();

        // Switching account logs the game out, closes the centre, clears the logged-in flag and
        // removes the ball.
        click(centre, "tr_wl_switch_account_ll");
        Host.waitForResult(game, "logout");
        assertTrue(centre.isFinishing());
        assertFalse(TSdkCore.getInstance().loggedIn);
        assertNull(FloatWindowTest.ball());
    }
}
