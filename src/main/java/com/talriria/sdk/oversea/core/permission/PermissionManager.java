/*
 * Keeps one process-wide map of PermissionWrapper entries, keyed by permission, and runs runtime
 * permission requests for them through a single PermissionHelper. Results go back either to a
 * TSdkCallback as SDKResult codes 1005 and 1006, or to an IPermissionsResult. Callers add wrappers
 * first and then call requestPermissions, which drops entries that are already granted and asks
 * for the rest. The host activity must pass its system results to onRequestPermissionsResult so
 * that the helper can fire the stored callback. A denial prunes the map down to necessary denied
 * entries, so the map holds both the setup and what is still missing.
 */
package com.talriria.sdk.oversea.core.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.talriria.sdk.oversea.core.api.SDKResult;
import com.talriria.sdk.oversea.core.api.TSdkCallback;
import com.talriria.sdk.oversea.core.callback.Callback;
import com.talriria.sdk.oversea.core.callback.RequestCodeOffset;
import com.talriria.sdk.oversea.core.callback.TLCallbackManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class PermissionManager {

    /**
     * Plain pass or forbid outcome used by onPermission and requestPermission, which carry no
     * result codes.
     */
    public interface IPermissionsResult {
        void passPermissions();

        void forbidPermissions();
    }


    /**
     * Request codes come from RequestCodeOffset. The permission code filters incoming system
     * results, and the settings code keys the activity-result callback and the settings screen
     * launch.
     */
    private static final int RC_REQUEST_PERMISSION = RequestCodeOffset.RequestPermission.toRequestCode();
    private static final int RC_SETTING_PERMISSION = RequestCodeOffset.SettingPermission.toRequestCode();
    /**
     * Created lazily in getInstance while holding the class lock.
     */
    private static PermissionManager mInstance = null;
    //TreeMap给PermissionWrapper排序, 以便于提示用户必要权限要点的时候按一定顺序展示
    private final Map<String, PermissionWrapper> mPermissionsMap = new TreeMap<>();
    private PermissionHelper mPermissionHelper;                             //所有的权限处理交给PermissionHelper

    private PermissionManager() {
        mPermissionHelper = new PermissionHelper();
    }

    /**
     * Reports 1005 when nothing was denied. Otherwise it rewrites mPermissionsMap in place,
     * looping over a copy because entries are removed during the loop, and keeps only wrappers
     * that were both denied and marked necessary. For example, a map of {CAMERA necessary,
     * LOCATION optional} with both denied leaves only CAMERA and reports 1006. Denials of optional
     * permissions alone empty the map and report 1005.
     */
    private void dealOnPermissionDenied(Activity activity, List<String> deniedPermissions, TSdkCallback listener) {
        if (deniedPermissions == null || deniedPermissions.isEmpty()) {
            if (listener != null) {
                listener.onResult(new SDKResult(1005,
                        "", "All permission granted"));
            }
            return;
        }

        //只保留拒绝权限中提供必要权限标记的
        Map<String, PermissionWrapper> permMapCopy = new TreeMap<>(mPermissionsMap);
        for (PermissionWrapper wrapper : permMapCopy.values()) {
            if (!deniedPermissions.contains(wrapper.getPermission()) || !wrapper.isNecessary()) {
                mPermissionsMap.remove(wrapper.getPermission());
            }
        }

        if (mPermissionsMap.isEmpty()) {//如果提供必要权限标记的都已经获得授权了
            if (listener != null) {
                listener.onResult(new SDKResult(1005,
                        null, "All permission granted"));
            }
        } else {
            if (listener != null) {
                listener.onResult(new SDKResult(1006,
                        null, "Some necessary permission denied"));
            }
        }
    }

    /**
     * Takes the class lock on every call, so concurrent first calls still create a single
     * instance.
     */
    public static PermissionManager getInstance() {
        synchronized (PermissionManager.class) {
            if (mInstance == null) {
                mInstance = new PermissionManager();
            }
            return mInstance;
        }
    }

    /**
     * 判断是否缺少权限
     */
    private boolean lacksPermission(Context context, String permission) {
        Log.d("baize", "permission: " + permission);
        // True only when the system check returns PERMISSION_DENIED exactly.
        return ContextCompat.checkSelfPermission(context, permission) ==
                PackageManager.PERMISSION_DENIED;
    }

    /**
     * Requests every key currently in mPermissionsMap under RC_REQUEST_PERMISSION. On success it
     * reports 1005, with the requested names as JSON unless the granted list is null. A denial
     * goes to dealOnPermissionDenied, which prunes the map.
     */
    private void requestPermissionDirect(final Activity activity, final TSdkCallback listener) {
        List<String> permissions = new ArrayList<>(mPermissionsMap.keySet());
        mPermissionHelper.requestPermissions(activity, permissions.toArray(new String[permissions.size()]),
                RC_REQUEST_PERMISSION, new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onPermissionsAllGranted(int requestCode, List<String> grantedPermissions) {
                        if (listener != null) {
                            listener.onResult(new SDKResult(1005, grantedPermissions == null ? "" : new Gson().toJson(permissions),
                                    "All permission granted"));
                        }
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<String> deniedPermissions) {
                        dealOnPermissionDenied(activity, deniedPermissions, listener);
                    }
                });
    }

    /**
     * Registers a result callback under RC_SETTING_PERMISSION before showing the dialog. The
     * dialog starts the settings screen with that same code, so coming back runs
     * requestPermissionDirect again against whatever the map holds then. Refusing in the dialog
     * reports 1006 instead.
     */
    private void showPermissionSettingsDialog(final Activity activity, final TSdkCallback listener) {
        final int requestCode = RC_SETTING_PERMISSION;
        TLCallbackManager.getInstance().registerCallbackImpl(requestCode, new Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                requestPermissionDirect(activity, listener);
                return true;
            }
        });

        PermissionSettingDialog dialog = new PermissionSettingDialog(activity, new ArrayList<>(mPermissionsMap.values()), requestCode,
                new PermissionSettingDialog.Listener() {
                    @Override
                    public void onRefuse() {
                        if (listener != null) {
                            listener.onResult(new SDKResult(1006, null, "Some necessary permission denied"));
                        }
                    }
                });
        dialog.show();
    }

    /**
     * Returns early on an empty list; otherwise each wrapper is added under its permission string.
     */
    public void addPermissionWrappers(List<PermissionWrapper> wrappers) {
        if (wrappers.isEmpty()) {
            return;
        }

        //重复添加的PermissionWrapper, 以第一次添加的为准
        for (PermissionWrapper wrapper : wrappers) {
            if (!mPermissionsMap.containsKey(wrapper.getPermission())) {
                mPermissionsMap.put(wrapper.getPermission(), wrapper);
            }
        }
    }

    /**
     * Empties the map, so later requestPermissions calls report 1005 until wrappers are added
     * again.
     */
    public void clearCache() {
        mPermissionsMap.clear();
    }

    /**
     * Checks a single permission. Below API 23, or when the permission is already granted, it
     * passes at once; otherwise it goes through requestPermission.
     */
    public void onPermission(Activity activity, String permission, IPermissionsResult permissionsResult) {
        int version = Build.VERSION.SDK_INT;
        Log.d("baize","Build.VERSION.SDK_INT -->"+version);
        if (version >= Build.VERSION_CODES.M) {
            if (lacksPermission(activity, permission)) {
                requestPermission(activity, new String[]{permission}, permissionsResult);
            } else {
                permissionsResult.passPermissions();
            }
        } else {
            permissionsResult.passPermissions();
        }
    }

    /**
     * Only results carrying RC_REQUEST_PERMISSION or the 888 code used by requestPermission are
     * handled; either goes to the callback of the last request.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (RC_REQUEST_PERMISSION != requestCode && 888 != requestCode) {
            return;
        }

        mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Makes a request only if at least one listed permission is not yet granted, and hands the
     * full input array to the helper under the fixed code 888, which onRequestPermissionsResult
     * also accepts. If all are granted it calls passPermissions; any refusal calls
     * forbidPermissions.
     */
    public void requestPermission(Activity activity, String[] permission, final IPermissionsResult permissionsResult) {
        int version = Build.VERSION.SDK_INT;
        if (version < Build.VERSION_CODES.M) {
            //获取Android的版本低于6.0时,不需要动态请求权限
            permissionsResult.passPermissions();
        } else {
            //需要请求的权限
            List<String> permissions = new ArrayList<>();
            for (int i = 0; i < permission.length; i++) {
                if (ContextCompat.checkSelfPermission(activity, permission[i]) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(permission[i]);
                }
            }
            //同时需要请求多个权限
            if (permissions.size() > 0) {
                mPermissionHelper.requestPermissions(activity, permission, 888, new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onPermissionsAllGranted(int requestCode, List<String> perms) {
                        permissionsResult.passPermissions();
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<String> perms) {
                        permissionsResult.forbidPermissions();
                    }
                });
            } else {
                permissionsResult.passPermissions();
            }
        }
    }

    /**
     * Throws IllegalStateException on a null listener. It removes entries that are already
     * granted, looping over a sorted copy of the keys because the map changes during the loop. If
     * nothing remains it reports 1005 at once; otherwise it requests the rest. Removed entries
     * stay out of the map after this call.
     */
    public void requestPermissions(final Activity activity, final TSdkCallback listener) {
        if (listener == null) {
            throw new IllegalStateException("InitPermHandleCallback is null!");
        }

        //先将已授予的权限去掉
        Set<String> keySet = new TreeSet<>(mPermissionsMap.keySet());
        for (String perm : keySet) {
            if (mPermissionHelper.hasPermissions(activity, perm)) {
                mPermissionsMap.remove(perm);
            }
        }
        if (mPermissionsMap.isEmpty()) {
            listener.onResult(new SDKResult(1005, "", "All permissions granted"));
            return;
        }

        requestPermissionDirect(activity, listener);
    }

}
