/*
 * Stores one int under a key, committing the edit synchronously before returning.
 */
package util;

import android.content.SharedPreferences;

public final class PreferencesUtil {
    public static void putInt(SharedPreferences preferences, String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }
}
