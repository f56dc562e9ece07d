/*
 * Reads and writes strings in a preferences file kept apart from PreferencesUtil's. Every call
 * opens the file through AppContext, so AppContext.init must have run first.
 */
package com.tuyasmart.stencil.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tuyasmart.stencil.app.AppContext;

/**
 * Preferences shared by every user of the app.
 */
public class PreferencesGlobalUtil {
    private static final String PREFERENCES_NAME = "tuya_global_preferences";

    private static SharedPreferences getPreferences() {
        return AppContext.get().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void set(String key, String value) {
        // apply writes to disk in the background, and a read right after still sees the new value
        // in memory.
        getPreferences().edit().putString(key, value).apply();
    }

    public static void remove(String key) {
        getPreferences().edit().remove(key).apply();
    }

    public static String getString(String key) {
        return getPreferences().getString(key, null);
    }
}
