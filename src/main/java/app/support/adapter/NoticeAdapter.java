/*
 * Renders notice titles as a selectable list, and the row at selectedIndex gets inverted blue and
 * white colors. Tapping a title only reports its position to NoticeSelectListener. The highlight
 * moves only when setSelectedIndex is called, which redraws all rows.
 */
package app.support.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talriria.sdk.oversea.core.common.entity.NoticeData;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * 通知adapter
 **/
public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.NoticeHolder> {

    private ArrayList<NoticeData> notices = new ArrayList<>();
    private Context context;
    private NoticeSelectListener listener;
    /**
     * Defaults to the first row. An index outside the list highlights nothing.
     */
    private int selectedIndex = 0;

    public NoticeAdapter(Context context, ArrayList<NoticeData> list) {
        this.context = context;
        this.notices = list;
    }

    @Override
    public NoticeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(ResourcesUtils.getLayoutID("tling_sdk_notice_recycler_item", context), null);
        return new NoticeHolder(view);
    }

    /**
     * Redraws every row, not just the old and new selection.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(NoticeHolder holder, final int position) {
        String title =notices.get(position).getTitle();
        try {
            // If the charset is rejected, the raw, still-encoded title is shown instead.
            title = URLDecoder.decode(title,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        holder.titleView.setText(title);

        // Both branches set both colors, so a recycled row never keeps a stale highlight.
        if (selectedIndex == position) {
            holder.titleView.setBackgroundColor(ResourcesUtils.getColor("tling_sdk_color_blue_bg", context));
            holder.titleView.setTextColor(ResourcesUtils.getColor("tling_sdk_color_white_bg", context));

        } else {
            holder.titleView.setBackgroundColor(ResourcesUtils.getColor("tling_sdk_color_white_bg", context));
            holder.titleView.setTextColor(ResourcesUtils.getColor("tling_sdk_color_blue_bg", context));
        }

        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the bind-time position. The listener has to call setSelectedIndex for
                    // the highlight to follow the tap.
                    listener.onSelect(position);
                }
            }
        });

    }

    public void setListener(NoticeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return notices.size();
    }

    public class NoticeHolder extends RecyclerView.ViewHolder {

        private TextView titleView;     // 标题

        public NoticeHolder(View itemView) {
            super(itemView);
            // The holder keeps only this one view, and its id name is title_item, not the title
            // used by the mail rows.
            this.titleView = itemView.findViewById(ResourcesUtils.getID("title_item", context));
        }
    }

    public interface NoticeSelectListener {
        void onSelect(int position);
    }

}
