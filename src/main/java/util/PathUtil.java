package util;

import android.content.SharedPreferences;

public final class PathUtil {
    public static String join(String first, String second) {
        return first + second;
    }

    /** Reads the int stored under key + suffix, or def when there is none. */
    public static int readInt(StringBuilder key, String suffix, SharedPreferences preferences, int def) {
        return preferences.getInt(key.append(suffix).toString(), def);
    }
}
