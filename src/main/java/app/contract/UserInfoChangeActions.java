package app.contract;

import java.util.HashMap;

/**
 * The parameter is typed as HashMap, so callers must pass that concrete class.
 */
public interface UserInfoChangeActions {

    /**
     * Posts the changed user info, given as a map of form field names to values.
     */
    void changeUserInfo(HashMap<String, String> params);
}
