package com.rennotix.sdk;

/**
 * The data a game reports through IUser.submitExtraData.
 */
public class UserExtraData {
}
