package ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import update.UpdateAppUtils;
import util.GlobalContextProvider;

/**
 * Stand-in for the update library's update screen (not served here): shows the offered update's
 * title and content, and a button that hands its apk address to the system.
 */
public class UpdateAppActivity extends Activity {
    public static final Companion Companion = new Companion();

    public static class Companion {
        /** Starts the update screen. */
        public void launch() {
            GlobalContextProvider.getGlobalContext().startActivity(
                    new Intent(GlobalContextProvider.getGlobalContext(), UpdateAppActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final UpdateAppUtils.UpdateInfo offered = UpdateAppUtils.INSTANCE.getUpdateInfo();
        final LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final TextView title = new TextView(this);
        title.setText(offered.updateTitle);
        title.setTextSize(20);
        final TextView content = new TextView(this);
        content.setText(offered.updateContent);
        final Button download = new Button(this);
        download.setText("Download");
        // Hands the address to whatever handles ACTION_VIEW. The library's screen downloads and
        // installs the apk itself, which this one never does.
        download.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(offered.apkUrl))));
        layout.addView(title);
        layout.addView(content);
        layout.addView(download);
        setContentView(layout);
    }
}
