package com.talriria.sdk.oversea.core.floatwindow.mvp.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talriria.sdk.oversea.core.crop.view.CropImageView;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.utils.LogUtils;
import com.talriria.sdk.oversea.core.utils.ImagePickerUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CropActivity extends Activity implements View.OnClickListener {
    private CropImageView cropImage;
    private TextView cancelButton, cropButton;
    private String imagePath;

    /**
     * Reports the bytes the bitmap's pixel memory occupies, choosing the most exact call each API
     * level offers. Below API 12 it falls back to row stride times height.
     */
    public static int getAllocatedBytes(Bitmap data) {
        int allocation = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            allocation = data.getAllocationByteCount();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            allocation = data.getByteCount();
        } else {
            allocation = data.getRowBytes() * data.getHeight();
        }
        return allocation;
    }

    /**
     * 从Uri中加载BitMap
     */
    private Bitmap loadBitmapFromUri(Uri uri) throws IOException {
        Bitmap bitmap;
        BitmapFactory.Options option = new BitmapFactory.Options();
        // The first decode only fills in the image bounds and returns no pixels, so the bitmap it
        // returns is not the one used.
        option.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, option);
        }
        //inSampleSize  == 缩小多少倍
        option.inJustDecodeBounds = false;
        // A sample size of 2 halves each dimension, so a 4000x3000 photo decodes at 2000x1500, a
        // quarter of the pixels. ARGB_4444 uses 2 bytes per pixel instead of 4.
        option.inSampleSize = 2;
        option.inPreferredConfig = Bitmap.Config.ARGB_4444;
        // The stream is opened again because the bounds-only decode already consumed the first
        // one.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, option);
        }
        return bitmap;
    }

    /**
     * 加载BitMap
     */
    private Bitmap loadBitmapFromPath(String path) {
        Bitmap bitmap;
        BitmapFactory.Options option = new BitmapFactory.Options();
        // Bounds-only pass; decodeFile returns no pixels while inJustDecodeBounds is true.
        option.inJustDecodeBounds = true;

        bitmap = BitmapFactory.decodeFile(path, option);
        //inSampleSize  == 缩小多少倍
        option.inJustDecodeBounds = false;
        option.inSampleSize = 2;
        option.inPreferredConfig = Bitmap.Config.ARGB_4444;

        // Actual decode at half width and half height with 2-byte pixels.
        bitmap = BitmapFactory.decodeFile(path, option);
        return bitmap;
    }

    /**
     * 保存Bitmap，并且压缩到100kb以下
     *
     * @param bitmap 原图
     * @return 文件路径
     */
    private String saveCompressedBitmap(Bitmap bitmap) throws IOException {
        //保存压缩后的Bitmap
        LogUtils.d("压缩前图片大小==" + getAllocatedBytes(bitmap) / 1024);

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Quality used for each retry. The first encode uses 50, and the first retry uses 40.
        int quality = 50;
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
        // Each retry lowers the quality by 10, so the attempts go 40, 30, 20 and so on until the
        // JPEG is at most 100 KB (integer division by 1024) or the quality is 0. The stream is
        // reset first so only the newest encode is kept.
        while (outputStream.toByteArray().length / 1024 > 100 && quality > 0) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
            quality -= 10;//每次都减少10
            //第一个参数 ：图片格式 ，第二个参数： 图片质量，100为最高，0为最差  ，第三个参数：保存压缩后的数据的流
            outputStream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            LogUtils.d("压缩字节流大小==" + outputStream.toByteArray().length / 1024);
        }
        Date date = new Date(System.currentTimeMillis());
        // File names have one-second resolution, so two saves within the same second map to the
        // same file.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        // App-specific external pictures directory; writing here needs no storage permission on
        // API 19 and above.
        File file = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!file.exists()) {
            file.mkdir();
        }
        File compressedFile = new File(file, simpleDateFormat.format(date) + ".jpg");
        if (!compressedFile.exists()) {
            compressedFile.createNewFile();
        }
        FileOutputStream fileOutputStream = null;
        //将截取的图保存至本地
        try {
            fileOutputStream = new FileOutputStream(compressedFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        }

        try {
            // The bytes written are the last encoding produced by the loop above; a failed write
            // reaches the caller, which keeps the activity open.
            fileOutputStream.write(outputStream.toByteArray());
            fileOutputStream.flush();
        } finally {
            fileOutputStream.close();
        }

        LogUtils.d("压缩后图片大小==" + compressedFile.length() / 1024);
        return compressedFile.getAbsolutePath();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == cancelButton.getId()) {
            finish();
        } else if (v.getId() == cropButton.getId()) {
            Bitmap cropBitmap = cropImage.getCroppedImage();
            try {
                // On success the saved path is returned under "path" with result code 1000. On an
                // IOException the activity stays open.
                String compressedBitmapPath = saveCompressedBitmap(cropBitmap);
                Intent intent = new Intent();
                intent.putExtra("path", compressedBitmapPath);
                setResult(1000, intent);
                finish();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtils.getLayoutID("tling_sdk_dialog_crop", this));
        imagePath = getIntent().getStringExtra("path");
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        cropImage = findViewById(ResourcesUtils.getID("tr_img", this));
        cancelButton = findViewById(ResourcesUtils.getID("tr_cancel", this));
        cropButton = findViewById(ResourcesUtils.getID("tr_crop", this));

        // From API 26 the image is read through the content URI stored in ImagePickerUtils rather
        // than the "path" extra. Any failure leaves the crop view empty.
        int osVersion = Build.VERSION.SDK_INT;
        LogUtils.d("Build.VERSION.SDK_INT ==" + osVersion);
        if (osVersion >= Build.VERSION_CODES.O) {
            try {
                LogUtils.d("PhotoUtils.uriImage ==" + ImagePickerUtils.imageUri.toString());
                Bitmap bitmap = loadBitmapFromUri(ImagePickerUtils.imageUri);
                cropImage.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Bitmap bitmap = loadBitmapFromPath(imagePath);
            cropImage.setImageBitmap(bitmap);
        }
        cancelButton.setOnClickListener(this);
        cropButton.setOnClickListener(this);
    }
}
