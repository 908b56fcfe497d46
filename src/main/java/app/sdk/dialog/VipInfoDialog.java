/*
 * Collects a role's contact details and hands them to VipActions.uploadVipInfo: a contact style
 * picked from a popup list, contact number, phone region and number, optional email, and a
 * birthday from a date picker. setUiBeforeShow connects a VipPresenterImpl to this dialog, fills
 * the option lists and builds the date picker, using views that onCreateView must already have
 * bound. onClick checks the form and asks for confirmation before uploading. The presenter answers
 * through onSubmitSuccess, which closes the form, or onFail, which shows the error, and show sizes
 * the window by screen orientation.
 */
package app.sdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.account.popup.StringListPopup;
import app.account.presenter.VipPresenterImpl;
import app.contract.VipActions;
import app.contract.VipCallback;
import app.ui.base.BaseDialog;

import com.talriria.sdk.oversea.core.common.entity.RoleData;
import com.talriria.sdk.oversea.core.common.entity.VipData;
import com.talriria.sdk.oversea.core.datepicker.DatePicker;
import com.talriria.sdk.oversea.core.datepicker.DateUtils;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.manager.AccountManager;
import com.talriria.sdk.oversea.core.utils.LogUtils;
import com.talriria.sdk.oversea.core.utils.RegexUtils;
import com.talriria.sdk.oversea.core.utils.ScreenUtils;
import com.talriria.sdk.oversea.core.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 会员信息提交对话框
 */
public class VipInfoDialog extends BaseDialog<VipInfoDialog> implements VipCallback, DatePicker.Listener {
    private TextView contactType;
    private EditText contactNum;
    private EditText phoneRegion;
    private EditText phoneNum;
    private EditText email;
    private TextView birthday;
    private Button submitButton;
    /**
     * Filled from contactStyles and regionCodes by fillOptions; contactOptions supplies the
     * contact style popup.
     */
    private ArrayList<String> contactOptions = new ArrayList<>();
    private ArrayList<String> phoneRegions = new ArrayList<>();
    /**
     * Set when a type 1 popup choice is made. Submit will not proceed while it is empty, so the
     * contact style has to be picked from the popup rather than typed.
     */
    private String contactStyle;
    private String contactValue;
    private String[] contactStyles = {"Discord", "Facebook", "WhatsApp"};
    private String[] regionCodes = {"台灣+886", "香港+852", "澳門+853", "新加坡+65", "馬來西亞+60"};
    private LinearLayout contactLayout;
    private LinearLayout phoneLayout;
    private DatePicker datePicker;
    private VipActions submitListener;
    private RoleData roleData;
    private ImageView backButton;

    /**
     * Not cancelable by touching outside, so a stray tap does not throw away a half-filled form;
     * the back button or a successful submit closes it.
     */
    public VipInfoDialog(Activity activity, RoleData roleData) {
        super(activity);
        this.roleData = roleData;
        setCanceledOnTouchOutside(false);
    }

    /**
     * Shows the options in a popup placed below the anchor, as wide as the anchor's measured width
     * and popHeight tall. A choice goes into contactStyle for type 1 and into contactValue for any
     * other type, is written into target, and closes the popup. The anchor has been measured by
     * the time a click reaches here, so the width matches its on-screen width.
     */
    private void showOptionPopup(final LinearLayout anchorLayout, final TextView target, int popHeight, final int type, ArrayList<String> options) {
        LogUtils.d("getAccountList accountList -->" + AccountManager.getInstance().getAccountList());
        final StringListPopup popup = new StringListPopup(mContext, ResourcesUtils.getLayoutID("tling_sdk_pop_account_list", mContext), anchorLayout.getMeasuredWidth(), popHeight, options);
        popup.setListener(new StringListPopup.StringSelectListener() {
            @Override
            public void onStringChosen(String string) {
                if (type == 1) {
                    contactStyle = string;
                } else {
                    contactValue = string;
                }
                target.setText(string);
                popup.dismiss();
            }
        });
        popup.showBelow(anchorLayout);
    }

    /**
     * Appends rather than replaces, so the lists gain a second copy of every entry each time this
     * runs again.
     */
    private void fillOptions() {
        for (String t : contactStyles) {
            contactOptions.add(t);
        }
        for (String t : regionCodes) {
            phoneRegions.add(t);
        }
    }

    private void initDatePicker() {
        // The picker's range runs from this fixed start date to the current time, so no future
        // date can be chosen as a birthday.
        long beginTimestamp = DateUtils.parseDate("1970-01-02", false);
        long endTimestamp = System.currentTimeMillis();
        // 通过时间戳初始化日期，毫秒级别
        datePicker = new DatePicker(mActivity, this, beginTimestamp, endTimestamp);
        datePicker.setCancelable(false);
        datePicker.setShowTime(false);// 不显示时和分
        datePicker.setScrollLoop(false);
        datePicker.setShowAnim(false);
    }

    @Override
    public void onSubmitSuccess() {
        ToastUtils.showShort(ResourcesUtils.getString("tling_sdk_commit_success", mContext));
        dismiss();
    }

    @Override
    public void onDateSelected(long timestamp) {
        // This formatted text is what onClick later sends as the birthday, so the upload carries
        // this string rather than the timestamp.
        birthday.setText(DateUtils.formatDate(timestamp, false));
        birthday.setTextColor(ResourcesUtils.getColor("tling_sdk_color_black_bg", mContext));
    }

    @Override
    public void onVipLoaded(VipData vipBean) {

    }

