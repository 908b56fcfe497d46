/*
 * Feeds a ListView of TRListData rows, each showing a left text and a right text from one inflated
 * row layout. The type given at construction decides in getView which entity fields fill the two
 * texts. Row views are reused through a holder kept as the row view's tag.
 */
package app.support.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talriria.sdk.oversea.core.common.entity.TRListData;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.fragment.UserInfoListFragment;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;

import java.util.ArrayList;

public class DataListAdapter extends BaseAdapter {
    private Context context;
    /**
     * The constructor replaces this with the caller's list itself, so later changes to that list
     * show up in getCount and getView without a copy.
     */
    private ArrayList<TRListData> items = new ArrayList<TRListData>();
    /**
     * Points at the holder of the row bound most recently. getView reassigns it on every call, so
     * it carries no state from one row to the next.
     */
    private DataViewHolder holder;
    /**
     * Compared with UserInfoListFragment's list-type constants. A value that matches none of them
     * leaves both texts of a reused row unchanged.
     */
    private int type;

    public DataListAdapter(Context context, int type, ArrayList<TRListData> items) {
        this.context = context;
        this.type = type;
        this.items = items;
    }

    @Override
    public TRListData getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot, not a particular entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with a null parent, so the row root's XML layout params are not applied.
            convertView = LayoutInflater.from(this.context).inflate(ResourcesUtils.getLayoutID("tling_sdk_list_date",context), null);
            holder = new DataViewHolder();
            LinearLayout rowLayout = convertView.findViewById(ResourcesUtils.getID("tr_list_date",context));
            holder.countryText = convertView.findViewById(ResourcesUtils.getID("tr_date_left",context));
            holder.numberText = convertView.findViewById(ResourcesUtils.getID("tr_date_right",context));
            // Keeping the holder as the tag lets recycled rows skip the findViewById lookups in
            // the else branch.
            convertView.setTag(holder);
        } else {
            holder = (DataViewHolder) convertView.getTag();
        }
        // only the phone area code list shows a value in the right column
        if (type == UserInfoListFragment.TYPE_LOCATION){
            holder.countryText.setText(items.get(position).getCountry());
            holder.numberText.setText("");
        }else if (type == UserInfoListFragment.TYPE_PHONE_AREA_CODE){
            holder.countryText.setText(items.get(position).getCountry());
            // Appending "" makes a String whatever getNumber returns, so setText shows the value
            // as text instead of taking an int as a string resource id.
            holder.numberText.setText(items.get(position).getNumber()+"");
        }else if (type == UserInfoListFragment.TYPE_COMMUNICATION){
            holder.countryText.setText(items.get(position).getCommunication());
            holder.numberText.setText("");
        }

        return convertView;
    }
    class DataViewHolder {
        public TextView countryText;
        public TextView numberText;
    }
}
