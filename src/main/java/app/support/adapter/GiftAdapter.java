/*
 * Lists gift packs in a RecyclerView, each row with a name, a contents line and one action button.
 * The button uses the receive text on a blue background when the entry's re_status is "0", and the
 * copy text on gray otherwise. In both cases the button sends only the entry's id to the copy
 * listener. Tapping the row container passes the whole GiftData to the detail listener.
 */
package app.support.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talriria.sdk.oversea.core.common.entity.GiftData;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;

import java.util.ArrayList;

public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.GiftHolder> {

    /**
     * This empty list is replaced by the constructor argument.
     */
    private ArrayList<GiftData> gifts = new ArrayList<>();
    private Context context;
    private GiftCopyListener copyListener;
    private GiftDetailListener detailListener;

    public GiftAdapter(Context context, ArrayList<GiftData> gifts) {
        this.context = context;
        this.gifts = gifts;
    }

    @Override
    public GiftHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(ResourcesUtils.getLayoutID("tling_sdk_gift_item", context), null);
        return new GiftAdapter.GiftHolder(view);
    }

    @Override
    public void onBindViewHolder(GiftHolder holder, final int position) {

        // This is a string comparison, so a null re_status throws here. Any value other than "0",
        // including "1", takes the copy styling.
        if (gifts.get(position).getRe_status().equals("0")) {
            holder.copyButton.setText(ResourcesUtils.getString("tling_sdk_receive", context));
            holder.copyButton.setBackgroundResource(
                    ResourcesUtils.getDrawableID("tling_sdk_small_blue_bg", context));
        } else {
            holder.copyButton.setText(ResourcesUtils.getString("tling_sdk_copy", context));
            holder.copyButton.setBackgroundResource(
                    ResourcesUtils.getDrawableID("tling_sdk_small_gray_bg", context));
        }

        holder.titleView.setText(gifts.get(position).getPack_name());

        holder.infoView.setText(gifts.get(position).getPack_contact());

        // 复制点击
        holder.copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both listeners are optional and read at click time, so they can be set after the
                // rows are bound.
                if (copyListener != null) {
                    // Uses the position fixed at bind time to read the list as it is at click
                    // time.
                    copyListener.onCopyClick(gifts.get(position).getId());
                }
            }
        });

        // 详情点击
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailListener != null) {
                    detailListener.onDetailClick(gifts.get(position));
                }
            }
        });
    }

    public void setCopyListener(GiftCopyListener copyListener) {
        this.copyListener = copyListener;
    }

    public void setDetailListener(GiftDetailListener detailListener) {
        this.detailListener = detailListener;
    }

    /**
     * Swaps in the new list by reference and rebinds every row.
     */
    public void setGifts(ArrayList<GiftData> gifts) {
        this.gifts = gifts;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    public class GiftHolder extends RecyclerView.ViewHolder {

        private TextView titleView;     // 礼物标题
        private TextView copyButton;    // 复制按钮
        private TextView infoView;      // 礼包内容
        private LinearLayout itemLayout;

        public GiftHolder(View itemView) {
            super(itemView);
            // These fail with ClassCastException if the layout ids point at other view types.
            this.titleView = itemView.findViewById(ResourcesUtils.getID("gift_title", context));
            this.copyButton = itemView.findViewById(ResourcesUtils.getID("copy", context));
            this.infoView = itemView.findViewById(ResourcesUtils.getID("gift_info", context));
            // item_layout is the same id name that EmailAdapter rows use for their clickable
            // container.
            this.itemLayout = itemView.findViewById(ResourcesUtils.getID("item_layout", context));
        }
    }

    /**
     * Receives only the id, not the item, whichever text the button shows.
     */
    public interface GiftCopyListener {
        void onCopyClick(String id);
    }

    public interface GiftDetailListener {
        void onDetailClick(GiftData item);
    }

}
