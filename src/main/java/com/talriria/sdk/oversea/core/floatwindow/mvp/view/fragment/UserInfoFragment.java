package com.talriria.sdk.oversea.core.floatwindow.mvp.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.account.presenter.UserInfoPresenterImpl;
import app.contract.UserInfoChangeActions;
import app.contract.UserInfoChangeCallback;
import app.ui.base.BaseFragment;

import com.talriria.sdk.oversea.core.common.entity.LoginDate;
import com.talriria.sdk.oversea.core.common.entity.UserDate;
import com.talriria.sdk.oversea.core.datepicker.CustomDatePicker;
import com.talriria.sdk.oversea.core.datepicker.DateFormatUtils;
import com.talriria.sdk.oversea.core.floatwindow.event.ListDateEvent;
import com.talriria.sdk.oversea.core.floatwindow.event.WelcomeEvent;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.manager.AccountManager;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 完善用户信息页面
 */
public class UserInfoFragment extends BaseFragment implements UserInfoChangeCallback, CustomDatePicker.Callback {

    /**
     * Argument key under which the caller stores a serializable UserDate to prefill the form.
     */
    public static String userInfoKey = "userInfo";
    private TextView accountView, birthdayView, locationView, phoneView, messageTypeView;
    private EditText nameInput, cityInput, phoneInput, messageIdInput, facebookNameInput;
    private ImageView manImage, womanImage;
    private Button updateButton;
    private UserInfoChangeActions presenter;
    private boolean isFemale = false;
    private String selectedBirthday;
    /**
     * Start from the stored UserDate in fillUserInfo and change with list selections.
     */
    private String area = "", creaNum = "", communicationType = "";
    private UserDate userDate;
    private CustomDatePicker datePicker;

    public static UserInfoFragment newInstance(Bundle extras) {
        UserInfoFragment f = new UserInfoFragment();
        if (extras != null) {
            f.setArguments(extras);
        }
        return f;
    }

    /**
     * 初始化生日控件
     */
    private void initDatePicker() {
        // Earliest selectable birthday; the picker range runs from this day up to the moment the
        // picker is built.
        long beginTimestamp = DateFormatUtils.parseDate("1970-01-02", false); // 从1970-01-02到当前时间
        long endTimestamp = System.currentTimeMillis();

        // 时间选择器
        datePicker = new CustomDatePicker(getActivity(), this, beginTimestamp, endTimestamp);
        datePicker.setCancelable(false);
        datePicker.setCanceledOnTouchOutside(false);
        datePicker.setShowTime(false);
        datePicker.setScrollLoop(false);

    }

    private void setupViews() {
        initDatePicker();
        // Shows today's date as a default; fillUserInfo runs next and overwrites it whenever a
        // UserDate argument exists.
        birthdayView.setText(DateFormatUtils.formatDate(System.currentTimeMillis(), false));

        fillUserInfo();
    }

    /**
     * 填写现有账号信息
     */
    private void fillUserInfo() {
        // Arguments must be present; a null bundle throws here.
        Bundle bundle = getArguments();
        userDate = (UserDate) bundle.getSerializable(userInfoKey);
        if (userDate != null) {
            LoginDate loginDate = AccountManager.getInstance().getLoginDate();
            // The account from the active login takes priority over the one in the passed
            // UserDate.
            if (!TextUtils.isEmpty(loginDate.getAccount())) {
                accountView.setText(loginDate.getAccount());
            } else {
                accountView.setText(userDate.getAccount());
            }
            // A birthday already picked in this fragment wins over the stored one, so a recreated
            // view keeps the user's choice.
            if (!TextUtils.isEmpty(selectedBirthday)) {
                birthdayView.setText(selectedBirthday);
            } else if (!TextUtils.isEmpty(userDate.getBirthday())) {
                birthdayView.setText(userDate.getBirthday());
                selectedBirthday = userDate.getBirthday();
            } else {
                birthdayView.setText(ResourcesUtils.getString("tling_sdk_please_choose", getActivity()));
            }
            if (!TextUtils.isEmpty(userDate.getArea())) {
                locationView.setText(userDate.getArea());
                area = userDate.getArea();
            }
            if (!TextUtils.isEmpty(userDate.getCrea_num())) {
                phoneView.setText(userDate.getCrea_num());
                creaNum = userDate.getCrea_num();
            }
            if (!TextUtils.isEmpty(userDate.getCommunication_type())) {
                messageTypeView.setText(userDate.getCommunication_type());
                communicationType = userDate.getCommunication_type();
            }
            nameInput.setText(userDate.getName());
            messageIdInput.setText(userDate.getEmail());
            cityInput.setText(userDate.getAddress());
            phoneInput.setText(userDate.getTel());
            facebookNameInput.setText(userDate.getThird_name());

            // Gender "1" means male; every other value, including null or empty, is shown as
            // female.
            if ("1".equals(userDate.getGender())) {
                isFemale = false;
                manImage.setImageDrawable(ResourcesUtils.getDrawable("tling_sdk_btn_checked", getActivity()));
                womanImage.setImageDrawable(ResourcesUtils.getDrawable("tling_sdk_btn_unchecked", getActivity()));
            } else {
                isFemale = true;
                manImage.setImageDrawable(ResourcesUtils.getDrawable("tling_sdk_btn_unchecked", getActivity()));
                womanImage.setImageDrawable(ResourcesUtils.getDrawable("tling_sdk_btn_checked", getActivity()));
            }

        }
    }

