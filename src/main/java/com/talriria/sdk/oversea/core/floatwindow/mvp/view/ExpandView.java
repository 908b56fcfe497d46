/*
 * Shows a two-pane picker: the left list holds one label per StrategyData group, and the right
 * list holds the StrategyItem entries of the group last chosen on the left. setData rebuilds the
 * labels, a position-keyed map of item lists and the visible item list, then reports the first
 * item. A tap on the left refills the right list from the map. A tap on the right reports the
 * group's type and the item's nid to the registered listener. The map keys, the left-list
 * positions and the indexes of dataList all line up, which is how selectedGroup finds the type.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.support.adapter.SelectableListAdapter;

import com.talriria.sdk.oversea.core.common.entity.StrategyData;
import com.talriria.sdk.oversea.core.common.entity.StrategyItem;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.LinkedList;

public class ExpandView extends LinearLayout {
    private ListView rightList;
    private ListView leftList;
    private SelectableListAdapter leftAdapter;
    private SelectableListAdapter rightAdapter;
    private ArrayList<String> groupNames = new ArrayList<>();
    private ArrayList<StrategyItem> childItems = new ArrayList<>();
    /**
     * Key k holds the items of data.get(k), matching left-list position k.
     */
    private SparseArray<LinkedList<StrategyItem>> childItemsMap = new SparseArray<>();
    /**
     * Index into dataList of the group shown on the right; it is read when a right-hand item is
     * tapped.
     */
    private int selectedGroup = 0;
    private OnStrategySelectListener selectListener;
    private Context context;
    private ArrayList<StrategyData> dataList = new ArrayList<>();

    public ExpandView(Context context) {
        super(context);
        init(context);
    }

    public ExpandView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public ExpandView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context);
    }

    /**
     * Maps type 1, 2 and 3 to their string resources; any other type gets an empty label but still
     * keeps its place in the left list.
     */
    private String getGroupName(int type){
        if (type == 1){
            return ResourcesUtils.getString("tling_sdk_game_guid", context);
        }else if (type == 2){
            return ResourcesUtils.getString("tling_sdk_game_equipment", context);
        }else if (type == 3){
            return ResourcesUtils.getString("tling_sdk_game_Event", context);
        }
        return "";
    }


    public void init(Context context) {
        this.context = context;
        setOrientation(HORIZONTAL);
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(ResourcesUtils.getLayoutID("tling_sdk_merge_list", context), this, true);
        leftList = findViewById(ResourcesUtils.getID("listView", context));
        rightList = findViewById(ResourcesUtils.getID("listView2", context));
        leftAdapter = new SelectableListAdapter(context, groupNames, 1);
        rightAdapter = new SelectableListAdapter(context, childItems, 2);

        leftList.setAdapter(leftAdapter);
        rightList.setAdapter(rightAdapter);

        leftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                selectedGroup = position;
                leftAdapter.setSelectedPosition(position);
                // Refills childItems with the group's elements; the map's own list is left
                // untouched, so later clears of childItems do not empty it. Switching groups
                // reports nothing to the listener.
                childItems.clear();
                childItems.addAll(childItemsMap.get(position));
                rightAdapter.setSelectedPosition(0);
            }
        });

        rightList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                LogUtils.d("position -->" + position + "childAdapter.size -->" + rightAdapter.getCount());
                rightAdapter.setSelectedPosition(position);
                if (selectListener != null) {
                    // The type comes from the group picked on the left; for example, selectedGroup
                    // 1 with data types [1, 3] reports type 3. resetView is false here, unlike in
                    // setData.
                    selectListener.onSelected(dataList.get(selectedGroup).getType(), childItems.get(position).getNid(), false);
                }
            }
        });

    }

    /**
     * Replaces the groups and items of an earlier call and selects the first group again. The
     * caller's list is kept as dataList, not copied.
     */
    public void setData(ArrayList<StrategyData> data){
        groupNames.clear();
        childItems.clear();
        childItemsMap.clear();
        selectedGroup = 0;
        leftAdapter.setSelectedPosition(0);
        this.dataList = data;
        // Worked case: two groups with types 1 and 3, holding items [a, b] and [], give labels
        // from "tling_sdk_game_guid" and "tling_sdk_game_Event", the map {0: [a, b], 1: []} and
        // right-hand items [a, b].
        for(int i = 0;i<data.size();i++){
            groupNames.add(getGroupName(data.get(i).getType()));
        }

        for (int k = 0;k<groupNames.size();k++){
            LinkedList<StrategyItem> childList = new LinkedList<>();
            for(int i = 0;i<data.get(k).getLists().size();i++){
                childList.add(data.get(k).getLists().get(i));
            }
            childItemsMap.put(k,childList);
        }

        // Guards an empty data list, where the map has no key 0.
        if(childItemsMap.size() > 0){
            childItems.addAll(childItemsMap.get(0));
        }

        leftAdapter.setItems(groupNames);
        rightAdapter.setItems(childItems);
        if (selectListener != null && !childItems.isEmpty()) {
            // Reports the first item of the first group with resetView true; an empty data list,
            // or an empty first group, reports nothing.
            selectListener.onSelected(data.get(0).getType(), childItemsMap.get(0).get(0).getNid(), true);
        }
    }

    public void setOnItemClickListener(OnStrategySelectListener listener) {
        this.selectListener = listener;
    }

    public interface OnStrategySelectListener {
        void onSelected(int type,int nid,boolean resetView);
    }
}
