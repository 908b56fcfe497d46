/*
 * Generic BaseAdapter that draws its items in one of two styles over a single row layout. In one
 * style it shows centred text entries with one selectable entry. In the other it shows
 * StrategyItem rows with a left arrow icon and a date. getView sets text size, gravity, compound
 * drawables, colour and date visibility in both branches. setSelectedPosition and setItems change
 * state and then call notifyDataSetChanged, so the list rebinds every visible row.
 */
package app.support.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talriria.sdk.oversea.core.common.entity.StrategyItem;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class SelectableListAdapter<T> extends BaseAdapter {

    private Context context;
    private ArrayList<T> items = new ArrayList<>();
    private ItemViewHolder holder;
    /**
     * Index of the highlighted row in mode 1. It starts at 0, so the first entry is selected at
     * first. The other mode never reads it.
     */
    private int selectedPosition = 0;
    /**
     * Must match the element type. getView casts items to String in mode 1 and to StrategyItem
     * otherwise, so a mismatch throws ClassCastException while binding.
     */
    private int mode = 1;

    public SelectableListAdapter(Context context, ArrayList<T> items, int mode) {
        this.context = context;
        this.items = items;
        this.mode = mode;
    }

    public void setSelectedPosition(int index) {
        this.selectedPosition = index;
        notifyDataSetChanged();
    }

    /**
     * Replaces the list without copying it. selectedPosition is kept, so if it now lies past the
     * new list's end, no row is highlighted.
     */
    public void setItems(ArrayList<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size() == 0 ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(ResourcesUtils.getLayoutID("tling_sdk_notice_item", context), null);

            holder = new ItemViewHolder();
            holder.titleText = convertView.findViewById(ResourcesUtils.getID("title_item", context));
            holder.timeText = convertView.findViewById(ResourcesUtils.getID("time", context));
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        // mode 1: items are plain strings; any other mode: items are StrategyItem entries
        if (mode == 1) {
            holder.timeText.setVisibility(View.GONE);
            holder.titleText.setText((String) items.get(position));
            holder.titleText.setTextSize(16);
            holder.titleText.setGravity(Gravity.CENTER);
            // Clears any compound drawable so no arrow icon appears in this mode.
            holder.titleText.setCompoundDrawables(null, null, null, null);

            // setSelected in the branches below switches the view's selected state, which this
            // background drawable can use to draw the chosen row differently.
            holder.titleText.setBackground(ResourcesUtils.getDrawable("tling_sdk_list_group_select_bg", context));

            if (selectedPosition == position) {
                holder.titleText.setSelected(true);
                holder.titleText.setTextColor(ResourcesUtils.getColor("tling_sdk_color_blue_bg", context));
            } else {
                holder.titleText.setSelected(false);
                holder.titleText.setTextColor(ResourcesUtils.getColor("tling_sdk_color_black_bg", context));
            }
        } else {
            holder.timeText.setVisibility(View.VISIBLE);
            holder.titleText.setText(((StrategyItem) items.get(position)).getTitle());
            holder.titleText.setTextSize(14);
            holder.titleText.setGravity(Gravity.CENTER_VERTICAL);

            Drawable arrow = ResourcesUtils.getDrawable("tling_sdk_right_arrow", context);
            // setCompoundDrawables draws the drawable with the bounds it already has, so they are
            // set first. Here the icon gets a 32 by 32 pixel area.
            arrow.setBounds(0, 0, 32, 32);
            holder.titleText.setCompoundDrawables(arrow, null, null, null);
            holder.titleText.setTextColor(ResourcesUtils.getColor("tling_sdk_color_black_bg", context));

            // The add time is parsed with DateUtils and formatted again as four-digit year, month
            // and day joined by hyphens, using the default locale.
            String newTime = DateUtils.formatTime(DateUtils.parseTime(((StrategyItem) items.get(position)).getAddtime()),
                    new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
            // In portrait the date is hidden again, overriding the VISIBLE set above. Only
            // landscape rows show newTime.
            if(Configuration.ORIENTATION_PORTRAIT == context.getResources().getConfiguration().orientation ){
                holder.timeText.setVisibility(View.GONE);
            }else{
                holder.timeText.setText(newTime);
            }
        }
        return convertView;
    }


    public class ItemViewHolder {
        public TextView titleText;
        public TextView timeText;
    }

}
