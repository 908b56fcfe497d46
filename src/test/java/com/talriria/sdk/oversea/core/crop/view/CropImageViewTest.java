package com.talriria.sdk.oversea.core.crop.view;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.MotionEvent;

import com.sybevio.app.sdk.example.Host;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.activity.CropActivity;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.CustomerServiceDialogTest.MediaStoreProvider;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.utils.ImagePickerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.crop.edge.Edge;

/** The crop frame in CropActivity: its handles resize it, its middle moves it, the image bounds it. */
@RunWith(RobolectricTestRunner.class)
public class CropImageViewTest {

    private static void drag(CropImageView view, float x, float y, float toX, float toY) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void frameResizesByCornerAndEdgeMovesByItsMiddleAndStaysOnTheImage() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ImagePickerUtils.imageUri = MediaStoreProvider.write(RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues()), 800, 600);
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, new Intent()).setup().get();
        CropImageView view = activity.findViewById(ResourcesUtils.getID("tr_img", activity));
        Host.waitFor(() -> view.getWidth() > 0);
        RectF image = new RectF(0, 0, view.getDrawable().getIntrinsicWidth(), view.getDrawable().getIntrinsicHeight());
        view.getImageMatrix().mapRect(image);
        assertEquals(image.left + image.width() * 0.1f, Edge.LEFT.getPosition(), 0.5f);
        assertEquals(image.bottom - image.height() * 0.1f, Edge.BOTTOM.getPosition(), 0.5f);

        float left = Edge.LEFT.getPosition(), top = Edge.TOP.getPosition();
        float right = Edge.RIGHT.getPosition(), bottom = Edge.BOTTOM.getPosition();
        drag(view, right, bottom, right - 30, bottom - 20);
        assertEquals(right - 30, Edge.RIGHT.getPosition(), 0.01f);
        assertEquals(bottom - 20, Edge.BOTTOM.getPosition(), 0.01f);
        assertEquals(left, Edge.LEFT.getPosition(), 0.01f);
        assertEquals(top, Edge.TOP.getPosition(), 0.01f);

        float width = Edge.getWidth(), height = Edge.getHeight();
        float x = (left + Edge.RIGHT.getPosition()) / 2, y = (top + Edge.BOTTOM.getPosition()) / 2;
        drag(view, x, y, x + 10, y + 5);
        assertEquals(left + 10, Edge.LEFT.getPosition(), 0.01f);
        assertEquals(top + 5, Edge.TOP.getPosition(), 0.01f);
        assertEquals(width, Edge.getWidth(), 0.01f);
        assertEquals(height, Edge.getHeight(), 0.01f);

        drag(view, Edge.LEFT.getPosition(), y, image.left - 50, y);
        assertEquals(image.left, Edge.LEFT.getPosition(), 0.01f);

        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        Bitmap cropped = view.getCroppedImage();
        assertEquals(Edge.getWidth() * shown.getWidth() / image.width(), cropped.getWidth(), 1.5f);
        assertEquals(Edge.getHeight() * shown.getHeight() / image.height(), cropped.getHeight(), 1.5f);
    }
}
