/*
 * Checks and requests Android runtime permissions and turns the result of a request into a single
 * callback. requestPermissions stores the callback in a field and starts the system request. The
 * host must then pass the system's answer to onRequestPermissionsResult, which splits the
 * permissions into granted and refused and reports to the stored callback. Only one callback is
 * held, so a newer request replaces the one that an older result would otherwise reach.
 */
package com.talriria.sdk.oversea.core.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.talriria.sdk.oversea.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    /**
     * Receives the outcome of one request: either every permission was granted, or the subset that
     * was refused.
     */
    public interface PermissionCallback {
        void onPermissionsAllGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    /**
     * Set by requestPermissions and read by onRequestPermissionsResult; it stays null until the
     * first request.
     */
    private PermissionCallback mPermissionCallback;

    /**
     * Returns true only when every listed permission is granted. An empty argument list returns
     * true, and so does any device below API 23, where runtime grants don't exist.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
            LogUtils.w("PermissionHelper-hasPermissions: API version < M, returning true by default"); // $NON-NLS-1$
            // No way to tell if you have permissions
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        List<String> perms = new ArrayList<>();
        List<String> refusePerms = new ArrayList<>();
        // Relies on permissions and grantResults being parallel arrays of equal length, as the
        // system delivers them.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                perms.add(permission);
            } else {
                refusePerms.add(permission);
            }
        }

        if (refusePerms.isEmpty()) {//如果所有权限都授予了, 回调onPermissionsAllGranted方法
            if (mPermissionCallback != null) {
                mPermissionCallback.onPermissionsAllGranted(requestCode, perms);
            }
        } else {//否则, 回调onPermissionsDenied方法
            if (mPermissionCallback != null) {
                // In this branch only the refused permissions are passed on, and the granted ones
                // are not reported.
                mPermissionCallback.onPermissionsDenied(requestCode, refusePerms);
            }
        }
    }

    public void requestPermissions(Activity activity, String[] permissions, int requestCode,
                                   PermissionCallback callback) {
        mPermissionCallback = callback;
        // An empty request reports success at once with an empty list, and the system request
        // below is still made.
        if (permissions.length == 0) {
            if (callback != null) {
                callback.onPermissionsAllGranted(requestCode, new ArrayList<String>());
            }
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