    /**
     * Called once the update succeeds: shows the success text, broadcasts the new name so the
     * welcome screen can refresh it, then leaves.
     */
    @Override
    public void onChangeSuccess() {
        setDialogMessage(ResourcesUtils.getString("tling_sdk_change_success", getActivity()));
        hideSmileDialog();
        //更新用户名称
        EventBus.getDefault().post(new WelcomeEvent(nameInput.getText().toString()));
        goBack();
    }

    @Override
    public void onTimeSelected(long time) {
        // Both the label and selectedBirthday are set so a later fillUserInfo does not revert to
        // the stored birthday.
        birthdayView.setText(DateFormatUtils.formatDate(time, false));
        selectedBirthday = DateFormatUtils.formatDate(time, false);
    }

    public void setPresenter(UserInfoChangeActions presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onChangeFail(String message) {
        setDialogMessage(message);
        hideSmileDialog();
    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        // Clicks are matched by view id; ids must stay distinct across these views or an earlier
        // branch swallows the click.
        if (v.getId() == birthdayView.getId()) {
            // The picker always opens on today, not on the currently shown birthday.
            datePicker.show(DateFormatUtils.formatDate(System.currentTimeMillis(), false));


        } else if (v.getId() == locationView.getId()) {
            bundle = new Bundle();
            // The selection comes back through ListDateEvent, handled in onItemClickEvent.
            bundle.putInt(UserInfoListFragment.ARG_LIST_TYPE, UserInfoListFragment.TYPE_LOCATION);
            addFragmentWithoutAnimation(UserInfoListFragment.newInstance(bundle));

        } else if (v.getId() == phoneView.getId()) {
            bundle = new Bundle();
            bundle.putInt(UserInfoListFragment.ARG_LIST_TYPE, UserInfoListFragment.TYPE_PHONE_AREA_CODE);
            addFragmentWithoutAnimation(UserInfoListFragment.newInstance(bundle));

        } else if (v.getId() == messageTypeView.getId()) {
            bundle = new Bundle();
            bundle.putInt(UserInfoListFragment.ARG_LIST_TYPE, UserInfoListFragment.TYPE_COMMUNICATION);
            addFragmentWithoutAnimation(UserInfoListFragment.newInstance(bundle));
        } else if (v.getId() == manImage.getId()) {
            // Only switches when the state actually changes, so repeated taps do nothing.
            if (isFemale) {
                manImage.setImageDrawable(ResourcesUtils.getDrawable("tling_sdk_btn_checked", getActivity()));
                womanImage.setImageDrawable(ResourcesUtils.getDrawable("tling_sdk_btn_unchecked", getActivity()));
                isFemale = false;
            }

        } else if (v.getId() == womanImage.getId()) {
            if (!isFemale) {
                manImage.setImageDrawable(ResourcesUtils.getDrawable("tling_sdk_btn_unchecked", getActivity()));
                womanImage.setImageDrawable(ResourcesUtils.getDrawable("tling_sdk_btn_checked", getActivity()));
                isFemale = true;
            }

        } else if (v.getId() == updateButton.getId()) {
            HashMap<String, String> params = new HashMap<>();
            // Keys are the field names the presenter sends; renaming any of them changes the
            // request.
            params.put("act", accountView.getText().toString()); //登录账号
            params.put("name", nameInput.getText().toString()); //名字
            // Encodes gender as "2" for female and "1" for male, matching the value read in
            // fillUserInfo.
            params.put("gender", isFemale ? "2" : "1");     //性别
            showSmileDialog();
            setDialogMessage(ResourcesUtils.getString("tling_sdk_update", getActivity()));
            params.put("address", cityInput.getText().toString());           //地址
            // Sends the picked or stored birthday, empty when there is neither.
            params.put("birthday", selectedBirthday == null ? "" : selectedBirthday); //生日
            params.put("tel", phoneInput.getText().toString());              //电话
            params.put("third_name", facebookNameInput.getText().toString());  //FB
            params.put("email", messageIdInput.getText().toString());        //Email

            params.put("area", area);        //位置
            params.put("crea_num", creaNum);        //手机区号
            params.put("communication_type", communicationType);        //通讯类型

            presenter.changeUserInfo(params);
        }
    }

    /**
     * Registers for ListDateEvent here and unregisters in onDestroy, so events arriving while the
     * view is gone still update the fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setPresenter(new UserInfoPresenterImpl(getActivity(), this));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourcesUtils.getLayoutID("tling_sdk_fragment_user_info", getActivity()), null);
        accountView = (TextView) rootView.findViewById(ResourcesUtils.getID("tr_info_account", getActivity()));
        nameInput = (EditText) rootView.findViewById(ResourcesUtils.getID("tr_info_name", getActivity()));
        manImage = (ImageView) rootView.findViewById(ResourcesUtils.getID("tr_info_man", getActivity()));
        womanImage = (ImageView) rootView.findViewById(ResourcesUtils.getID("tr_info_woman", getActivity()));
        birthdayView = (TextView) rootView.findViewById(ResourcesUtils.getID("tr_info_birthday", getActivity()));
        locationView = (TextView) rootView.findViewById(ResourcesUtils.getID("tr_info_location", getActivity()));
        cityInput = (EditText) rootView.findViewById(ResourcesUtils.getID("tr_info_city", getActivity()));
        phoneView = (TextView) rootView.findViewById(ResourcesUtils.getID("tr_info_move_phone", getActivity()));
        phoneInput = (EditText) rootView.findViewById(ResourcesUtils.getID("tr_info_input_phone", getActivity()));
        facebookNameInput = (EditText) rootView.findViewById(ResourcesUtils.getID("tr_info_facebook_name", getActivity()));
        messageTypeView = (TextView) rootView.findViewById(ResourcesUtils.getID("tr_info_message_type", getActivity()));
        messageIdInput = (EditText) rootView.findViewById(ResourcesUtils.getID("tr_info_message_id", getActivity()));
        updateButton = (Button) rootView.findViewById(ResourcesUtils.getID("tr_info_update", getActivity()));
        manImage.setOnClickListener(this);
        womanImage.setOnClickListener(this);
        birthdayView.setOnClickListener(this);
        locationView.setOnClickListener(this);
        phoneView.setOnClickListener(this);
        messageTypeView.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        setupViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemClickEvent(ListDateEvent event) {
        // Selections are ignored when no UserDate was passed in, so area, creaNum and
        // communicationType stay empty.
        if (event.getType() == UserInfoListFragment.TYPE_LOCATION) {
            if (userDate != null) {
                userDate.setArea(event.getDate());
                area = event.getDate();
            }


        } else if (event.getType() == UserInfoListFragment.TYPE_PHONE_AREA_CODE) {
            if (userDate != null) {
                userDate.setCrea_num(event.getDate());
                creaNum = event.getDate();
            }

        } else if (event.getType() == UserInfoListFragment.TYPE_COMMUNICATION) {
            if (userDate != null) {
                userDate.setCommunication_type(event.getDate());
                communicationType = event.getDate();
            }
        }
    }
}
