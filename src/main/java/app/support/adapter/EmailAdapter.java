/*
 * Shows a list of mail entries in a RecyclerView, each with a decoded title, a send-time line and
 * a read or unread label. Tapping a row opens EmailContentDialog with the entry's id and its raw,
 * undecoded title. When that dialog is dismissed, the optional EmailActionListener is notified, so
 * its owner can react, for example by passing a new list to setEmails, which redraws every row.
 */
package app.support.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talriria.sdk.oversea.core.common.entity.EmailData;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.EmailContentDialog;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * 邮件 adapter
 **/
public class EmailAdapter extends RecyclerView.Adapter<EmailAdapter.EmailHolder> {

    /**
     * This empty list is replaced by whatever the constructor receives.
     */
    private ArrayList<EmailData> emails = new ArrayList<>();
    private Context context;
    private EmailActionListener listener;

    public EmailAdapter(Context context, ArrayList<EmailData> list) {
        this.context = context;
        this.emails = list;
    }

    @Override
    public EmailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(ResourcesUtils.getLayoutID("tling_sdk_dialog_email_item", context), null);
        return new EmailHolder(view);
    }

    @Override
    public void onBindViewHolder(EmailHolder holder, final int position) {

        // 标题
        String title = emails.get(position).getTitle();
        // If the charset is rejected the title is not set, so a recycled row keeps the title it
        // last showed.
        try {
            holder.titleView.setText(URLDecoder.decode(title, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // 发送时间
        holder.timeView.setText(ResourcesUtils.getString("tling_sdk_send_time", context) +
                emails.get(position).getTimes());

        // 0:未读 1:已读
        if (emails.get(position).getStatus() == 0) {
            // Neither branch runs for a status other than 0 or 1, so the label keeps whatever the
            // recycled row last displayed.
            holder.statusView.setTextColor(ResourcesUtils.getColor("tling_sdk_color_red_bg", context));
            holder.statusView.setText(ResourcesUtils.getString("tling_sdk_unread", context));
        } else if (emails.get(position).getStatus() == 1) {
            holder.statusView.setTextColor(ResourcesUtils.getColor("tling_sdk_color_blue_bg", context));
            holder.statusView.setText(ResourcesUtils.getString("tling_sdk_has_read", context));
        }

        // 点击详情
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is fixed when the row is bound, but the list is read at click time.
                // The id is turned into a string by concatenating it with an empty string.
                EmailContentDialog dialog = new EmailContentDialog(
                        context, "" + emails.get(position).getId(), emails.get(position).getTitle());
                dialog.setDismissListener(new EmailContentDialog.DismissListener() {
                    @Override
                    public void onDismiss() {
                        // The listener is read when the dialog is dismissed, so one set after the
                        // dialog opened still gets the call.
                        if (listener != null) {
                            listener.onItemAction();
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    public void setListener(EmailActionListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the given list reference as-is and redraws all rows.
     */
    public void setEmails(ArrayList<EmailData> emails) {
        this.emails = emails;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return emails.size();
    }

    public class EmailHolder extends RecyclerView.ViewHolder {

        private TextView titleView;     // 标题
        private TextView timeView;      // 发送时间
        private TextView statusView;    // 状态
        private LinearLayout itemLayout;

        public EmailHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(ResourcesUtils.getID("title", context));
            this.timeView = itemView.findViewById(ResourcesUtils.getID("time", context));
            this.statusView = itemView.findViewById(ResourcesUtils.getID("status", context));
            this.itemLayout = itemView.findViewById(ResourcesUtils.getID("item_layout", context));
        }
    }

    public interface EmailActionListener {
        void onItemAction();
    }

}
