package app.contract;

/**
 *
 * @描述:游戏攻略 接口
 */
public interface StrategyActions {
    /**
     * 加载游戏攻略列表
     */
    void loadStrategies();

}
