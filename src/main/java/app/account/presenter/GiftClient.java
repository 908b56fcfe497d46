/*
 * Lists the gift packs available to a user and claims a code from one pack. It uses the product id
 * and user id the caller passes in, not the SDK's stored login data. Results go to the
 * GiftCallback held from construction. The list uses the same ret-1, JSON-array parsing as the
 * message and guide lists, while redemption reads a JSON object from the data field on both
 * success and failure.
 */
package app.account.presenter;

import android.text.TextUtils;

import app.contract.GiftActions;
import app.contract.GiftCallback;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.talriria.sdk.oversea.core.common.entity.GiftData;
import com.talriria.sdk.oversea.core.http.ApiClient;
import com.talriria.sdk.oversea.core.http.ApiUrl;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseData;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftClient implements GiftActions {

    private GiftCallback callback;


    public GiftClient(GiftCallback callback){
        this.callback = callback;
    }


    /**
     * 加载礼包码
     */

    @Override
    public void loadGifts(int productId, String userId) {
        HashMap<String, String> params = new HashMap<>();

        params.put("p_id", "" + productId);
        params.put("uid", userId);
        // An empty or null data string gives onGifts an empty list. Otherwise each array element
        // becomes one GiftData, in server order.
        ApiClient.getInstance().postJson(ApiUrl.API_GET_GIFT, params, new ApiCallback() {
            @Override
            public void onFailure(Throwable t) {
                // 请求失败
                callback.onFail(t.getMessage());
            }

            @Override
            public void onSuccess(int code, ResponseData responseData) {
                if (responseData.getRet() == 1) {
                    // 获取数据成功
                    ArrayList<GiftData> gifts = new ArrayList<>();
                    if (!TextUtils.isEmpty(responseData.getData())) {
                        JsonParser jp = new JsonParser();
                        JsonArray jsonArray = jp.parse(responseData.getData()).getAsJsonArray();
                        Gson gson = new Gson();
                        for (JsonElement je : jsonArray) {
                            GiftData gift = gson.fromJson(je, GiftData.class);
                            gifts.add(gift);
                        }
                    }
                    callback.onGifts(gifts);
                } else {
                    callback.onFail(responseData.getMsg());

                }
            }
        });
    }

    @Override
    public void redeemGiftCode(int productId, String uid, String giftId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("p_id", "" + productId);
        params.put("uid", uid);
        params.put("pack_id", giftId);
        // Redemption adds pack_id, the chosen gift's id, and is sent with postRaw rather than the
        // postJson used for the list.
        ApiClient.getInstance().postRaw(ApiUrl.API_GIFT_CODE, params, new ApiCallback() {
            @Override
            public void onFailure(Throwable t) {
                // 请求失败
                callback.onFail(t.getMessage());
            }

            @Override
            public void onSuccess(int code, ResponseData responseData) {
                // Both ret 1 and ret 2 count as a result, so the receiver gets the same call for
                // either. Any difference between them reaches it only through the code and msg
                // fields.
                if (responseData.getRet() == 1
                        || responseData.getRet() == 2) {
                    // 查询礼包码成功
                    try {
                        JSONObject json = new JSONObject(responseData.getData());
                        String giftCode = json.optString("code");
                        String hint = json
                                .optString("msg");
                        // giftId is echoed back so the receiver can match the result to the pack
                        // it asked for. For example, data {"code":"X1","msg":"ok"} gives
                        // onRedeemResult(giftId, "X1", "ok").
                        callback.onRedeemResult(giftId, giftCode, hint);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // 请求失败，服务器端没有返回礼包码，返回msg
                    try {
                        // On other ret values the failure text comes from the msg field inside
                        // data, not from the response's own msg that loadGifts uses.
                        JSONObject json = new JSONObject(responseData.getData());
                        String msg = json.optString("msg");
                        callback.onFail(msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }
}
