/*
 * Shows saved accounts as a drop-down popup; tapping a row passes that account and its password to
 * a listener, and each row's delete icon removes the account. Construction follows the base class:
 * initViews finds the ListView during the base constructor, then setupList attaches the adapter.
 * The popup and adapter hold the same list object, so a deletion also shifts the positions used by
 * the row click handler.
 */
package app.account.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talriria.sdk.oversea.core.common.entity.User;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.manager.AccountManager;

import java.util.ArrayList;

/**
 * Drop-down list of saved accounts; each entry can be picked or deleted.
 */
public class UserListPopup extends BasePopupWindow {

    /**
     * Has no initializer, so the assignment made by initViews inside the base constructor
     * survives.
     */
    private ListView listView;

    private AccountSelectListener listener;

    private ArrayList<User> users = new ArrayList<>();

    public UserListPopup(Context context, int layout, int width, int height, ArrayList<User> users) {
        super(context, layout, width, height);
        this.users = users;
        setupList();
    }


    private void setupList() {
        UserAdapter adapter = new UserAdapter(context, users);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Requires setListener beforehand; the position indexes the shared users list,
                // which may have shrunk after deletions.
                listener.onAccountChosen(users.get(position).getAccount(), users.get(position).getPwd());
            }
        });
    }

    @Override
    protected void initViews() {
        listView = contentView.findViewById(ResourcesUtils.getID("pop_list", context));
    }

    public void setListener(AccountSelectListener listener) {
        this.listener = listener;
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public interface AccountSelectListener {
        void onAccountChosen(String account, String password);
    }

    private class UserAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<User> users;
        private UserViewHolder holder;


        public UserAdapter(Context context, ArrayList<User> users) {
            this.context = context;
            this.users = users;
        }

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int i) {
            return users.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                // Inflated only when no recycled row is offered; the holder kept in the tag avoids
                // repeating the view lookups.
                view = LayoutInflater.from(context).inflate(ResourcesUtils.getLayoutID("tling_sdk_pop_list_item",context), null);
                holder = new UserViewHolder();
                holder.accountText = view.findViewById(ResourcesUtils.getID("tr_item_account",context));
                holder.deleteButton = view.findViewById(ResourcesUtils.getID("tr_item_delete",context));
                view.setTag(holder);
            } else {
                holder = (UserViewHolder) view.getTag();
            }
            holder.accountText.setText(users.get(i).getAccount());
            // The click handler is replaced on every bind because a recycled row may previously
            // have shown another position.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Deletes in order: from AccountManager, from the shared list, then
                    // notifyDataSetChanged so the rows redraw. For example, with three accounts,
                    // deleting position 1 leaves two, and the former position 2 becomes position
                    // 1.
                    AccountManager.getInstance().removeAccount(users.get(i).getAccount());
                    users.remove(i);
                    notifyDataSetChanged();
                }
            });
            return view;
        }

        class UserViewHolder {
            public TextView accountText;
            public ImageView deleteButton;
        }
    }
}
