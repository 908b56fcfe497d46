/*
 * Shows a picker list for a location, a phone area code or a contact method, chosen by the
 * ARG_LIST_TYPE argument. loadItems fills the items list from LocationData, sets the title and
 * gives the same list to DataListAdapter, so a click position indexes items directly. A click
 * posts a ListDataEvent on the default EventBus with the chosen value and the list type, so the
 * subscriber can tell the three pickers apart. It then leaves the screen.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.base.BaseFragment;
import app.support.adapter.DataListAdapter;

import com.talriria.sdk.oversea.core.common.entity.LocationData;
import com.talriria.sdk.oversea.core.common.entity.TRListData;
import com.talriria.sdk.oversea.core.common.entity.TRLocationData;
import com.talriria.sdk.oversea.core.floatwindow.event.ListDataEvent;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class UserInfoListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    public static int TYPE_LOCATION = 1;
    public static int TYPE_PHONE_AREA_CODE = 2;
    public static int TYPE_COMMUNICATION = 3;
    public static String ARG_LIST_TYPE = "listType";
    private TextView titleText;
    private ListView listView;
    /**
     * Filled by loadItems in adapter order and indexed by click position in onItemClick.
     */
    private ArrayList<TRListData> items = new ArrayList<>();
    private DataListAdapter adapter;
    private int listType;

    public static UserInfoListFragment newInstance(Bundle bundle) {
        UserInfoListFragment fragment = new UserInfoListFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourcesUtils.getLayoutID("tling_sdk_fragment_user_info_list", getActivity()), null);
        titleText = rootView.findViewById(ResourcesUtils.getID("tr_info_title", getActivity()));
        listView = rootView.findViewById(ResourcesUtils.getID("tr_info_list", getActivity()));
        loadItems();
        return rootView;
    }

    private void loadItems() {
        Bundle arguments = getArguments();
        // Defaults to 0 when absent, which matches none of the types: the list stays empty and the
        // title keeps its inflated text.
        listType = arguments.getInt(ARG_LIST_TYPE, 0);
        if (listType == TYPE_LOCATION) {
            titleText.setText(ResourcesUtils.getString("tling_sdk_choose_location", getActivity()));
            for (TRLocationData location : LocationData.getLocationData()) {
                items.add(new TRListData(location.getChName(), location.getAreaCode(), ""));
            }
        } else if (listType == TYPE_PHONE_AREA_CODE) {
            titleText.setText(ResourcesUtils.getString("tling_sdk_phone_area_code", getActivity()));
            // The area-code list is built from the same location data as the location list; only
            // the title and the value posted on click differ.
            for (TRLocationData location : LocationData.getLocationData()) {
                items.add(new TRListData(location.getChName(), location.getAreaCode(), ""));
            }
        } else if (listType == TYPE_COMMUNICATION) {
            titleText.setText(ResourcesUtils.getString("tling_sdk_communication_way", getActivity()));
            for (TRLocationData location : LocationData.getCommunication()) {
                // Contact entries carry only the communication text, with an empty name and a 0
                // number.
                items.add(new TRListData("", 0, location.getCommunication()));
            }

        }
        // The adapter receives listType along with the list.
        adapter = new DataListAdapter(getActivity(), listType,items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (listType == TYPE_LOCATION) {
            // Location picks post the item's getCountry value.
            EventBus.getDefault().post(new ListDataEvent(items.get(position).getCountry(),listType));
        }else if (listType == TYPE_PHONE_AREA_CODE) {
            // The number is turned into a String by concatenation, so 44 is posted as "44".
            EventBus.getDefault().post(new ListDataEvent(items.get(position).getNumber()+"",listType));
        }else if (listType == TYPE_COMMUNICATION) {
            EventBus.getDefault().post(new ListDataEvent(items.get(position).getCommunication(),listType));
        }
        // goBack runs after every click, including for an unknown type that posts nothing.
        goBack();
    }
}
