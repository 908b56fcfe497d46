package app.contract;

public interface TokenCallback {

    /**
     * Tells the listener the token has expired, or hands over a refreshed token.
     */
    void onTokenExpired();
    void onTokenRefreshed(String token);
}
