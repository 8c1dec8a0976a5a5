package au.com.pelrator.auslaser.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings and choices, in one SharedPreferences file.
 */
public class Preferences {
    private final SharedPreferences preferences;

    public Preferences(Context context) {
        preferences = context.getSharedPreferences("auslaser", Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public double getDouble(String key, double defaultValue) {
        return Double.longBitsToDouble(preferences.getLong(key, Double.doubleToLongBits(defaultValue)));
    }

    public void putDouble(String key, double value) {
        preferences.edit().putLong(key, Double.doubleToLongBits(value)).apply();
    }

    /**
     * "" when the key is absent or was set to null.
     */
    public String getString(String key) {
        String value = preferences.getString(key, "");
        return value == null ? "" : value;
    }

    /**
     * A null value removes the key.
     */
    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
