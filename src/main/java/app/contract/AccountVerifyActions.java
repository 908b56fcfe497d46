package app.contract;

/**
 *
 * @描述:账号验证 接口
 */
public interface AccountVerifyActions {
    /**
     * The implementation sends a bind code by email for the logged-in account; platId is passed
     * through unchanged.
     */
    void verifyCode(String email, int platId);
    void verifyPhone(String email, String code);
    void verifyPassword(String email, String password);

}
