/*
 * Edits the logged-in user's profile. onCreate registers for EventBus and creates the presenter;
 * onCreateView binds the form and calls setupViews, which builds the birthday picker and prefills
 * the fields from a UserData argument. Area, phone area code and communication type are picked in
 * UserInfoListFragment, and each choice comes back as a ListDataEvent to onItemClickEvent, while
 * the birthday comes from the picker through onTimeSelected. Pressing update collects the form
 * into a map for the presenter. onChangeSuccess posts a WelcomeEvent with the new name and closes
 * the page, while onChangeFail only shows the message.
 */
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

import com.talriria.sdk.oversea.core.common.entity.LoginData;
import com.talriria.sdk.oversea.core.common.entity.UserData;
import com.talriria.sdk.oversea.core.datepicker.CustomDatePicker;
import com.talriria.sdk.oversea.core.datepicker.DateFormatUtils;
import com.talriria.sdk.oversea.core.floatwindow.event.ListDataEvent;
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
     * Argument key under which the caller stores a serializable UserData to prefill the form.
     */
    public static String userInfoKey = "userInfo";
    private TextView accountView, birthdayView, locationView, phoneView, messageTypeView;
    private EditText nameInput, cityInput, phoneInput, messageIdInput, facebookNameInput;
    private ImageView manImage, womanImage;
    private Button updateButton;
    private UserInfoChangeActions presenter;
    /**
     * Starts false; fillUserInfo sets it from the UserData gender, and update sends "2" when true
     * and "1" when false.
     */
    private boolean isFemale = false;
    /**
     * Stays null until a date is picked or a stored birthday is loaded; fillUserInfo prefers it
     * over the stored value when the view is rebuilt.
     */
    private String selectedBirthday;
    /**
     * Start from the stored UserData in fillUserInfo and change with list selections.
     */
    private String area = "", areaCode = "", communicationType = "";
    /**
     * Held so that list selections can write back into it; onItemClickEvent also uses it as its
     * gate.
     */
    private UserData userData;
    /**
     * Built once per view in initDatePicker; onTimeSelected receives its result.
     */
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
        // The earliest selectable date is 1970-01-02. The latest is fixed when the picker is
        // built, so it does not move forward while the page stays open.
        long beginTimestamp = DateFormatUtils.parseDate("1970-01-02", false); // 从1970-01-02到当前时间
        long endTimestamp = System.currentTimeMillis();

        // 时间选择器
        datePicker = new CustomDatePicker(getActivity(), this, beginTimestamp, endTimestamp);
        // Together with the next line, the picker cannot be dismissed with back or by tapping
        // outside; it closes only through its own controls.
        datePicker.setCancelable(false);
        datePicker.setCanceledOnTouchOutside(false);
        // Date only, with no time columns, and the wheels stop at their ends instead of wrapping
        // round.
        datePicker.setShowTime(false);
        datePicker.setScrollLoop(false);

    }

    private void setupViews() {
        initDatePicker();
        // Shows today's date as a default; fillUserInfo runs next and overwrites it whenever a
        // UserData argument exists.
        birthdayView.setText(DateFormatUtils.formatDate(System.currentTimeMillis(), false));

        fillUserInfo();
    }

    /**
     * 填写现有账号信息
     */
    private void fillUserInfo() {
        Bundle bundle = getArguments();
        // Requires the fragment to have arguments. A bundle without userInfoKey leaves the form as
        // the layout and setupViews set it.
        userData = (UserData) bundle.getSerializable(userInfoKey);
        if (userData != null) {
            LoginData loginData = AccountManager.getInstance().getLoginData();
            // The account from the active login takes priority over the one in the passed
            // UserData.
            if (!TextUtils.isEmpty(loginData.getAccount())) {
                accountView.setText(loginData.getAccount());
            } else {
                accountView.setText(userData.getAccount());
            }
            // A date picked before the view was rebuilt wins over the stored one. With neither, a
            // prompt is shown while selectedBirthday stays null, so update then sends an empty
            // birthday.
            if (!TextUtils.isEmpty(selectedBirthday)) {
                birthdayView.setText(selectedBirthday);
            } else if (!TextUtils.isEmpty(userData.getBirthday())) {
                birthdayView.setText(userData.getBirthday());
                selectedBirthday = userData.getBirthday();
            } else {
                birthdayView.setText(ResourcesUtils.getString("tling_sdk_please_choose", getActivity()));
            }
            // An empty area, area code or communication type keeps the layout's label and leaves
            // the matching field as an empty string.
            if (!TextUtils.isEmpty(userData.getArea())) {
                locationView.setText(userData.getArea());
                area = userData.getArea();
            }
            if (!TextUtils.isEmpty(userData.getCrea_num())) {
                phoneView.setText(userData.getCrea_num());
                areaCode = userData.getCrea_num();
            }
            if (!TextUtils.isEmpty(userData.getCommunication_type())) {
                messageTypeView.setText(userData.getCommunication_type());
                communicationType = userData.getCommunication_type();
            }
            nameInput.setText(userData.getName());
            messageIdInput.setText(userData.getEmail());
            cityInput.setText(userData.getAddress());
            phoneInput.setText(userData.getTel());
            facebookNameInput.setText(userData.getThird_name());

            // Gender "1" checks the man image. Any other value, including "2", empty or null,
            // checks the woman image and sets isFemale.
            if ("1".equals(userData.getGender())) {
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

    @Override
    public void onChangeSuccess() {
        // The message is set before the dialog is hidden. The new name is then broadcast so
        // WelcomeFragment can refresh its greeting before this page closes.
        setDialogMessage(ResourcesUtils.getString("tling_sdk_change_success", getActivity()));
        hideSmileDialog();
        //更新用户名称
        EventBus.getDefault().post(new WelcomeEvent(nameInput.getText().toString()));
        goBack();
    }

    @Override
    public void onTimeSelected(long time) {
        // The displayed text and the value sent on update use the same date-only formatting, so
        // they match.
        birthdayView.setText(DateFormatUtils.formatDate(time, false));
        selectedBirthday = DateFormatUtils.formatDate(time, false);
    }

    public void setPresenter(UserInfoChangeActions presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onChangeFail(String message) {
        // The form stays open with its input, so the user can retry.
        setDialogMessage(message);
        hideSmileDialog();
    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        if (v.getId() == birthdayView.getId()) {
            // The picker opens on today's date each time, not on the current selection.
            datePicker.show(DateFormatUtils.formatDate(System.currentTimeMillis(), false));


        } else if (v.getId() == locationView.getId()) {
            bundle = new Bundle();
            // The selection comes back through ListDataEvent, handled in onItemClickEvent.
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
            // Tapping the gender that is already selected does nothing; only a switch swaps the
            // two images and flips isFemale.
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
            // Keys are the field names the presenter sends. Area, area code and communication type
            // come from the fields, never from the on-screen labels.
            HashMap<String, String> params = new HashMap<>();
            params.put("act", accountView.getText().toString()); //登录账号
            params.put("name", nameInput.getText().toString()); //名字
            params.put("gender", isFemale ? "2" : "1");     //性别
            // The loading dialog is shown before the request is built; both presenter callbacks
            // hide it again.
            showSmileDialog();
            setDialogMessage(ResourcesUtils.getString("tling_sdk_update", getActivity()));
            params.put("address", cityInput.getText().toString());           //地址
            // Sends the picked or stored birthday, empty when there is neither.
            params.put("birthday", selectedBirthday == null ? "" : selectedBirthday); //生日
            params.put("tel", phoneInput.getText().toString());              //电话
            params.put("third_name", facebookNameInput.getText().toString());  //FB
            params.put("email", messageIdInput.getText().toString());        //Email

            // These are empty strings when nothing was stored or picked, which is always the case
            // when no UserData was passed.
            params.put("area", area);        //位置
            params.put("crea_num", areaCode);        //手机区号
            params.put("communication_type", communicationType);        //通讯类型

            // The result comes back through onChangeSuccess or onChangeFail.
            presenter.changeUserInfo(params);
        }
    }

    /**
     * Registers for ListDataEvent here and unregisters in onDestroy, so events arriving while the
     * view is gone still update the fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // The presenter reports back to this fragment, which implements UserInfoChangeCallback.
        setPresenter(new UserInfoPresenterImpl(getActivity(), this));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourcesUtils.getLayoutID("tling_sdk_fragment_user_info", getActivity()), null);
        accountView = rootView.findViewById(ResourcesUtils.getID("tr_info_account", getActivity()));
        nameInput = rootView.findViewById(ResourcesUtils.getID("tr_info_name", getActivity()));
        manImage = rootView.findViewById(ResourcesUtils.getID("tr_info_man", getActivity()));
        womanImage = rootView.findViewById(ResourcesUtils.getID("tr_info_woman", getActivity()));
        birthdayView = rootView.findViewById(ResourcesUtils.getID("tr_info_birthday", getActivity()));
        locationView = rootView.findViewById(ResourcesUtils.getID("tr_info_location", getActivity()));
        cityInput = rootView.findViewById(ResourcesUtils.getID("tr_info_city", getActivity()));
        phoneView = rootView.findViewById(ResourcesUtils.getID("tr_info_move_phone", getActivity()));
        phoneInput = rootView.findViewById(ResourcesUtils.getID("tr_info_input_phone", getActivity()));
        facebookNameInput = rootView.findViewById(ResourcesUtils.getID("tr_info_facebook_name", getActivity()));
        messageTypeView = rootView.findViewById(ResourcesUtils.getID("tr_info_message_type", getActivity()));
        messageIdInput = rootView.findViewById(ResourcesUtils.getID("tr_info_message_id", getActivity()));
        updateButton = rootView.findViewById(ResourcesUtils.getID("tr_info_update", getActivity()));
        manImage.setOnClickListener(this);
        womanImage.setOnClickListener(this);
        birthdayView.setOnClickListener(this);
        locationView.setOnClickListener(this);
        phoneView.setOnClickListener(this);
        messageTypeView.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        // Runs only after every view is found and every listener is set, because fillUserInfo
        // writes into these views.
        setupViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemClickEvent(ListDataEvent event) {
        // Selections are ignored when no UserData was passed in, so area, areaCode and
        // communicationType stay empty.
        if (event.getType() == UserInfoListFragment.TYPE_LOCATION) {
            if (userData != null) {
                // The choice goes into both userData and the field sent on update. The label is
                // not changed here; it shows the new value only if fillUserInfo runs again and
                // reads userData.
                userData.setArea(event.getData());
                area = event.getData();
            }


        } else if (event.getType() == UserInfoListFragment.TYPE_PHONE_AREA_CODE) {
            if (userData != null) {
                userData.setCrea_num(event.getData());
                areaCode = event.getData();
            }

        } else if (event.getType() == UserInfoListFragment.TYPE_COMMUNICATION) {
            if (userData != null) {
                userData.setCommunication_type(event.getData());
                communicationType = event.getData();
            }
        }
    }
}
