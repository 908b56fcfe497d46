/*
 * RecyclerView adapter listing service entries, each as a title, a status label and a time.
 * onBindViewHolder decodes the title with URLDecoder. It picks the label, its colour and which
 * timestamp to show from status codes 0 to 3. Tapping a row opens ServiceDetailDialog for that
 * entry's id. Dismissing the dialog calls the registered RefreshListener, so the owner can reload
 * data and pass it back through setServiceList.
 */
package app.support.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talriria.sdk.oversea.core.common.entity.ServiceData;
import com.talriria.sdk.oversea.core.floatwindow.mvp.view.dialog.ServiceDetailDialog;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.ServiceViewHolder> {

    private ArrayList<ServiceData> serviceList = new ArrayList<>();
    private Context context;
    /**
     * Stays null until setListener is called. A dialog dismissed while it is null triggers
     * nothing.
     */
    private RefreshListener listener;

    public ServiceAdapter(Context context, ArrayList<ServiceData> serviceList) {
        this.context = context;
        this.serviceList = serviceList;
    }

    @Override
    public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the item root's XML layout params are not applied.
        View view = LayoutInflater.from(this.context).inflate(ResourcesUtils.getLayoutID("tling_sdk_dialog_service_item",context), null);
        return new ServiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ServiceViewHolder holder, final int position) {
        String title = serviceList.get(position).getTitle();
        try {
            // If decoding throws, setText is skipped and a recycled holder keeps the title of the
            // row it showed before.
            title = URLDecoder.decode(title, "utf-8");
            holder.title.setText(title);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

            // Statuses 0 and 1 show the question time from getAdd_time, and statuses 2 and 3 show
            // the reply time from getRe_time. Any other status sets none of the three fields, so a
            // recycled holder keeps its previous label, colour and time.
            if (serviceList.get(position).getStatus() == 0) {
                holder.status.setTextColor(ResourcesUtils.getColor("tling_sdk_color_blue_bg",context));
                holder.status.setText(ResourcesUtils.getString("tling_sdk_unhandle",context));
                // The label and the time are joined with no separator, so any spacing has to come
                // from the string resource.
                holder.time.setText(ResourcesUtils.getString("tling_sdk_question_time",context) + serviceList.get(position).getAdd_time());
            } else if (serviceList.get(position).getStatus() == 1) {
                holder.status.setTextColor(ResourcesUtils.getColor("tling_sdk_color_blue_bg",context));
                holder.status.setText(ResourcesUtils.getString("tling_sdk_handling",context));
                holder.time.setText(ResourcesUtils.getString("tling_sdk_question_time",context) + serviceList.get(position).getAdd_time());
            } else if (serviceList.get(position).getStatus() == 2) {
                holder.status.setTextColor(ResourcesUtils.getColor("tling_sdk_color_red_bg",context));
                holder.status.setText(ResourcesUtils.getString("tling_sdk_handled",context));
                holder.time.setText(ResourcesUtils.getString("tling_sdk_reply_time",context) + serviceList.get(position).getRe_time());
            } else if (serviceList.get(position).getStatus() == 3) {
                holder.status.setTextColor(ResourcesUtils.getColor("tling_sdk_color_gray_bg",context));
                holder.status.setText(ResourcesUtils.getString("tling_sdk_canceled",context));
                holder.time.setText(ResourcesUtils.getString("tling_sdk_reply_time",context) + serviceList.get(position).getRe_time());
            }


            // A new listener replaces the holder's old one on every bind. It captures position but
            // reads serviceList when tapped, so after setServiceList it opens whatever entry now
            // sits at that index.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog receives the entry id converted to a String.
                    ServiceDetailDialog detailDialog = new ServiceDetailDialog(context, serviceList.get(position).getId() + "");
                    // refresh the list once the detail dialog is closed
                    detailDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (listener != null)
                                listener.onRefresh();
                        }
                    });
                    detailDialog.show();
                }
            });
        }

    public void setListener(RefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Swaps the list without copying it and rebinds all rows, since no per-item change calls are
     * made.
     */
    public void setServiceList(ArrayList<ServiceData> serviceList) {
        this.serviceList = serviceList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return serviceList.size();
    }

    public class ServiceViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView time;
        private TextView status;
        private LinearLayout itemLayout;

        public ServiceViewHolder(View itemView) {
            super(itemView);
            // As an inner class, the holder uses the adapter's context for resource id lookups.
            // Each holder resolves its four views once, when it is created.
            title = (TextView) itemView.findViewById(ResourcesUtils.getID("title",context));
            time = (TextView) itemView.findViewById(ResourcesUtils.getID("time",context));
            status = (TextView) itemView.findViewById(ResourcesUtils.getID("status",context));
            itemLayout = (LinearLayout) itemView.findViewById(ResourcesUtils.getID("item_layout",context));
        }
    }

    /**
     * Called each time a detail dialog opened from a row of this adapter is dismissed.
     */
    public interface RefreshListener{
        void onRefresh();
    }
}
