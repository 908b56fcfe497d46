/*
 * Receives the parsed game-guide list, or the failure text when loading fails.
 */
package app.contract;

import com.talriria.sdk.oversea.core.common.entity.StrategyData;

import java.util.ArrayList;

/**
 * 回调接口
 */
public interface StrategyCallback {

    /**
     * 游戏攻略列表
     */
    void onStrategies(ArrayList<StrategyData> strategies);

    void onFail(String msg);
}
