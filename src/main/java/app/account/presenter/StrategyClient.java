/*
 * Loads the game-guide list for the configured product and channel through the shared ApiClient.
 * The parsed StrategyData items go to the StrategyCallback held from construction. Both request
 * fields come from the SDK core singleton, so nothing about the logged-in user is sent.
 */
package app.account.presenter;

import android.text.TextUtils;

import app.contract.StrategyActions;
import app.contract.StrategyCallback;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.talriria.sdk.oversea.core.common.entity.StrategyData;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.http.ApiClient;
import com.talriria.sdk.oversea.core.http.ApiUrl;
import com.talriria.sdk.oversea.core.http.callback.ApiCallback;
import com.talriria.sdk.oversea.core.http.entity.ResponseData;
import com.talriria.sdk.oversea.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class StrategyClient implements StrategyActions {

    private StrategyCallback callback;

    public StrategyClient(StrategyCallback callback){
        this.callback = callback;
    }
    /**
     * 加载游戏攻略列表
     */
    @Override
    public void loadStrategies() {

        HashMap<String, String> params = new HashMap<>();
        // 产品ID
        params.put("p_id", "" + TSdkCore.getInstance().productId);
        // 渠道
        params.put("channel_mark", TSdkCore.getInstance().channelMark);

        ApiClient.getInstance().postJson(ApiUrl.API_GAME_LIST, params, new ApiCallback() {

            @Override
            public void onFailure(Throwable t) {
                // 请求失败
                callback.onFail(t.getMessage());
            }

            @Override
            public void onSuccess(int code, ResponseData responseData) {

                if (responseData.getRet() == 1) {
                    // 请求成功，获取游戏攻略列表成功
                    ArrayList<StrategyData> strategies = new ArrayList<>();

                    // The raw data is logged before parsing, so it appears in the debug log even
                    // when parsing later fails.
                    LogUtils.d("列表 --》" + responseData.getData());

                    // Empty or null data yields an empty list. Otherwise data has to be a JSON
                    // array, and each element becomes one StrategyData, in server order.
                    if (!TextUtils.isEmpty(responseData.getData())) {
                        JsonParser jp = new JsonParser();
                        JsonArray jsonArray = jp.parse(responseData.getData()).getAsJsonArray();
                        Gson gson = new Gson();
                        for (JsonElement je : jsonArray) {
                            StrategyData strategy = gson.fromJson(je, StrategyData.class);
                            strategies.add(strategy);
                        }
                    }
                    callback.onStrategies(strategies);
                } else {
                    // Any ret other than 1 reports the server's msg. Transport failures report the
                    // throwable's message, which may be null.
                    callback.onFail(responseData.getMsg());
                }
            }
        });
    }
}
