/*
 * Collects a support ticket with a title, a description, a question type from a radio group and up
 * to three screenshots, and submits it through a FeedbackActions presenter that reports back
 * through the CustomerServiceCallback methods. Tapping a picture slot runs pickImage, which
 * registers camera and album result callbacks and then opens the picker. The chosen image is
 * previewed in that slot and re-encoded by compressImage into a JPEG kept in pic1File to pic3File.
 * The submitting flag blocks repeat taps until onTicketCreated or onFail answers, and a created
 * ticket also starts message polling and closes the dialog.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.ui.base.BaseDialog;
import app.contract.CustomerServiceCallback;
import app.contract.FeedbackActions;
import app.account.presenter.FeedbackPresenterImpl;

import com.talriria.sdk.oversea.core.callback.Callback;
import com.talriria.sdk.oversea.core.callback.RequestCodeOffset;
import com.talriria.sdk.oversea.core.callback.TLCallbackManager;
import com.talriria.sdk.oversea.core.common.entity.QuestionData;
import com.talriria.sdk.oversea.core.common.entity.RoleData;
import com.talriria.sdk.oversea.core.common.entity.ServiceData;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.BaseTitleView;
import com.talriria.sdk.oversea.core.floatwindow.utils.DeviceIdStore;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseData;
import com.talriria.sdk.oversea.core.manager.AccountManager;
import com.talriria.sdk.oversea.core.manager.FloatWindowManager;
import com.talriria.sdk.oversea.core.utils.DensityUtils;
import com.talriria.sdk.oversea.core.utils.FileUtils;
import com.talriria.sdk.oversea.core.utils.ImagePickerUtils;
import com.talriria.sdk.oversea.core.utils.LogUtils;
import com.talriria.sdk.oversea.core.utils.ScreenUtils;
import com.talriria.sdk.oversea.core.utils.TaskManager;
import com.talriria.sdk.oversea.core.utils.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The dialog is both the presenter's callback and the click listener for the submit button and the
 * three picture views.
 */
class QuestionDialog extends BaseDialog<QuestionDialog> implements CustomerServiceCallback {

    private BaseTitleView titleView;
    private EditText titleInput;
    private EditText areaInput;
    private EditText nameInput;
    private EditText descInput;
    private ImageView pic1View;
    private ImageView pic2View;
    private ImageView pic3View;
    private RadioGroup typeGroup;
    private ProgressBar progressBar;
    private Button submitButton;

    /**
     * A 1-based question type sent with the ticket. onClick sets it to the checked radio button's
     * position plus one, and it keeps its last value, 1 at first, when no button is checked.
     */
    private int typeIndex = 1;
    /**
     * Compressed uploads for slots 1 to 3. Each is null until a pick succeeds, and is set back to
     * null when a later pick for the same slot has a path but compression throws.
     */
    private File pic1File;
    private File pic2File;
    private File pic3File;

    private OnCompleteListener listener;
    /**
     * True from a submit until onTicketCreated or onFail runs. While it is set, further submit
     * taps return at once.
     */
    private boolean submitting = false;
    /**
     * Created in onCreate with this dialog as its callback, and used by onClick to send the
     * ticket.
     */
    private FeedbackActions presenter;

    public QuestionDialog(Context context) {
        super(context);
    }

