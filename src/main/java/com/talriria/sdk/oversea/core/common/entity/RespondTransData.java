package com.talriria.sdk.oversea.core.common.entity;

import com.google.gson.Gson;

/**
 * The login result handed to the game: toString gives the JSON {"uid":..,"token":..} that the
 * channel parses for its login check.
 */
public class RespondTransData {
    private String uid;
    private String token;

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // Gson names keys after the fields and by default leaves out null fields, so an unset
        // token is missing from the JSON.
        return new Gson().toJson(this);
    }
}
