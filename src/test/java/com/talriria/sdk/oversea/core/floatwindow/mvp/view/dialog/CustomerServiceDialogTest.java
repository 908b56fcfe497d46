/*
 * Tests the customer-service ticket screens reached from the floating ball: a ticket with a
 * gallery and a camera photo, the staff reply, a follow-up, a rating, the form's input checks, the
 * rule that an open ticket blocks a new one, deletion, and QuestionDialog's path lookup and image
 * compression. MediaStoreProvider is registered for the "media" authority before each test and
 * acts as the image store, so picker answers and compressImage read real JPEG files it writes into
 * the cache dir. start logs a new player in and creates a role with a unique id. ticket() then
 * finds that player's ticket on the server by uid, reading under the server's lock, and the tests
 * assert on its fields.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.sdk.dialog.CommentDialog;
import app.sdk.dialog.FeedbackDialog;
import com.sybevio.app.sdk.example.GameActivity;
import com.sybevio.app.sdk.example.Host;
import com.talriria.sdk.oversea.core.common.entity.RoleData;
import com.talriria.sdk.oversea.core.core.CoreCallsTest;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import standin.OperatorServer;

/** Customer-service tickets from the ball's service entry (P20), on a phone-sized screen (the dialogs take half its height). */
@Config(qualifiers = "w360dp-h800dp")
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceDialogTest {

    private GameActivity game;
    private OperatorServer server;
    /**
     * The logged-in player's uid, set in start and used to pick out this player's ticket.
     */
    private String uid;

    /** The device's media store as the gallery and camera apps fill it: content://media/.../N is a JPEG file. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static, so it is shared by every provider instance and grows across tests in one JVM;
         * the id N at the end of a content URI is the index into this list.
         */
        static final List<File> files = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

        @Override public Uri insert(Uri uri, ContentValues values) {
            // Only reserves a file name; the file exists once write fills it. The name uses the
            // size before adding, so the returned id equals that index (first insert: media0.jpg,
            // id 0).
            files.add(new File(getContext().getCacheDir(), "media" + files.size() + ".jpg"));
            return ContentUris.withAppendedId(uri, files.size() - 1);
        }

        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String order) {
            // One row with just the DATA column holding the file path, the column a path lookup
            // reads.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{file(uri).getPath()});
            return cursor;
        }

        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // parseMode turns a mode string such as "r" into the open flags.
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
        }

        /**
         * An id that was never inserted throws IndexOutOfBoundsException.
         */
        static File file(Uri uri) { return files.get((int) ContentUris.parseId(uri)); }

        /** The camera or the gallery writes a real JPEG of the given size at uri. */
        public static Uri write(Uri uri, int w, int h) {
            try {
                // The pixels stay all zero; only a decodable JPEG of w by h matters.
                ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", file(uri));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return uri;
        }

        /** Answers the picker the SDK opened on activity: a new gallery photo, or a shot taken into the camera's output. */
        public static void answerPicker(Activity activity, boolean camera) {
            // Item 0 is taken as the camera and item 1 as the gallery; the action checks below
            // confirm which one the click started.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(camera ? 0 : 1);
            ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
            if (camera) {
                assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
                // The camera writes a 900 by 1200 image into the output URI the SDK put in the
                // intent and returns no data intent.
                write(asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 900, 1200);
                shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
            } else {
                assertEquals(Intent.ACTION_PICK, asked.intent.getAction());
                // The gallery answer is a new media entry holding a 1200 by 900 image, returned as
                // the result's data URI.
                Uri photo = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(write(photo, 1200, 900)));
            }
        }
    }

    /** A photo app's provider: image 0 has no cursor, 1 no row, 2 no file path column. */
    public static class PhotosProvider extends MediaStoreProvider {
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String order) {
            long id = ContentUris.parseId(uri);
            if (id == 0) {
                return null;
            }
            // Id 1 gets the DATA column but no row; any other nonzero id gets only a _display_name
            // column, with a row only for id 2.
            MatrixCursor cursor = new MatrixCursor(new String[]{id == 1 ? MediaStore.Images.Media.DATA : "_display_name"});
            if (id == 2) {
                cursor.addRow(new Object[]{"photo.jpg"});
            }
            return cursor;
        }
    }

    @Before
    public void start() {
        server = Host.server();
        // Registering under "media" makes MediaStore content URIs resolve to this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        game = Host.startGame().get();
        uid = CoreCallsTest.login(game);
        // nanoTime keeps the role id unique between tests.
        TSdkCore.getInstance().createRole(CoreCallsTest.role("r" + System.nanoTime()));
    }

    private View view(View root, String name) {
        return root.findViewById(ResourcesUtils.getID(name, game));
    }

    private View click(Dialog dialog, String name) {
        View v = view(dialog.getWindow().getDecorView(), name);
        v.performClick();
        // One pass of Host's wait lets the work started by the click run.
        Host.waitFor(() -> true);
        return v;
    }

    private void type(Dialog dialog, String name, String text) {
        ((TextView) view(dialog.getWindow().getDecorView(), name)).setText(text);
    }

    private <T extends Dialog> T latest(Class<T> type) {
        // Waits until the latest dialog has the wanted class, then casts it.
        Host.waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()));
        return type.cast(ShadowDialog.getLatestDialog());
    }

    private void assertToast(String name) {
        // Compares with the app's resource string, so the check does not depend on the language.
        assertEquals(ResourcesUtils.getString(name, game), ShadowToast.getTextOfLatestToast());
    }

    private QuestionDialog writeTicket(CustomerServiceDialog list, String title, String text) {
        click(list, "write");
        QuestionDialog form = latest(QuestionDialog.class);
        type(form, "input_title", title);
        type(form, "input_desc", text);
        return form;
    }

    private void submit(QuestionDialog form) {
        click(form, "submit");
        // Callers read ticket() only after the form has closed.
        Host.waitFor(() -> !form.isShowing());
    }

    /** Opens the player's one ticket from the list. */
    private ServiceDetailDialog open(CustomerServiceDialog list) {
        RecyclerView tickets = (RecyclerView) view(list.getWindow().getDecorView(), "tr_recycler");
        // Exactly one row is expected; with a second ticket this wait never ends and times out.
        Host.waitFor(() -> tickets.getChildCount() == 1);
        view(tickets.getChildAt(0), "item_layout").performClick();
        return latest(ServiceDetailDialog.class);
    }

    private OperatorServer.Ticket ticket() {
        synchronized (server) {
            // Null until this player has a ticket, which the refusal test relies on.
            return server.tickets.stream().filter(t -> t.uid.equals(uid)).findFirst().orElse(null);
        }
    }

    @Test
    public void ticketWithImagesIsListedAnsweredRepliedToAndRated() {
        CoreCallsTest.ball(game, "tr_fl_service_left").performClick();
        CustomerServiceDialog list = latest(CustomerServiceDialog.class);
        QuestionDialog form = writeTicket(list, "Lost sword", "My sword vanished after the update.");
        // The first picture comes from the gallery answer.
        click(form, "pic1");
        MediaStoreProvider.answerPicker(game, false);
        // CAMERA is granted before pic2, and answerPicker then expects the capture intent.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(form, "pic2");
        MediaStoreProvider.answerPicker(game, true);
        submit(form);
        // Both photos reached the server and the description is stored as the first content entry.
        assertEquals(2, ticket().pics.size());
        assertEquals("My sword vanished after the update.", ticket().content.get(0).get("content"));
        // The unread-message poll restarts at once and finds the staff's reply.
        Host.waitFor(() -> CoreCallsTest.ball(game, "tr_service_red_icon").getVisibility() == View.VISIBLE);
        ServiceDetailDialog detail = open(list);
        RecyclerView chat = (RecyclerView) view(detail.getWindow().getDecorView(), "tr_recycler");
        // Two chat items: the player's text and the staff reply.
        Host.waitFor(() -> chat.getAdapter().getItemCount() == 2);
        // Scrolling to the second item makes the list lay it out, so its view holder exists before
        // it is read.
        chat.scrollToPosition(1);
        Host.waitFor(() -> chat.findViewHolderForAdapterPosition(1) != null);
        assertEquals(server.staffReply, ((TextView) view(chat.findViewHolderForAdapterPosition(1).itemView, "reply")).getText().toString());

        // q_no opens a feedback dialog whose text becomes the third content entry.
        click(detail, "q_no");
        FeedbackDialog feedback = latest(FeedbackDialog.class);
        type(feedback, "content", "Still missing");
        click(feedback, "confirm");
        Host.waitFor(() -> ticket().content.size() == 3);
        assertEquals("Still missing", ticket().content.get(2).get("content"));

        click(detail, "q_yes");
        CommentDialog comment = latest(CommentDialog.class);
        // Submitting before choosing a rating only shows the evaluate tip.
        click(comment, "submit");
        assertToast("tling_sdk_evaluate_tip");
        click(comment, "like");
        type(comment, "input", "Quick help");
        click(comment, "submit");
        // After like and a text, the server stores appraise 1, status 2 and the text, and the
        // detail's status label turns to "Resolved".
        Host.waitFor(() -> ticket().appraise == 1);
        assertEquals(2, ticket().status);
        assertEquals("Quick help", ticket().appraiseText);
        TextView status = (TextView) view(detail.getWindow().getDecorView(), "q_reply");
        Host.waitFor(() -> "Resolved".equals(status.getText().toString()));
    }

    @Test
    public void aPhotoWithoutAFilePathGivesNoPathAndALargePhotoIsScaledDownToFit() throws Exception {
        Robolectric.setupContentProvider(PhotosProvider.class, "photos");
        for (int i = 0; i < 3; i++) {
            // Ids 0, 1 and 2 each fail a different lookup step, and each must give null.
            assertNull(QuestionDialog.getRealPath(game, Uri.parse("content://photos/" + i)));
        }

        Uri photo = game.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        // Random noise with a fixed seed makes a 2000 by 2000 JPEG that compresses poorly, so the
        // size limit has to force scaling.
        BufferedImage noise = new BufferedImage(2000, 2000, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(1);
        for (int x = 0; x < 2000; x++) {
            for (int y = 0; y < 2000; y++) {
                noise.setRGB(x, y, random.nextInt());
            }
        }
        ImageIO.write(noise, "jpg", MediaStoreProvider.file(photo));
        File small = new QuestionDialog(game).compressImage(photo, 100);
        // The result must be no larger than 600 KB and 500 px wide, a quarter of the 2000 px
        // source.
        assertTrue(small.length() <= 600 * 1024);
        BitmapFactory.Options size = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the dimensions without decoding pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(small.getPath(), size);
        assertEquals(500, size.outWidth);
    }

    @Test
    public void newTicketRefusesNoTextTitleOrRoleAndAnOpenTicketBlocksAnotherUntilCancelled() {
        CoreCallsTest.ball(game, "tr_fl_service_left").performClick();
        CustomerServiceDialog list = latest(CustomerServiceDialog.class);
        QuestionDialog form = writeTicket(list, "Refund", "");
        // A title with an empty description is refused with the description toast.
        click(form, "submit");
        assertToast("tling_sdk_q_desc_null");
        type(form, "input_title", "");
        type(form, "input_desc", "Please refund my order.");
        // A description with an empty title is refused with the title toast.
        click(form, "submit");
        assertToast("tling_sdk_q_title_null");
        type(form, "input_title", "Refund");
        RoleData noServer = CoreCallsTest.role("r0");
        // A role with server id 0 makes submission refuse with the service tip, and no ticket is
        // created.
        noServer.setSid(0);
        TSdkCore.getInstance().createRole(noServer);
        click(form, "submit");
        assertToast("tling_sdk_service_tip");
        assertNull(ticket());

        TSdkCore.getInstance().createRole(CoreCallsTest.role("r1"));
        String reply = server.staffReply;
        // staffReply is cleared while submitting so this ticket gets no staff answer; finally
        // restores it even if submit fails.
        server.staffReply = null;
        try {
            submit(form);
        } finally {
            server.staffReply = reply;
        }
        ServiceDetailDialog detail = open(list);
        // With a ticket open, write is refused with a toast and opens no new dialog.
        click(list, "write");
        assertToast("tling_sdk_forbid_create_order");
        assertSame(detail, ShadowDialog.getLatestDialog());
        Host.waitFor(() -> view(detail.getWindow().getDecorView(), "delete").getVisibility() == View.VISIBLE);
        click(detail, "delete");
        // Confirms the delete question; the server then marks the ticket status 3.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> ticket().status == 3);
    }
}
