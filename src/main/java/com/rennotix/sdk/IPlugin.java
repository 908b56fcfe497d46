package com.rennotix.sdk;

/**
 * Common base type of the SDK's plugin interfaces (IUser and its kind).
 */
public interface IPlugin {
}
