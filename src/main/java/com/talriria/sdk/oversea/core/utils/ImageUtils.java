/*
 * Captures what an activity currently shows as a full-size PNG file.
 */
package com.talriria.sdk.oversea.core.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具类
 */
public final class ImageUtils {

    /**
     * Draws the activity's window into a PNG written to file.
     */
    public static void saveScreenshot(Activity activity, File file) throws IOException {
        View view = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's current size, so the view must already be laid out; a
        // zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } finally {
            // Runs even if compressing or flushing throws, so the file stream is always closed.
            out.close();
        }
    }
}
