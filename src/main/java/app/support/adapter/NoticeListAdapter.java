/*
 * Backs a ListView of notice titles with one highlighted row. setSelectedIndex stores the index
 * and calls notifyDataSetChanged, which makes the list run getView again. getView then swaps the
 * background and text colours, so the selected row is drawn inverted from the others. Each title
 * goes through URLDecoder every time it is bound.
 */
package app.support.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talriria.sdk.oversea.core.common.entity.NoticeData;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class NoticeListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts at 0, so the first notice is highlighted before any selection is made. An index
     * outside 0 to count-1 matches no row and highlights nothing.
     */
    private int selectedIndex = 0;
    private ArrayList<NoticeData> items = new ArrayList<NoticeData>();
    private NoticeViewHolder holder;

    public NoticeListAdapter(Context context, ArrayList<NoticeData> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public NoticeData getItem(int position) {
        return items.get(position);
    }

    /**
     * The index is not checked against the list size. getView only compares it for equality with
     * each position.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(ResourcesUtils.getLayoutID("tling_sdk_notice_item",context), null);

            holder = new NoticeViewHolder();
            holder.titleText = convertView.findViewById(ResourcesUtils.getID("title_item",context));
            convertView.setTag(holder);
        } else {
            holder = (NoticeViewHolder) convertView.getTag();
        }
        String title = items.get(position).getTitle();
        try {
            // Decodes %XX sequences as UTF-8 and turns '+' into a space. For example,
            // "Hello+World%21" becomes "Hello World!".
            title = URLDecoder.decode(title, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        holder.titleText.setText(title);
        // Both branches set both colours because a recycled view may still carry the highlight of
        // the row it showed before.
        if (selectedIndex == position) {
            holder.titleText.setBackgroundColor(ResourcesUtils.getColor("tling_sdk_color_blue_bg",context));
            holder.titleText.setTextColor(ResourcesUtils.getColor("tling_sdk_color_white_bg",context));
        } else {
            holder.titleText.setBackgroundColor(ResourcesUtils.getColor("tling_sdk_color_white_bg",context));
            holder.titleText.setTextColor(ResourcesUtils.getColor("tling_sdk_color_blue_bg", context));
        }

        return convertView;
    }


    public class NoticeViewHolder {
        public TextView titleText;

    }

}
