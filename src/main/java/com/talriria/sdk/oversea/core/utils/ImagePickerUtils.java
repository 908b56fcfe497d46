/*
 * Lets the user take an image with the camera or pick one from the album, and records where a
 * camera photo will be written. The dialog's choice starts one of two activities for result, and
 * the caller's onActivityResult tells them apart by cameraRequestCode and albumRequestCode. A
 * camera photo is read from the static uris, which are set before the capture starts. getPath then
 * turns a returned Uri into a file path. All state is static, so each new camera pick overwrites
 * what the previous one stored.
 */
package com.talriria.sdk.oversea.core.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;

/**
 * 图片选择工具类: a choice of camera or album, answered through the activity result under
 * cameraRequestCode or albumRequestCode. The camera photo is at photoUri (API 26+, a MediaStore
 * entry) or photoPath (older); imageUri and cameraUri are photoUri, cameraPath is photoPath, under
 * the names CropActivity and QuestionDialog read.
 */
public final class ImagePickerUtils {

    /**
     * The request codes are public and not final, so callers may change them; openCamera and
     * openAlbum read them at call time.
     */
    public static int cameraRequestCode = 1001;
    public static int albumRequestCode = 1002;
    public static int cropRequestCode = 1003;

    /**
     * Set only by openCamera, just before the camera starts, and kept until the next camera pick.
     */
    public static Uri photoUri;
    public static String photoPath;
    public static Uri imageUri;
    public static Uri cameraUri;
    public static String cameraPath;

    /**
     * requestCode is used to ask for the camera permission when the camera is picked without it.
     */
    public static void showPickerDialog(final Activity activity, final int requestCode) {
        // Item order matters, because onClick treats index 0 as the camera and any other index as
        // the album.
        String[] items = {"Camera", "Album"};
        new AlertDialog.Builder(activity)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            openCamera(activity, requestCode);
                        } else {
                            openAlbum(activity);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static void showPicker(Activity activity, int requestCode) {
        showPickerDialog(activity, requestCode);
    }

    private static void openCamera(Activity activity, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // Without the permission the camera is not opened. The answer arrives in the
            // activity's onRequestPermissionsResult under requestCode, and nothing here opens the
            // camera again afterwards.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, requestCode);
            return;
        }
        // On API 26 and up the photo goes into a new MediaStore entry, and the millisecond
        // timestamp in the name keeps successive shots apart. If insert returns null, photoUri is
        // null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            photoUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            // Older versions write to the app's external cache directory and give the camera a
            // file Uri.
            File file = new File(activity.getExternalCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
            photoPath = file.getAbsolutePath();
            photoUri = Uri.fromFile(file);
        }
        imageUri = photoUri;
        cameraUri = photoUri;
        cameraPath = photoPath;
        LogUtils.d("ImagePickerUtils", "camera uri ->" + photoUri);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the full photo to photoUri, which is why the result
        // is read from the stored uri rather than from the returned intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        activity.startActivityForResult(intent, cameraRequestCode);
    }

    private static void openAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, albumRequestCode);
    }

    /**
     * File path of an image Uri: a file Uri's own path, or the MediaStore data column; null when
     * it cannot be found.
     */
    public static String getPath(Activity activity, Uri uri) {
        // A file Uri carries its path directly; any other Uri is looked up in MediaStore's DATA
        // column.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        // A null or empty cursor leaves path null, and getColumnIndexOrThrow throws if the
        // provider has no DATA column.
        Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    public static String getPathFromUri(Activity activity, Uri uri) {
        return getPath(activity, uri);
    }
}
