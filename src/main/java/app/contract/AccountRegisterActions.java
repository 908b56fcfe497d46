package app.contract;

/**
 * 注册 接口
 */
public interface AccountRegisterActions {

    /**
     * Registration either goes through an emailed token and code, or binds an existing account and
     * uid.
     */
    void sendToken(String email);

    void loginWithPassword(String email, String password);

    void register(String email, String code, String password);

    void registerWithPlatform(String email, String token, String code, String password, String account);

    void bindAccount(String account, String uid, String email, String code, String password);
}
