package app.contract;

/**
 * 注册 接口
 */
public interface AccountRegisterActions {

    /**
     * Registration either goes through an emailed code, or binds an email and password to an
     * existing account.
     */
    void sendRegisterCode(String email);

    void loginWithPassword(String email, String password);

    void register(String email, String password, String code);

    void registerWithPlatform(String account, String email, String password, String confirmPassword, String name);

    void bindAccount(String account, String email, String password, String confirmPassword, String name);
}
