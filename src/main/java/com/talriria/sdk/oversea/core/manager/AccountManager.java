/*
 * Keeps the logged-in user's LoginData and the role selection data in one process-wide instance,
 * and stores saved account/password pairs in a SharedPrefs file named "tr_sdk_account_list", keyed
 * by account. The VIP dialog, message refresh and account verification requests each build a
 * parameter map from TSdkCore's productId and the stored login uid, then pass it to
 * ApiClient.postRaw with the caller's callback. setLoginData must be called before any of those
 * three requests, because each reads loginData.getUid() with no null check. The account store is
 * bound to whatever activity TSdkCore holds when the instance is first created.
 */
package com.talriria.sdk.oversea.core.manager;

import com.talriria.sdk.oversea.core.common.entity.LoginData;
import com.talriria.sdk.oversea.core.common.entity.RoleData;
import com.talriria.sdk.oversea.core.common.entity.User;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.floatwindow.utils.SharedPrefs;
import com.talriria.sdk.oversea.core.http.ApiClient;
import com.talriria.sdk.oversea.core.http.ApiUrl;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AccountManager {
    /**
     * Created lazily inside getInstance under the class lock.
     */
    private static AccountManager instance = null;
    private LoginData loginData=null;

    private SharedPrefs accountStore;
    //角色选择页面的数据
    private RoleData roleData;

    private AccountManager() {
        // Every saved account is a key in this store, and its password is the value.
        accountStore = new SharedPrefs(TSdkCore.getInstance().activity, "tr_sdk_account_list");
    }

    public static AccountManager getInstance() {
        // Locking on the class object means only one instance is built when threads race; the
        // return outside the block then reads the field that was set.
        synchronized (AccountManager.class) {
            if (instance == null) {
                instance = new AccountManager();
            }
        }
        return instance;
    }

    /**
     * LoginData
     */
    public LoginData setLoginData(LoginData data) {
        loginData=data;
        return data;
    }
    /**
     * Scans every stored entry and compares keys exactly; returns null when the account was never
     * saved or the store gives back a null map.
     */
    public User findUser(String account){
        Map<String, String> map = (Map<String, String>)accountStore.getAll();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry.getKey().equals(account)) {
                    return new User(entry.getKey(),entry.getValue());
                }
            }
        }
        return null;
    }

    public ArrayList<User> getAccountList() {
        ArrayList<User > usersArray = new ArrayList<>();
        // Unlike findUser, there is no null check on the map here; the list is in the map's
        // iteration order, not in save order.
        Map<String, String> map = (Map<String, String>)accountStore.getAll();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String account = entry.getKey();
            String pwd = entry.getValue();
            usersArray.add(new User(account, pwd));
        }
        return usersArray;
    }

    /**
     * RoleSelect
     */


    public void setRoleData(RoleData roleData) {
        this.roleData = roleData;
    }


    //VIPDialog
    public void requestVipDialog(RoleData data ,ApiCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // Fails with a NullPointerException if setLoginData has not stored login data yet.
        params.put("p_id", "" + TSdkCore.getInstance().productId);
        params.put("uid", loginData.getUid());
        params.put("role_id", data.getRoleId());
        params.put("s_id", "" + data.getSid());
        params.put("sdk_version", "1.1.9");
        ApiClient.getInstance().postRaw(ApiUrl.API_VIP_DIALOG, params, callback);
    }

    /**
     * MessageView
     */
    public void refreshMessages( ApiCallback callback){
        HashMap<String, String> params = new HashMap<>();
        params.put("p_id", "" + TSdkCore.getInstance().productId);
        params.put("uid", loginData.getUid());
        ApiClient.getInstance().postRaw(ApiUrl.API_MSG_REFRESH, params, callback);
    }
    //账号管理列表

    public void saveAccount(String account,String password){
        // Saving an account that already exists overwrites its password. The account is also
        // recorded as "late_account" in TSdkCore's own prefs.
        accountStore.putString(account,password);
        TSdkCore.getInstance().sharedPrefs.putString("late_account",account);
    }



    /** Verify User rsp Cb() */
    public void checkAccountStatus( ApiCallback callback){
        HashMap<String, String> params = new HashMap<>();
        params.put("pid", ""+TSdkCore.getInstance().productId);
        params.put("uid", loginData.getUid());
        ApiClient.getInstance().postRaw(ApiUrl.API_VERIFY_USER, params, callback);
    }

    public void removeAccount( String account){
        // Removing an account that is not stored does nothing and logs nothing; "late_account" is
        // left as it was.
        if(accountStore.contains(account)){
            accountStore.remove(account);
            LogUtils.d("updateAccountList before,remove  -- >"+account);
        }
    }

    public LoginData getLoginData() {
        return loginData;
    }
    public RoleData getRoleData() {
        return roleData;
    }



}
