/*
 * Shows a dialog that can't be cancelled, listing permission descriptions with two buttons. Refuse
 * calls the Listener. Go to settings opens this app's system details screen through
 * startActivityForResult with the caller's request code, so the caller can match the result when
 * the user returns. The constructor filters the wrappers, and onCreateView inflates the layout by
 * resource name and finds the views. setUiBeforeShow then binds the adapter and the button
 * handlers to those views, so it must run after onCreateView.
 */
package com.talriria.sdk.oversea.core.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.base.BaseDialog;

import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;

import java.util.ArrayList;

public class PermissionSettingDialog extends BaseDialog<PermissionSettingDialog> {

    public interface Listener {
        void onRefuse();
    }

    private ListView mListView;
    private Button refuseBtn;
    private Button goSettingsBtn;
    private Listener mListener;
    /**
     * Replaced by the constructor argument; the settings button starts the system screen with this
     * code.
     */
    private int requestCode = 1;
    /**
     * Holds only the wrappers that have both a non-empty description and a non-empty usage; this
     * is the list the dialog shows.
     */
    private ArrayList<PermissionWrapper> permissionList = new ArrayList<>();

    public PermissionSettingDialog(Context context, ArrayList<PermissionWrapper> list, int requestCode, Listener listener) {
        super(context);
        mListener = listener;
        this.requestCode = requestCode;
        // Wrappers missing a description or usage are left out, so the dialog can list fewer
        // entries than the manager's map holds, even none.
        for (PermissionWrapper permissionWrapper : list) {
            if (!TextUtils.isEmpty(permissionWrapper.getDescription())
                    && !TextUtils.isEmpty(permissionWrapper.getUsage())) {
                permissionList.add(permissionWrapper);
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Drops the dialog's own reference to the list on dismiss; the adapter built from it keeps
        // its separate reference.
        permissionList = null;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public View onCreateView() {
        // The layout and view ids are looked up by name through ResourcesUtils at runtime, so
        // those resource names must exist in the host app.
        View view = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("tling_sdk_permission_init_settings_dialog",mContext), null);
        mListView = view.findViewById(ResourcesUtils.getID("tr_pis_perm_lv",mContext));
        refuseBtn = view.findViewById(ResourcesUtils.getID("tr_pis_refuse_btn",mContext));
        goSettingsBtn = view.findViewById(ResourcesUtils.getID("tr_pis_go_setting_btn",mContext));
        // Neither the back key nor a touch outside the dialog closes it, so the user has to press
        // one of the two buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        return view;
    }

    @Override
    public void setUiBeforeShow() {
        PermissionAdapter adapter = new PermissionAdapter(mContext, permissionList);
        mListView.setAdapter(adapter);

        refuseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback and the dismiss both run only when a listener was given.
                if(mListener!=null){
                    mListener.onRefuse();
                    dismiss();
                }
            }
        });
        goSettingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the settings details page for this package. The cast below requires
                // mContext to be an Activity, and the request code lets the caller recognise the
                // result when the user returns.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
                intent.setData(uri);
                ((Activity) mContext).startActivityForResult(intent, requestCode);
                dismiss();
            }
        });
    }

    /**
     * Read-only adapter: each row shows a wrapper's description, and isEnabled returning false
     * makes every row non-clickable.
     */
    private class PermissionAdapter extends BaseAdapter {
        private Context mContext;
        private ArrayList<PermissionWrapper> data = null;

        public PermissionAdapter(Context mContext, ArrayList<PermissionWrapper> list) {
            this.mContext = mContext;
            this.data = list;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public PermissionWrapper getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A recycled row brings its ViewHolder back from its tag; only new rows are inflated
            // and get their TextView looked up.
            if (convertView == null){
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("tling_sdk_permission_init_settings_item_view",mContext),null);
                viewHolder.nameTv = convertView.findViewById(ResourcesUtils.getID("tr_pisi_name_tv",mContext));
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }

            PermissionWrapper item = getItem(position);
            viewHolder.nameTv.setText(item.getDescription());
            return convertView;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }
    }

    /**
     * Caches the name TextView so that findViewById runs once per inflated row.
     */
    private static class ViewHolder {
        public TextView nameTv;
    }
}
