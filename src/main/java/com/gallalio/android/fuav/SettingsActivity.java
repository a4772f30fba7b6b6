/*
 * Shows SettingsFragment as the whole content, with an up arrow that just finishes the activity.
 * It also provides the "FUAV" directory path under external storage, creating the directory on
 * demand.
 */
package com.gallalio.android.fuav;

import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.skydroid.fuav.R;

import java.io.File;

public class SettingsActivity extends AppCompatActivity {
    /**
     * Computed once, when the class loads, from the primary external storage root.
     */
    public static final String appDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/FUAV";

    public static String ensureAppDirectory()
    {
        final File dir = new File(appDirectory);
        // The path is returned whether or not mkdirs succeeds.
        if(!dir.exists())
            dir.mkdirs();
        return appDirectory;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.settings);
        // This uses the platform FragmentManager, so SettingsFragment has to be a framework
        // android.app.Fragment for this call to compile.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Other items return false and fall through to default handling.
        if(item.getItemId() == android.R.id.home)
        {
            finish();
            return true;
        }
        return false;
    }

}
