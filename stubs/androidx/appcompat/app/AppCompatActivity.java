package androidx.appcompat.app;

import android.app.Activity;

/**
 * Stand-in for androidx.appcompat's AppCompatActivity (not served here): a plain platform Activity
 * whose f() gives its action bar.
 */
public class AppCompatActivity extends Activity {
    public ActionBar f() {
        return new ActionBar(getActionBar());
    }
}
