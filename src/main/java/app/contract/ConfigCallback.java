package app.contract;

import java.util.HashMap;

public interface ConfigCallback {

    /**
     * Delivers the loaded configuration as a string-to-string map.
     */
    void onConfigLoaded(HashMap<String, String> config);
}
