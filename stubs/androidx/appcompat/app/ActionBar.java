/*
 * Concrete here, unlike androidx's abstract ActionBar: each call goes straight to the platform
 * action bar.
 */
package androidx.appcompat.app;

/**
 * Stand-in for androidx.appcompat's action bar, as AppCompatActivity.getSupportActionBar() gives
 * it: passes the calls on to the platform action bar of the activity's theme.
 */
public class ActionBar {
    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    /** Shows the Up arrow. */
    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /** Sets the title. */
    public void setTitle(int titleRes) {
        bar.setTitle(titleRes);
    }
}
