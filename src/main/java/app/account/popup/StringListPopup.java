/*
 * Shows a list of strings as a drop-down popup and reports the tapped string to a listener. The
 * base constructor inflates the layout and calls initViews, which finds the ListView; this
 * constructor then stores the list, and setupList attaches an adapter and a click handler. Rows
 * are recycled with a view holder, and the adapter reads the same list object the popup holds.
 */
package app.account.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;

import java.util.ArrayList;

/**
 * Drop-down list of plain text entries.
 */
public class StringListPopup extends BasePopupWindow {

    /**
     * Has no initializer, so the value set by initViews during the base constructor is not
     * overwritten afterwards.
     */
    private ListView listView;

    private StringSelectListener listener;

    /**
     * This empty list is replaced in the constructor, which runs after the field initializers.
     */
    private ArrayList<String> items = new ArrayList<>();

    public StringListPopup(Context context, int layout, int width, int height, ArrayList<String> items) {
        super(context, layout, width, height);
        this.items = items;
        setupList();
    }


    private void setupList() {
        StringAdapter adapter = new StringAdapter(context, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // setListener must be called before any row is tapped, since listener starts out
                // null.
                listener.onStringChosen(items.get(position));
            }
        });
    }

    @Override
    protected void initViews() {
        listView = contentView.findViewById(ResourcesUtils.getID("pop_list", context));
    }

    public void setListener(StringSelectListener listener) {
        this.listener = listener;
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public interface StringSelectListener {
        void onStringChosen(String string);
    }

    private class StringAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<String> items;
        /**
         * One holder field is reused for every row; it is only meaningful within a single getView
         * call.
         */
        private StringViewHolder holder;


        public StringAdapter(Context context, ArrayList<String> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A null view means no recycled row is available, so a new row is inflated and its
            // holder is stored as the tag.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(ResourcesUtils.getLayoutID("tling_sdk_vip_pop_list_item",context), null);
                holder = new StringViewHolder();
                holder.text = view.findViewById(ResourcesUtils.getID("tr_data",context));
                view.setTag(holder);
            } else {
                holder = (StringViewHolder) view.getTag();
            }
            holder.text.setText(items.get(i));
            return view;
        }

        class StringViewHolder {
            public TextView text;
        }
    }
}
