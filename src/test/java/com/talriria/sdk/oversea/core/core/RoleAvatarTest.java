package com.talriria.sdk.oversea.core.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;

import com.sybevio.app.sdk.example.GameActivity;
import com.sybevio.app.sdk.example.Host;
import com.talriria.sdk.oversea.core.api.TSdkFileCallback;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.activity.CropActivity;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.CustomerServiceDialogTest.MediaStoreProvider;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.http.ApiUrl;
import com.talriria.sdk.oversea.core.http.client.body.ProgressBodyFactory;
import com.talriria.sdk.oversea.core.http.internal.listener.BaseCallback;
import com.talriria.sdk.oversea.core.http.internal.progress.ProgressInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.OperatorServer;

/** The role avatar a game asks for (C6): pick, crop, upload, then query, load and clear. */
@RunWith(RobolectricTestRunner.class)
public class RoleAvatarTest {

    private GameActivity game;
    private OperatorServer server;
    private final TSdkCore core = TSdkCore.getInstance();

    /** What the game hears back. */
    static class Answer implements TSdkFileCallback {
        /**
         * Fields are volatile because the SDK's callbacks set them on other threads while the test
         * thread polls them in waitFor.
         */
        volatile String url, fail;
        volatile int status;
        volatile Bitmap bitmap;

        @Override public void onFail(String msg) { fail = msg; }
        /**
         * onLoad and onSuccess share status, so it holds the value from the last callback that
         * ran.
         */
        @Override public void onLoad(Bitmap b, int s, String remark) { bitmap = b; status = s; }
        @Override public void onSuccess(String u, int s) { url = u; status = s; }
    }

    @Before
    public void start() {
        server = Host.server();
        // "media" is the authority of Android's MediaStore, so content URIs the picker returns
        // resolve to this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        game = Host.startGame().get();
        CoreCallsTest.login(game);
    }

    /** Picks a picture from the gallery or the camera, crops it in CropActivity and hands the result back to the game. */
    private Answer pickAndCrop(String roleId, boolean camera) {
        Answer answer = new Answer();
        // 7 is the server id; the uploaded file name combines product, server and role ids.
        core.requestImagePick(game, 7, roleId, answer);
        Host.waitFor(() -> true);
        MediaStoreProvider.answerPicker(game, camera);
        ShadowActivity.IntentForResult asked = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), asked.intent.getComponent().getClassName());
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, asked.intent).setup().get();
        // Clicking the crop button sets the result and finishes CropActivity before performClick
        // returns, as the next assertion checks.
        crop.findViewById(ResourcesUtils.getID("tr_crop", crop)).performClick();
        assertTrue(crop.isFinishing());
        // The intent the SDK started for a result identifies the request, so the crop result
        // reaches the SDK's result handling in the game.
        shadowOf(game).receiveResult(asked.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        return answer;
    }

    @Test
    public void galleryPictureIsCroppedUploadedAndQueriedLoadedAndCleared() {
        String roleId = "r" + System.nanoTime();
        Answer upload = pickAndCrop(roleId, false);
        Host.waitFor(() -> upload.url != null);
        int pid = core.productId;
        // For a product id of 12 and role r5 this would be base +
        // "/upload/images/12/7/12_7_r5.jpg".
        assertEquals(ApiUrl.API_BASE_URL + "/upload/images/" + pid + "/7/" + pid + "_7_" + roleId + ".jpg", upload.url);
        assertEquals(1, upload.status);
        byte[] stored = server.files.get(upload.url.substring(ApiUrl.API_BASE_URL.length()));
        // The cropped upload must be non-empty and at most 100 * 1024 = 102400 bytes.
        assertTrue(stored.length > 0 && stored.length <= 100 * 1024);

        Answer query = new Answer();
        core.queryRoleImage(game, 7, roleId, query);
        Host.waitFor(() -> query.bitmap != null);
        assertEquals(1, query.status);
        Answer load = new Answer();
        core.loadRoleImage(game, 7, roleId, load);
        Host.waitFor(() -> load.bitmap != null);
        // Clearing the cache is only called here; nothing about it is asserted.
        core.clearRoleImageCache(game);
    }

    @Test
    public void anUploadWrittenAgainGoesToTheNewSinkAndItsProgressStartsOnce() throws Exception {
        List<String> heard = new CopyOnWriteArrayList<>();
        BaseCallback listener = new BaseCallback() {
            @Override public void onBody(Response response) { }
            @Override public void onError(Exception exception) { }
            @Override public void onStart() { heard.add("start"); }
            @Override public void onData(ProgressInfo p) { heard.add(p.getCurrentLength() + "/" + p.getTotalLength()); }
        };
        // The wrapped body is the six bytes "avatar", which is where the 6/6 progress values come
        // from.
        RequestBody body = ProgressBodyFactory.create(RequestBody.create(MediaType.parse("image/jpeg"), "avatar"), listener);
        Buffer first = new Buffer(), second = new Buffer();
        body.writeTo(first);
        // OkHttp writes the body again to a new sink on a retry or a redirect
        body.writeTo(second);
        // The main looper is idled before the listener's record is checked.
        Host.waitFor(() -> true);
        assertEquals("avatar|avatar", first.readUtf8() + "|" + second.readUtf8());
        // onStart is heard once over both writes, while each write reports its full 6 of 6 bytes.
        assertEquals("[start, 6/6, 6/6]", heard.toString());
    }

    @Test
    public void cameraShotIsUploadedAndARoleWithoutPictureFailsTheQuery() {
        // The camera path needs the CAMERA permission granted to the application.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        String roleId = "r" + System.nanoTime();
        Answer upload = pickAndCrop(roleId, true);
        Host.waitFor(() -> upload.url != null);
        assertNotNull(server.files.get(upload.url.substring(ApiUrl.API_BASE_URL.length())));

        Answer query = new Answer();
        core.queryRoleImage(game, 7, roleId + "x", query);
        Host.waitFor(() -> query.fail != null);
        assertEquals("this role has no image", query.fail);
    }
}