    /**
     * Doubles the sample size until both halved dimensions divided by it are within the request.
     * For a 4000x3000 image with 800x400, the halves are 2000 and 1500. At 1 and at 2 the width is
     * still over 800, so 4 is returned, giving 500 and 375, and the bitmap decodes at 1000x750. An
     * image already within both bounds gets 1.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (width > reqWidth || height > reqHeight) {
            int halfWidth = width / 2;
            int halfHeight = height / 2;
            while (halfWidth / inSampleSize > reqWidth
                    || halfHeight / inSampleSize > reqHeight) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Reads the DATA column of the first row for the Uri; null when there is no cursor, no such
     * column or no row. The cursor is closed in finally.
     */
    public static String getRealPath(Context context, Uri fileUrl) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            //好像是android多媒体数据库的封装接口，具体的看Android文档
            cursor = context.getContentResolver().query(fileUrl, proj, null, null, null);
            // getColumnIndex returns -1 for a missing column, and a null cursor is mapped to -1
            // first, so the short-circuit check below never touches a null cursor.
            int columnIndex = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (columnIndex < 0 || !cursor.moveToFirst()) {
                return null;
            }
            return cursor.getString(columnIndex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    /** Decodes the image at uri with opts and closes the stream it opened. */
    private Bitmap decode(Uri uri, BitmapFactory.Options opts) throws FileNotFoundException {
        // openInputStream throws FileNotFoundException when the Uri cannot be opened, and
        // compressImage passes that on to its caller.
        InputStream in = mContext.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, opts);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the image at filePath as a JPEG under app-specific external storage on API 26+, or
     * under DCIM/Camera on older versions. Returns the final file and recurses while it is too
     * large; returns null when the file cannot be written.
     */
    public File compressImage(Uri filePath, int quality) throws FileNotFoundException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int sdk = Build.VERSION.SDK_INT;
        LogUtils.d("Build.VERSION.SDK_INT -->" + sdk);
        String dirPath;
        if (sdk >= Build.VERSION_CODES.O){
            dirPath = mActivity.getExternalFilesDir("") + File.separator + "Media" + File.separator;
        }else {
            dirPath = Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "Camera" + File.separator;
        }
        File dir = new File(dirPath);
        // If the folder still cannot be made, the FileOutputStream below fails and the method
        // returns null.
        if (!dir.exists()) { // 如果路径不存在
            dir.mkdirs();// 创建文件夹
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only the image size into opts.outWidth and opts.outHeight, without
        // allocating pixels, so calculateInSampleSize can use it. The flag must be cleared before
        // the real decode, or no bitmap would come back.
        opts.inJustDecodeBounds = true;
        decode(filePath, opts);
        opts.inJustDecodeBounds = false;
        int inSampleSize = 1;
        // Any positive quality keeps full resolution. Only the last step, quality 0, is downscaled
        // by sampling toward 800 by 400.
        if (quality>0) {
            inSampleSize = 1;
        }else {
            inSampleSize = calculateInSampleSize(opts, 800, 400);
        }
        opts.inSampleSize = inSampleSize;
        Log.d("lkj","compress path -->"+filePath);
        Bitmap bitmap = decode(filePath, opts);
        // A stream that is not a decodable image gives a null bitmap, which is reported as a
        // FileNotFoundException, the same as a Uri that cannot be opened.
        if (bitmap == null) {
            throw new FileNotFoundException("not an image: " + filePath);
        }
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        File compressedFile = null;
        try {
            // The name comes from the current time in milliseconds, so each call, including each
            // recursive step, writes a new file.
            compressedFile = new File(dir, "tling_"+System.currentTimeMillis() + ".jpg");
            FileOutputStream fos = new FileOutputStream(compressedFile);
            try {
                fos.write(baos.toByteArray());
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            compressedFile.delete();
            return null;
        }

        Log.d("lkj","compressFile is finish -->"+FileUtils.getFileSize(compressedFile));

        FileUtils.getFileSize(compressedFile);
        // Anything over 300*2*1024 = 614400 bytes is re-encoded from the file just written, at
        // quality 10 lower each time (100, 90, 80, ...), until it fits or quality 0 (downscaled)
        // is done. Either way, a file at the source Uri's path is deleted if it exists.
        if (compressedFile.length()>300*2*1024 && quality > 0) {
            // The recursive call reads the file written in this step and may itself return null,
            // which is then returned here. Because its input is this step's file, the nested call
            // deletes that intermediate file, so only the last file written remains.
            compressedFile = compressImage(Uri.fromFile(compressedFile), quality-10);
            File sourceFile = new File(filePath.getPath());
            if (sourceFile.exists()) {
                sourceFile.delete();
            }
        }else {
            File sourceFile = new File(filePath.getPath());
            if (sourceFile.exists()) {
                sourceFile.delete();
            }
        }
        return compressedFile;
    }
    /**
     * index picks the slot (1 to 3) whose File field receives the result, and iv is the view that
     * shows the preview. Both callbacks capture these two values and are registered again on each
     * call.
     */
    public void pickImage(int index,ImageView iv){
        // This request code is used for the permission request and passed to showPicker. The
        // result callbacks below are registered under ImagePickerUtils' camera and album request
        // codes.
        int requestCode = RequestCodeOffset.UpLoadImg.toRequestCode();
        LogUtils.d("Build.VERSION.SDK_INT -->"+Build.VERSION.SDK_INT);
        TLCallbackManager.getInstance().registerCallbackImpl(ImagePickerUtils.cameraRequestCode, new Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                // Only a RESULT_OK camera result is handled. The captured image is read from
                // ImagePickerUtils.cameraUri, not from data.
                if (resultCode == Activity.RESULT_OK) {
                    LogUtils.d("相机uri ->" + ImagePickerUtils.cameraUri);
                    File file = null;
                    Bitmap bitmap = null;
                    String path =null;
                    // On API 26 and up, the path comes from the MediaStore DATA column and the
                    // preview bitmap from the content resolver. Older versions decode the stored
                    // camera file path directly.
                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
                        path = getRealPath(mActivity,ImagePickerUtils.cameraUri);
                        try {
                            bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), ImagePickerUtils.cameraUri);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }else {
                        path = ImagePickerUtils.cameraPath;
                        bitmap = BitmapFactory.decodeFile(path);
                    }
                    LogUtils.d("相机path ->" + path);
                    if (bitmap != null) {
                        iv.setImageBitmap(bitmap);
                    }
                    // An empty path skips compression and leaves the slot unchanged, even though
                    // the preview may already show the image.
                    if (!TextUtils.isEmpty(path)) {
                        try {
                            file = compressImage(ImagePickerUtils.cameraUri, 100);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        if (index == 1) {
                            pic1File = file;
                        } else if (index == 2) {
                            pic2File = file;
                        } else if (index == 3) {
                            pic3File = file;
                        }
                    }
                }
                return true;
            }
        });
        TLCallbackManager.getInstance().registerCallbackImpl(ImagePickerUtils.albumRequestCode, new Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                // The album result is handled whenever data is present, without checking
                // resultCode. The picked image's Uri comes from data.getData().
                if (data != null) {
                    final Uri uri = data.getData();
                    LogUtils.d("相册uri ->" + uri);
                    File file = null;
                    Bitmap bitmap = null;
                    String path =null;
                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
                        path = getRealPath(mActivity,uri);
                        try {
                            bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), uri);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }else {
                        // Older versions resolve the Uri to a file path through ImagePickerUtils
                        // and decode the bitmap from that path.
                        path = ImagePickerUtils.getPathFromUri(mActivity,uri);
                        bitmap = BitmapFactory.decodeFile(path);
                    }

