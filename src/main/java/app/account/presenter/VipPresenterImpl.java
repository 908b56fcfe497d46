/*
 * Sends and fetches VIP data for a role through ApiClient.postRaw and reports the results to a
 * VipCallback. Every request carries the product id, the logged-in uid, and the role id and server
 * id from the given RoleData, so both login data and a non-null role are needed. A ret of 1 means
 * success. On any other ret, onFail receives the response data rather than a message. Loading
 * differs from the two submit calls because it unwraps a Base64 payload nested inside the response
 * before mapping it to VipData.
 */
package app.account.presenter;

import android.util.Log;

import app.contract.VipActions;
import app.contract.VipCallback;

import com.google.gson.Gson;
import com.talriria.sdk.oversea.core.common.entity.RoleData;
import com.talriria.sdk.oversea.core.common.entity.VipData;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.http.ApiClient;
import com.talriria.sdk.oversea.core.http.ApiUrl;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseData;
import com.talriria.sdk.oversea.core.manager.AccountManager;
import com.talriria.sdk.oversea.core.utils.LogUtils;
import com.talriria.sdk.oversea.core.utils.TextCodecUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VipPresenterImpl implements VipActions {

    private VipCallback vipView;

    public VipPresenterImpl(VipCallback vipView) {
        this.vipView = vipView;
    }

    @Override
    public void reportDialogState(RoleData roleData) {
        HashMap<String, String> formMap = new HashMap<>();
        formMap.put("p_id", TSdkCore.getInstance().productId + "");
        formMap.put("uid", AccountManager.getInstance().getLoginData().getUid());
        formMap.put("role_id", roleData.getRoleId());
        // getSid is appended to an empty string, so the server id is sent as decimal text.
        formMap.put("s_id", roleData.getSid() + "");
        ApiClient.getInstance().postRaw(ApiUrl.API_VIP_DIALOG_STATE, formMap, new ApiCallback() {
            @Override
            public void onFailure(Throwable e) {
                vipView.onFail(e.getMessage());
            }

            @Override
            public void onSuccess(int code, ResponseData responseData) {
                if (responseData.getRet() == 1) {
                    vipView.onSubmitSuccess();
                } else {
                    // The failure text is the response data, not getMsg as in the other
                    // presenters.
                    vipView.onFail(responseData.getData());
                }
            }
        });
    }

    @Override
    public void uploadVipInfo(RoleData roleData,  String tel, String email, String areaNum,
                                 String communicationType, String communicationNum, String birthday) {
        HashMap<String, String> formMap = new HashMap<>();
        formMap.put("p_id", TSdkCore.getInstance().productId + "");
        formMap.put("uid", AccountManager.getInstance().getLoginData().getUid());
        formMap.put("role_id", roleData.getRoleId());
        formMap.put("s_id", roleData.getSid() + "");
        formMap.put("email", email);
        formMap.put("tel", tel);
        formMap.put("area_num", areaNum);
        // The communication type is lower-cased with the default locale, and a null value throws
        // before any request is built.
        formMap.put("communication_type", communicationType.toLowerCase());
        formMap.put("communication_num", communicationNum);
        formMap.put("birthday", birthday);

        ApiClient.getInstance().postRaw(ApiUrl.API_UPLOAD_VIP_INFO, formMap, new ApiCallback() {
            @Override
            public void onFailure(Throwable e) {
                vipView.onFail(e.getMessage());
            }

            @Override
            public void onSuccess(int code, ResponseData responseData) {
                if (responseData.getRet() == 1) {
                    vipView.onSubmitSuccess();
                } else {
                    vipView.onFail(responseData.getData());
                }
            }
        });
    }

    @Override
    public void loadVipInfo(RoleData roleData) {
        HashMap<String, String> formMap = new HashMap<>();
        formMap.put("p_id", TSdkCore.getInstance().productId + "");
        formMap.put("uid", AccountManager.getInstance().getLoginData().getUid());
        formMap.put("role_id", roleData.getRoleId());
        formMap.put("s_id", roleData.getSid() + "");
        // A fixed sdk_version string is sent with this request only.
        formMap.put("sdk_version", "1.1.9");
        ApiClient.getInstance().postRaw(ApiUrl.API_VIP_DIALOG, formMap, new ApiCallback() {
            @Override
            public void onFailure(Throwable e) {
                vipView.onFail(e.getMessage());
            }

            @Override
            public void onSuccess(int code, ResponseData responseData) {
                if (responseData.getRet() == 1) {
                    // the "data" field holds the encoded VIP info
                    String data = null;
                    try {
                        // The response data must be a JSON object with a string field named data.
                        // If parsing or the lookup fails, the view gets onFail with the raw data
                        // and the method returns before decoding.
                        JSONObject jsonObject = new JSONObject(responseData.getData());
                        data = jsonObject.getString("data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        vipView.onFail(responseData.getData());
                        return;
                    }

                    Log.d("vip","data =="+data);

                    // The field is Base64-decoded, and the bytes become a string in the platform
                    // default charset. Gson then reads that string as a single VipData object for
                    // onVipLoaded.
                    byte[] decoded = TextCodecUtils.decodeBase64(data);
                    String decryptData = new String(decoded);
                    LogUtils.d("解密后的data ==" + decryptData);
                    Gson gson = new Gson();
                    VipData vipData = gson.fromJson(decryptData, VipData.class);
                    vipView.onVipLoaded(vipData);
                } else {
                    vipView.onFail(responseData.getData());
                }
            }
        });
    }
}
