/*
 * Binds a list of chat messages to RecyclerView rows, each row showing the time, the content and a
 * sender label. Items whose type is 1 are styled as the user's own messages, with the URL-decoded
 * user name, white text and a blue background. Every other type gets a fixed string-resource label
 * with black text on white. The holder finds its views by id name through ResourcesUtils, and
 * setData replaces both the name and the list before redrawing.
 */
package app.support.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talriria.sdk.oversea.core.common.entity.ContentItem;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * 聊天adapter
 **/
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatHolder> {

    private ArrayList<ContentItem> items;
    private Activity activity;
    private String userName;

    public ChatAdapter(Activity activity, String userName, ArrayList<ContentItem> list) {
        this.activity = activity;
        this.items = list;
        this.userName = userName;
    }

    @Override
    public ChatHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout params on the XML root are not applied to
        // the row.
        View view = LayoutInflater.from(activity).inflate(ResourcesUtils.getLayoutID("tling_sdk_content_item", activity), null);
        return new ChatHolder(view);
    }

    @Override
    public void onBindViewHolder(ChatHolder holder, final int position) {
        holder.timeView.setText(items.get(position).getAdd_time());
        holder.replyView.setText(items.get(position).getContent());
        if (items.get(position).getType() == 1) {

            // A null or empty name falls back to a fixed label instead of showing a bare
            // separator.
            if (TextUtils.isEmpty(userName)) {
                holder.nameView.setText("用户:");
            } else {
                holder.nameView.setText(decode(userName) + " :");
            }
            holder.replyView.setTextColor(Color.WHITE);
            holder.replyView.setBackgroundResource(
                    ResourcesUtils.getDrawableID("tling_sdk_chat_blue_bg", activity));
        } else {
            holder.nameView.setText(ResourcesUtils.getStringID("tling_sdk_customer_service", activity));
            holder.replyView.setTextColor(Color.BLACK);
            holder.replyView.setBackgroundResource(
                    ResourcesUtils.getDrawableID("tling_sdk_chat_white_bg", activity));
        }
    }

    public void setData(String userName, ArrayList<ContentItem> list) {
        this.userName = userName;
        this.items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size() == 0 ? 0 : items.size();
    }

    public class ChatHolder extends RecyclerView.ViewHolder {

        public TextView nameView;       // 名字
        public TextView timeView;       // 时间
        public TextView replyView;      // 消息内容

        public ChatHolder(View itemView) {
            super(itemView);
            // If the inflated layout has no view with the looked-up id, findViewById returns null
            // and the field stays null.
            this.nameView = itemView.findViewById(ResourcesUtils.getID("name", activity));
            this.replyView = itemView.findViewById(ResourcesUtils.getID("reply", activity));
            this.timeView = itemView.findViewById(ResourcesUtils.getID("time", activity));
        }
    }

    /**
     * Returns an empty string when the charset is rejected, so the label would show only " :".
     */
    private String decode(String v) {
        String retName = "";
        try {
            retName = URLDecoder.decode(v, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return retName;
    }

}
