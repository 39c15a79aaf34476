/*
 * Wraps one private SharedPreferences file, opened through the application context so that no
 * screen's Context is held here. Typed getters fall back to "", 0 or false when a key is missing,
 * and every setter writes synchronously with commit. Most methods are aliases that forward to the
 * same few reads and writes, so any of their names reaches the same stored value.
 */
package com.zalrevan.ixnovio.userclient.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value settings (one SharedPreferences file for the whole process).
 */
public class LSharePreference {
    /**
     * Changing this file name would make every stored setting look missing, since each read would
     * then fall back to its default.
     */
    public static final String NAME = "lhm_share";

    private final SharedPreferences sp;

    public LSharePreference(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public boolean contains(String key) {
        return sp.contains(key);
    }

    public String getStringValueByKey(String key) {
        // A missing key and a stored empty string both read as "", so use contains to tell the two
        // apart.
        return sp.getString(key, "");
    }

    public void saveStringValueToSharePreference(String key, String value) {
        // commit writes to disk on the calling thread and blocks until it is done; its boolean
        // result is ignored, so a failed write goes unreported.
        sp.edit().putString(key, value).commit();
    }

    public int getIntValueByKey(String key) {
        // A missing key reads as 0, the same as a stored 0. A key stored with another type makes
        // getInt throw ClassCastException.
        return sp.getInt(key, 0);
    }

    public int getIntValueByKey(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public int getInt(String key) {
        return getIntValueByKey(key);
    }

    public void saveIntValueToSharePreferences(String key, int value) {
        sp.edit().putInt(key, value).commit();
    }

    public void putInt(String key, int value) {
        saveIntValueToSharePreferences(key, value);
    }

    public boolean getBooleanValueByKey(String key) {
        // A missing key reads as false, so an unset flag and a flag saved as false look the same.
        return sp.getBoolean(key, false);
    }

    public boolean getBooleanValueByKey(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void saveBooleanValueToSharePreference(String key, boolean value) {
        sp.edit().putBoolean(key, value).commit();
    }

    public void removeSharePreferences(String key) {
        // Removing a key that is absent still commits and changes nothing.
        sp.edit().remove(key).commit();
    }

    public void removeSharePreferencesValueByKey(String key) {
        removeSharePreferences(key);
    }

    public void remove(String key) {
        removeSharePreferences(key);
    }

    // The older screens' names ("spHelper", "prefs", "preferences" ...) for the methods above.
    public boolean getBoolean(String key) { return getBooleanValueByKey(key); }
    public void putBoolean(String key, boolean value) { saveBooleanValueToSharePreference(key, value); }
    public void put(String key, boolean value) { saveBooleanValueToSharePreference(key, value); }
    public void put(String key, String value) { saveStringValueToSharePreference(key, value); }
    public void save(String key, String value) { saveStringValueToSharePreference(key, value); }
    public void putString(String key, String value) { saveStringValueToSharePreference(key, value); }
    public String getString(String key) { return getStringValueByKey(key); }
    public boolean hasKey(String key) { return contains(key); }
}