                    LogUtils.d("相册path ->" + path);
                    if (bitmap != null) {
                        iv.setImageBitmap(bitmap);
                    }
                    if (!TextUtils.isEmpty(path)) {
                        try {
                            file = compressImage(uri,100);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        if (index == 1) {
                            pic1File = file;
                        } else if (index == 2) {
                            pic2File = file;
                        } else if (index == 3) {
                            pic3File = file;
                        }
                    }
                }
                    return true;
            }
        });
        // Both permissions are requested together if either one is missing. The picker is opened
        // right after in every case, without waiting for the permission result.
        if (ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            //申请Storage读取权限
            ActivityCompat.requestPermissions(
                    mActivity,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                    requestCode);
        }
        ImagePickerUtils.showPicker(mActivity, requestCode);

    }

    public void setPresenter(FeedbackActions presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onQuestion(QuestionData question) {

    }

    public void setListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAppraised() {

    }

    @Override
    public void onServices(ArrayList<ServiceData> services) {

    }

    @Override
    public void onQuestionFinished() {

    }

    @Override
    public void onTicketCreated(final String content) {
        // Like onFail, success clears the busy flag and hides the progress bar, then shows the
        // server's message.
        submitting = false;
        progressBar.setVisibility(View.GONE);
        ToastUtils.showLong(content);
        // The listener is told before polling starts and before the dialog is dismissed.
        if (listener != null) {
            listener.onComplete();
        }

        // Task id 1 polls messages. A ret of 1 shows the float ball's red dot, and any other ret
        // hides it. A ret of 10 also stops task 1, so polling ends.
        TaskManager.getInstance().startTask(1, new Runnable() {
            @Override
            public void run() {
                AccountManager.getInstance().refreshMessages(new ApiCallback() {
                    @Override
                    public void onFailure(Throwable e) {
                    }

                    @Override
                    public void onSuccess(int code, ResponseData responseData) {
                        if (responseData.getRet() == 1) {
                            FloatWindowManager.getInstance().setRedDotVisible(true);
                        } else  {
                            if (responseData.getRet() == 10){
                                TaskManager.getInstance().stopTask(1);
                            }
                            FloatWindowManager.getInstance().setRedDotVisible(false);
                        }
                    }
                });
            }
        });
        this.dismiss();
    }

    @Override
    public void onReplyFail(String content) {

    }

    @Override
    public void onReplied() {

    }

    @Override
    public void onClick(View v) {
        // Submit checks run in order: the busy flag, then a role with a nonzero sid and a role id,
        // then a non-empty title, then a non-empty description. The first check that fails shows
        // its toast and stops the submit.
        if (v.getId() == submitButton.getId()){
            if (submitting){
                return;
            }
            RoleData roleData = AccountManager.getInstance().getRoleData();
            if (roleData == null || roleData.getSid()==0 || TextUtils.isEmpty(roleData.getRoleId())){
                ToastUtils.showLong(ResourcesUtils.getString("tling_sdk_service_tip", mContext));
                return;
            }
            if (TextUtils.isEmpty(titleInput.getText().toString())){
                ToastUtils.showLong(ResourcesUtils.getString("tling_sdk_q_title_null", mContext));
                return;
            }
            if (TextUtils.isEmpty(descInput.getText().toString())){
                ToastUtils.showLong(ResourcesUtils.getString("tling_sdk_q_desc_null", mContext));
                return;
            }
            int index = 0;
            // Each child is cast to RadioButton, so the group must hold only radio buttons. With
            // the second child checked, typeIndex becomes 2, and if several were checked the last
            // one wins.
            for (index=0;index<typeGroup.getChildCount();index++){
                RadioButton button = (RadioButton) typeGroup.getChildAt(index);
                if (button.isChecked()){
                    typeIndex = index+1;
                }
            }
            // The ticket carries the current time in milliseconds as a string and the stored
            // device key id. It also carries the type as text, the role's name and area from
            // AccountManager rather than the two input fields, and three files that may be null.
            DeviceIdStore deviceIdStore = new DeviceIdStore(mActivity);
            // The flag is set before the request, so a second tap while it runs returns early.
            submitting = true;
            progressBar.setVisibility(View.VISIBLE);
            presenter.submitFeedbackWithFiles(System.currentTimeMillis()+"",deviceIdStore.getKeyId(),
                    titleInput.getText().toString(),typeIndex+"",roleData.getName(),roleData.getAreaName(),
                    descInput.getText().toString(),pic1File,pic2File,pic3File);
        }else if (v.getId() == pic1View.getId()){
            pickImage(1,pic1View);
        }else if (v.getId() == pic2View.getId()){
            pickImage(2,pic2View);
        }else if (v.getId() == pic3View.getId()){
            pickImage(3,pic3View);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter gets this dialog as its callback, so its results arrive in onTicketCreated
        // and onFail.
        setPresenter(new FeedbackPresenterImpl(mActivity, this));
    }

    @Override
    public View onCreateView() {
        // The layout and view ids are looked up by resource name through ResourcesUtils, and the
        // inflated view becomes the dialog content.
        View view = LayoutInflater.from(mContext).inflate(
                ResourcesUtils.getLayoutID( "tling_sdk_dialog_question", mContext), null);
        titleView = view.findViewById(ResourcesUtils.getID( "tr_title", mContext));
        titleInput = view.findViewById(ResourcesUtils.getID( "input_title", mContext));
        areaInput = view.findViewById(ResourcesUtils.getID( "input_area", mContext));
        nameInput = view.findViewById(ResourcesUtils.getID( "input_name", mContext));
        descInput = view.findViewById(ResourcesUtils.getID( "input_desc", mContext));
        pic1View = view.findViewById(ResourcesUtils.getID( "pic1", mContext));
        pic2View = view.findViewById(ResourcesUtils.getID( "pic2", mContext));
        pic3View = view.findViewById(ResourcesUtils.getID( "pic3", mContext));
        submitButton = view.findViewById(ResourcesUtils.getID( "submit", mContext));
        typeGroup = view.findViewById(ResourcesUtils.getID( "type_group", mContext));
        progressBar = view.findViewById(ResourcesUtils.getID( "progress", mContext));


        return view;
    }

    @Override
    public void onFail(String msg) {
        submitting = false;
        progressBar.setVisibility(View.GONE);
        ToastUtils.showLong(msg);
    }


    @Override
    public void setUiBeforeShow() {
        // With a known role, area and name are filled from it, colored and locked. Without one,
        // both fields stay editable and empty.
        titleView.setLeftShow(true);
        titleView.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestionDialog.this.dismiss();
            }
        });

        submitButton.setOnClickListener(this);

        RoleData roleData = AccountManager.getInstance().getRoleData();
        if (roleData != null) {
            areaInput.setText(roleData.getAreaName());
            nameInput.setText(roleData.getName());
            areaInput.setTextColor(ResourcesUtils.getColor("tling_sdk_color_black_bg", mContext));
            nameInput.setTextColor(ResourcesUtils.getColor("tling_sdk_color_black_bg", mContext));
            areaInput.setEnabled(false);
            nameInput.setEnabled(false);
        }else {
            areaInput.setEnabled(true);
            nameInput.setEnabled(true);
        }

        pic1View.setOnClickListener(this);
        pic2View.setOnClickListener(this);
        pic3View.setOnClickListener(this);

    }

    @Override
    public void show() {
        super.show();

        // Portrait uses 80% of the screen width and 50% of its height, so a 1080x1920 screen gives
        // 864x960 px. Landscape uses a fixed 480x260 dp converted to pixels.
        int orientation = mActivity.getResources().getConfiguration().orientation;
        int width = 0;
        int height = 0;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        if (Configuration.ORIENTATION_PORTRAIT == orientation) {
            //竖屏
            width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.8F);
            height = (int) (ScreenUtils.getScreenHeight(mContext) * 0.5F);
        }
        else {
            //横屏
            width = DensityUtils.dp2px(480.0F);
            height = DensityUtils.dp2px(260.0F);
        }
        params.width = width;
        params.height = height;
        getWindow().setAttributes(params);
    }


    /**
     * Called from onTicketCreated after a ticket is accepted, before the dialog closes.
     */
    public interface OnCompleteListener {
        void onComplete();
    }
}
