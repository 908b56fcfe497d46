/*
 * Wraps one named SharedPreferences file opened in private mode. Its typed getters return the
 * supplied default when a key is absent, and each setter applies its change at once through one
 * shared Editor.
 */
package com.talriria.sdk.oversea.core.floatwindow.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.talriria.sdk.oversea.core.utils.AppContext;

import java.util.Map;
import java.util.Set;

public class SharedPrefs {

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    /**
     * Uses the given context; the one-argument constructor takes the app context from AppContext
     * instead, so both forms open the same file for the same name.
     */
    public SharedPrefs(Context context, String sharedFile) {
        prefs = context.getSharedPreferences(sharedFile, Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.apply();
    }

    public SharedPrefs(String sharedFile) {
        prefs = AppContext.getContext().getSharedPreferences(sharedFile, Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.apply();
    }

    public int getInt(String key, int defValues) {
        return prefs.getInt(key, defValues);
    }

    /**
     * Returns null when the key is absent.
     */
    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defValues) {
        return prefs.getString(key, defValues);
    }

    public Map<String, ?> getAll() {
        return prefs.getAll();
    }

    public Set<String> getStringSet(String key, Set<String> defValues) {
        return prefs.getStringSet(key, defValues);
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public boolean getBoolean(String key, boolean defValues) {
        return prefs.getBoolean(key, defValues);
    }

    public void putInt(String key, int value) {
        // apply() updates memory at once and writes to disk in the background, so later reads see
        // the value straight away even before it reaches disk.
        editor.putInt(key, value).apply();
    }

    public void putString(String key, String values) {
        editor.putString(key, values).apply();
    }

    public void putStringSet(String key, Set<String> values) {
        editor.putStringSet(key, values).apply();
    }

    public void putBoolean(String key, boolean values) {
        editor.putBoolean(key, values).apply();
    }

    public void remove(String key) {
        editor.remove(key).apply();
    }
}
