/*
 * Stores values in the private "update_prefs" SharedPreferences, saving non-Boolean values as
 * strings.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

/** Stand-in for the update library's preference store (not served here), in SharedPreferences. */
public class SPUtil {
    private static SharedPreferences prefs() {
        return GlobalContextProvider.getGlobalContext().getSharedPreferences("update_prefs", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public static void putBase(String key, Object value) {
        final SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Boolean)
            editor.putBoolean(key, (Boolean) value);
        else
            editor.putString(key, String.valueOf(value));
        editor.apply();
    }
}
