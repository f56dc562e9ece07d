/*
 * Typed get and set calls on the app's own preferences file, opened through AppContext, which must
 * be initialised before the first call. FamilyManager keeps the current home id here as a long.
 */
package com.tuyasmart.stencil.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tuyasmart.stencil.app.AppContext;

/**
 * The app's preferences.
 */
public class PreferencesUtil {
    private static final String PREFERENCES_NAME = "tuya_preferences";

    private static SharedPreferences getPreferences() {
        return AppContext.get().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void set(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public static void set(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public static void set(String key, long value) {
        // A key must be read back with the getter of its own type: getLong on a key stored as a
        // String throws ClassCastException.
        getPreferences().edit().putLong(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return getPreferences().getLong(key, defValue);
    }
}
