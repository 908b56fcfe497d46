package com.sybevio.app.sdk.framework;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Stand-in for the pool aggregator framework's PoolSdkConfig (outside code that no registry
 * serves): the pool settings the game ships in assets/poolsdk.properties (keys pId, channel,
 * currency, commentUrl, shareUrl, poolServerBase and the product ids), and the pool server base.
 */
public class PoolSdkConfig {

    private static final String CONFIG_FILE = "poolsdk.properties";
    private static final Properties CONFIG = new Properties();

    /** Reads assets/poolsdk.properties; the game calls it once, before the channel's onCreate. */
    public static void loadConfig(Context context) {
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            CONFIG.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            PoolSdkLog.logError("load " + CONFIG_FILE + " fail:" + e.getMessage());
        }
    }

    public static String getConfigByKey(String key) {
        return CONFIG.getProperty(key);
    }

    /** The system property pool.server.base, else the config's poolServerBase. */
    public static String getPoolServerBase() {
        return System.getProperty("pool.server.base", getConfigByKey("poolServerBase"));
    }
}
