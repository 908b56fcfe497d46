package app.contract;

/**
 *
 * @描述:账号验证 接口
 */
public interface AccountVerifyActions {
    /**
     * The implementation sends a bind code by email for the logged-in account; bindOrUnbind is
     * passed through unchanged.
     */
    void sendBindCode(String email, int bindOrUnbind);
    void bindEmail(String code, String email);
    void unbindEmail(String code, String email);

}