    public void setSubmitListener(VipActions submitListener) {
        this.submitListener = submitListener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == submitButton.getId()) {
            // Checks run in a fixed order and stop at the first failure, each with its own toast:
            // contact number, phone number, contact style, then region code.
            if (TextUtils.isEmpty(contactNum.getText().toString())) {
                ToastUtils.showShort(ResourcesUtils.getString("tling_sdk_contact_number_empty", mContext));
            } else if (TextUtils.isEmpty(phoneNum.getText().toString())) {
                ToastUtils.showShort(ResourcesUtils.getString("tling_sdk_phone_empty", mContext));
            } else if (TextUtils.isEmpty(contactStyle)) {
                ToastUtils.showShort(ResourcesUtils.getString("tling_sdk_contact_stye_empty", mContext));
            } else if (TextUtils.isEmpty(phoneRegion.getText().toString())) {
                ToastUtils.showShort(ResourcesUtils.getString("tling_sdk_country_code_empty", mContext));
            } else if (TextUtils.isEmpty(email.getText().toString()) || RegexUtils.isEmail(email.getText().toString())) {
                new AlertDialog.Builder(mContext).setMessage(ResourcesUtils.getString("tling_sdk_sure_submit", mContext))
                        .setNegativeButton(ResourcesUtils.getString("tling_sdk_cancel", mContext), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton(ResourcesUtils.getString("tling_sdk_determine", mContext), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Strips every plus sign, so a region entered as +886 is sent as 886.
                        String code = phoneRegion.getText().toString().contains("+") ?
                                phoneRegion.getText().toString().replace("+", "") :
                                phoneRegion.getText().toString();

                        // Only the confirmation dialog closes here. This form stays open until the
                        // presenter calls onSubmitSuccess, and after onFail it remains for another
                        // try.
                        submitListener.uploadVipInfo(roleData, phoneNum.getText().toString(),
                                email.getText().toString(),
                                code,
                                contactStyle,
                                contactNum.getText().toString(),
                                birthday.getText().toString());
                        dialog.dismiss();
                    }
                }).create().show();

            } else {
                ToastUtils.showShort(ResourcesUtils.getString("tling_sdk_input_right_email", mContext));
            }
        } else if (v.getId() == contactLayout.getId()) {
            // Opens the contact style popup with a height of 300 and type 1, so the choice is
            // stored in contactStyle.
            showOptionPopup(contactLayout, contactType, 300, 1, contactOptions);
        } else if (v.getId() == phoneLayout.getId()) {

        } else if (v.getId() == birthday.getId()) {
            // Opens the picker preset to today's date, formatted the same way onDateSelected
            // formats its result.
            datePicker.show(DateUtils.formatDate(System.currentTimeMillis(), false));

        } else if (v.getId() == backButton.getId()) {
            dismiss();
        }
    }

    @Override
    public void onFail(String error) {
        showShortToast(error);
    }

    @Override
    public void setUiBeforeShow() {
        // The presenter is built with this dialog as its VipCallback, so its results come back
        // through onSubmitSuccess and onFail.
        setSubmitListener(new VipPresenterImpl(this));
        // These listeners use fields bound in onCreateView, so that method must have run before
        // this one.
        submitButton.setOnClickListener(this);
        contactLayout.setOnClickListener(this);
        birthday.setOnClickListener(this);
        backButton.setOnClickListener(this);
        fillOptions();
        initDatePicker();
    }

    @Override
    public View onCreateView() {
        // Layout and view ids are looked up by resource name through ResourcesUtils, so these
        // strings must match the names used in the layout resource.
        View view = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("tling_sdk_dialog_vip_info_bg", mContext), null);
        contactType = view.findViewById(ResourcesUtils.getID("contact_type", mContext));
        ImageView contactPull = view.findViewById(ResourcesUtils.getID("contact_pull", mContext));
        contactNum = view.findViewById(ResourcesUtils.getID("contact_num", mContext));
        phoneRegion = view.findViewById(ResourcesUtils.getID("phone_region", mContext));
        ImageView phonePull = view.findViewById(ResourcesUtils.getID("phone_pull", mContext));
        phoneNum = view.findViewById(ResourcesUtils.getID("phone_num", mContext));
        email = view.findViewById(ResourcesUtils.getID("email", mContext));
        birthday = view.findViewById(ResourcesUtils.getID("birthday", mContext));
        submitButton = view.findViewById(ResourcesUtils.getID("submit", mContext));
        contactLayout = view.findViewById(ResourcesUtils.getID("contact_layout", mContext));
        phoneLayout = view.findViewById(ResourcesUtils.getID("phone_layout", mContext));
        backButton = view.findViewById(ResourcesUtils.getID("back", mContext));
        return view;
    }

    @Override
    public void show() {
        // The size is set after super.show() and written back with setAttributes so that it
        // applies to the window now showing. Portrait uses 90% of screen width and 60% of height,
        // landscape 80% and 90%; a 1080 by 2340 portrait screen gives 972 by 1404.
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();

        int orientationValue = mActivity.getResources().getConfiguration().orientation;
        if (Configuration.ORIENTATION_PORTRAIT == orientationValue) {
            // 竖屏
            params.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.9f);
            params.height = (int) (ScreenUtils.getScreenHeight(mContext) * 0.6f);

        } else {
            // 横屏
            params.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.8f);
            params.height = (int) (ScreenUtils.getScreenHeight(mContext) * 0.9f);
        }
        LogUtils.d("layoutParams.width -->" + params.width);
        LogUtils.d("layoutParams.height -->" + params.height);
        getWindow().setAttributes(params);
    }
}
