package com.sybevio.app.sdk.framework;

/**
 * Stand-in for the pool aggregator framework's PoolSdkHelper (outside code that no registry
 * serves): only the init flag the channel sets in onCreate.
 */
public class PoolSdkHelper {

    public static boolean hasInit = false;
}
