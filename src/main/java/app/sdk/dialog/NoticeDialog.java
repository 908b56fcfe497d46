/*
 * Shows a supplied image in a dialog with a close icon, and opens the given link in a viewing
 * activity when the image is tapped. The constructor keeps the bitmap, link and context, and casts
 * the context to Activity, so it must be given an Activity. onCreate builds the view first and
 * then binds the clicks, because the click binding uses the image views that createContentView
 * finds. show sizes the window from the screen size and the bitmap's aspect ratio.
 */
package app.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.utils.LogUtils;
import com.talriria.sdk.oversea.core.utils.ScreenUtils;

public class NoticeDialog extends Dialog {
    private Context context;
    private Activity activity;
    private ImageView contentImage;
    private ImageView cancelImage;

    private Bitmap bitmap;
    private String url;


    public NoticeDialog(Context context, Bitmap bitmap, String url) {
        super(context, ResourcesUtils.getStyleID("tling_sdk_activity_dialog_theme", context));
        this.bitmap = bitmap;
        this.url = url;
        this.context = context;
        // Throws ClassCastException if the context is not an Activity. The activity is used later
        // to start the link intent and to read the orientation.
        activity = (Activity) context;
    }

    public View createContentView() {
        View view = LayoutInflater.from(context).inflate(ResourcesUtils.getLayoutID("tling_sdk_activity_notice_dialog", context), null);

        cancelImage = view
                .findViewById(ResourcesUtils.getID("cancel", context));
        contentImage = view
                .findViewById(ResourcesUtils.getID("content", context));
        contentImage.setImageBitmap(bitmap);
        return view;
    }

    public void bindClickListeners() {
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoticeDialog.this.dismiss();
            }
        });
        contentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Besides an empty string, the literal text null is also treated as no link, and
                // in that case the image tap does nothing.
                if (!TextUtils.isEmpty(url) && !"null".equals(url)) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri contentUrl = Uri.parse(url);
                    intent.setData(contentUrl);
                    // Started for a result with request code 1234, so any result is delivered to
                    // the hosting activity's onActivityResult.
                    activity.startActivityForResult(intent, 1234);
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(createContentView());
        bindClickListeners();
    }

    @Override
    public void show() {
        super.show();
        LogUtils.d("mBitmap.getWidth() -->" + bitmap.getWidth());
        LogUtils.d("mBitmap.getHeight() -->" + bitmap.getHeight());
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        int orientation = activity.getResources().getConfiguration().orientation;
        //取得图片宽高比
        float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
        // For example, in portrait on a 1080 px wide screen with a 600 by 800 bitmap, the width is
        // 972, the ratio 0.75 and the height 1296. In landscape the width is based on 90% of the
        // screen height instead.
        if (Configuration.ORIENTATION_PORTRAIT == orientation) {
            //竖屏
            layoutParams.width = (int) (ScreenUtils.getScreenWidth(context) * 0.9f);
            layoutParams.height = (int) (layoutParams.width / ratio);
        } else {
            layoutParams.width = (int) (ScreenUtils.getScreenHeight(context) * 0.9f);
            layoutParams.height = (int) (layoutParams.width / ratio);
        }
        LogUtils.d("layoutParams.width -->" + layoutParams.width);
        LogUtils.d("layoutParams.height -->" + layoutParams.height);
        getWindow().setAttributes(layoutParams);
    }
}
