package androidx.appcompat.app;

import android.app.Activity;

/**
 * Stand-in for androidx.appcompat's AppCompatActivity (not served here): a plain platform Activity
 * whose getSupportActionBar() gives its action bar.
 */
public class AppCompatActivity extends Activity {
    /**
     * Unlike AppCompat, gives a new wrapper on every call, and never null, even when the theme has
     * no action bar.
     */
    public ActionBar getSupportActionBar() {
        return new ActionBar(getActionBar());
    }
}
