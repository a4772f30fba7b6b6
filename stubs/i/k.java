package i;

import android.content.Context;
import android.content.SharedPreferences;

/** Stand-in for the update library's preference store (not served here), in SharedPreferences. */
public class k {
    private static SharedPreferences prefs() {
        return c.d.c.a.a().getSharedPreferences("update_prefs", Context.MODE_PRIVATE);
    }

    public static boolean a(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public static void a(String key, Object value) {
        final SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Boolean)
            editor.putBoolean(key, (Boolean) value);
        else
            editor.putString(key, String.valueOf(value));
        editor.apply();
    }
}
