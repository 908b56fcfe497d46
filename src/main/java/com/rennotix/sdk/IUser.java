package com.rennotix.sdk;

public interface IUser extends IPlugin {
    /**
     * Type code 1 tags this plugin as the user kind. Interface fields are implicitly public static
     * final, so every implementation shares this one value.
     */
    static final int PLUGIN_TYPE = 1;

    /**
     * 使用参数进行初始化
     *
     * @param params 初始化参数
     */
    public abstract void setupWithParams(String params);

    /**
     * 进行登陆操作的接口
     *
     * @param params 登陆参数
     */
    public void loginCustom(String params);

    /**
     * 进行登陆操作的接口
     */
    public void login();

    /**
     * 退出游戏
     */
    public void exit();
    /**
     * 客服
     */
    public void CustomerService();

    /**
     * 切换账号
     */
    public void switchLogin();

    /**
     * 注销
     */
    public void logout();

    /**
     * 实名认证注册
     */
    public void realNameRegister();

    /**
     * 查询注册账号实名认证状态
     */
    public void queryAntiAddiction();

    /**
     * 设置渠道支持做的action
     * @param actionType action类型
     */
    public void PerformAction(int actionType);

    /**
     * 查询渠道支持的商品
     */
    public void queryProducts();

    /**
     * 提交礼品码
     * @param code 礼品码
     */
    public void postGiftCode(String code);

     /**
     * 上报数据
     * @param extraData 上报的数据
     */
    public void submitExtraData(UserExtraData extraData);

    /**
     * 获取各个渠道的SUBKEY
     */
    public String getGameSubKey();

    /**
     * 是否需要显示个人中心
     */
    public boolean showAccountCenter();

    /**
     * 获取分享功能是否分享成功，用于状态改变
     */
    public boolean isShareSucc();

    /**
     * 获取评论功能是否评论成功，用于状态改变
     */
    public boolean isCommentSucc();
}
