/*
 * Hosts the live camera view for an FPV viewer and turns the user's touches, joystick moves, key
 * presses and seek bar drags into calls on the camera controller that FpvService exposes. The
 * service is started in onCreate, bound in onStart and unbound in onStop. Every camera call first
 * checks that fpvService and its controller are not null, because they can be absent while
 * unbound. Display-mode preferences decide between the single texture view and the cardboard dual
 * view, and are read again in onActivityResult. Image-adjustment values are restored from default
 * SharedPreferences at creation and written back when a drag ends or auto exposure is toggled.
 */
package com.gallalio.android.fuav;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TableLayout;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.github.clans.fab.FloatingActionButton;
import com.serenegiant.usb.CameraDialog;
import com.serenegiant.usb.USBMonitor;
import com.gallalio.android.FloatWindow.FloatingLayout;
import com.gallalio.android.fuav.HttpVideoView.DualVideoView;
import com.skydroid.fuav.R;

import common.fpv.base.camera.Direction;
import common.fpv.base.startup.StartupChecker;
import common.fpv.base.update.UpdateInfo;

import ui.UpdateAppActivity;
import update.UpdateAppUtils;
import util.GlobalContextProvider;
import util.SPUtil;

public class MainActivity extends BaseAppActivity implements CameraDialog.CameraDialogParent, SeekBar.OnSeekBarChangeListener, View.OnClickListener, JoystickListener {
    /**
     * Set only by exitApp and cleared again in onCreate; onDestroy reads it to decide whether
     * FpvService should be stopped too.
     */
    boolean exitRequested = false;

    private SeekBar brightnessSeekBar, contrastSeekBar, hueSeekBar, saturationSeekBar, exposureSeekBar, fpsSeekBar;

    private CheckBox exposureCheckBox;

    private SupportLineView supportLineView;
    private SightView sightView;

    FpvService fpvService;
    /**
     * One shared connection instance is passed to every bindService and unbindService call, so
     * each unbind matches the earlier bind.
     */
    private final ServiceConnection fpvServiceConnection = new FpvServiceConnection(this);

    /**
     * Partial wake lock acquired in onStart and released in onStop, so it is held only while the
     * activity is visible.
     */
    private PowerManager.WakeLock wakeLock;

    ZoomableTextureView cameraTextureView;
    DualTextureView dualCameraTextureView;
    DualVideoView dualVideoView;

    /**
     * Released and set back to null in onStop, so a later stop does not release the same surface
     * twice.
     */
    Surface previewSurface;

    private ActionReceiver actionReceiver;

    private boolean cardboardViewEnabled = false;
    private boolean guideViewEnabled = false;
    private boolean takeAimViewEnabled = false;

    /**
     * Mirrors whether fab_container is visible; it starts true in onCreate and is flipped together
     * with the view in toggleFabContainer.
     */
    boolean fabContainerVisible;

    /**
     * When true at onStop, the floating layout is shown and the flag is cleared; onStart
     * broadcasts a hide request for that layout.
     */
    boolean floatingLayoutShown = false;

    private final TextureView.SurfaceTextureListener surfaceTextureListener = new TextureSurfaceListener(this);

    /**
     * Copies the URL, title and content into the UpdateAppUtils singleton before deciding whether
     * to launch UpdateAppActivity. With force, always-show or always-show-download set, it
     * launches on every call. Otherwise it launches once per server version name, tracked under a
     * key made of the package name plus that version, e.g. "pkg" + "2.1" gives "pkg2.1".
     */
    void showUpdateDialog(UpdateInfo updateInfo) {
        UpdateAppUtils updateUtils = UpdateAppUtils.INSTANCE;
        updateUtils.getUpdateInfo().setApkUrl(updateInfo.getApkUrl());
        updateUtils.getUpdateInfo().setUpdateTitle(updateInfo.getTitle());
        updateUtils.getUpdateInfo().setUpdateContent(updateInfo.getContent());
        Context context = GlobalContextProvider.getGlobalContext();
        String packageName;
        // Without a global context or package name, the key falls back to just the server version
        // name.
        if (context == null || (packageName = context.getPackageName()) == null) {
            packageName = "";
        }
        // remembers per server version whether the dialog was already shown
        String shownKey = packageName + updateUtils.getUpdateInfo().getConfig().getServerVersionName();
        boolean alwaysShow = updateUtils.getUpdateInfo().getConfig().getForce() || updateUtils.getUpdateInfo().getConfig().getAlwaysShow()
                || updateUtils.getUpdateInfo().getConfig().getAlwaysShowDownLoadDialog();
        if (alwaysShow) {
            UpdateAppActivity.Companion.launch();
        }
        // The two launch conditions exclude each other, so at most one launch happens per call.
        if (!alwaysShow && !SPUtil.getBoolean(shownKey, false)) {
            UpdateAppActivity.Companion.launch();
        }
        // The key is marked as shown even on the forced path, so a later non-forced config for the
        // same version will not show the dialog again.
        SPUtil.putBase(shownKey, true);
    }

    /**
     * The flag must be set before finish() so that onDestroy sees it and also stops the service.
     */
    void exitApp() {
        exitRequested = true;
        finish();
    }

    void toggleFabContainer() {
        if (fabContainerVisible) {
            findViewById(R.id.fab_container).setVisibility(View.GONE);
            fabContainerVisible = false;
        } else {
            findViewById(R.id.fab_container).setVisibility(View.VISIBLE);
            fabContainerVisible = true;
        }
    }

    /**
     * Orientation is requested before super.onCreate. It is locked to sensor landscape when device
     * rotation is ignored or cardboard mode is on, and left unspecified otherwise.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        cardboardViewEnabled = prefs.getBoolean("enable_cardboard_view", false);
        guideViewEnabled = prefs.getBoolean("enable_guide_view", false);
        takeAimViewEnabled = prefs.getBoolean("enable_take_aim_view", false);
        this.setRequestedOrientation(
                prefs.getBoolean("ignore_device_rotation", false) || cardboardViewEnabled ?
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE: ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        super.onCreate(savedInstanceState);
        exitRequested = false;

        final Window window = getWindow();
        window.addFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_main);
        actionReceiver = new ActionReceiver(this);
        // Starts the service as a foreground service, so it can outlive the binding that onStart
        // creates.
        ContextCompat.startForegroundService(this, new Intent(this, FpvService.class));
        fabContainerVisible = true;
        sightView = findViewById(R.id.sightView);
        supportLineView = findViewById(R.id.supportLineView);
        cameraTextureView = findViewById(R.id.uvcCameraTextureView);
        cameraTextureView.setSurfaceTextureListener(surfaceTextureListener);
        this.findViewById(android.R.id.content).setOnClickListener(new ContentClickListener(this));

        dualCameraTextureView = findViewById(R.id.uvcDualCameraTextureView);
        // Exactly one of the two texture views is visible: the dual view in cardboard mode, the
        // single zoomable view otherwise.
        cameraTextureView.setVisibility(cardboardViewEnabled ? View.GONE : View.VISIBLE);
        dualCameraTextureView.setVisibility(cardboardViewEnabled ? View.VISIBLE : View.GONE);

        // In cardboard mode the dual view has just been made visible, so the guide and aim
        // overlays are hidden; outside cardboard mode each overlay follows its own preference.
        if(cardboardViewEnabled) {
            if(dualCameraTextureView.getVisibility() == View.VISIBLE){
                supportLineView.setVisibility(View.GONE);
                sightView.setVisibility(View.GONE);
            } else {
                supportLineView.setVisibility(View.VISIBLE);
                sightView.setVisibility(View.VISIBLE);
            }
        } else {
            supportLineView.setVisibility(guideViewEnabled ? View.VISIBLE : View.GONE);
            sightView.setVisibility(takeAimViewEnabled ? View.VISIBLE : View.GONE);
        }

        cameraTextureView.setOnTouchListener(new CameraTouchListener(this));
        dualCameraTextureView.setOnTouchListener(new DualCameraTouchListener(this));

        dualVideoView = findViewById(R.id.dualVideoView);
        // The video view works in single mode unless cardboard mode asks for two images.
        dualVideoView.setSingleMode(!cardboardViewEnabled);
        dualVideoView.setListener(new DualVideoStateListener(this));
        dualVideoView.setOnTouchListener(new DualVideoTouchListener(this));

        ((FloatingActionButton)findViewById(R.id.floating_action_settings)).setOnClickListener(new SettingsClickListener(this));
        ((FloatingActionButton)findViewById(R.id.floating_action_adjust)).setOnClickListener(new AdjustClickListener(this));
        ((FloatingActionButton)findViewById(R.id.floating_action_up)).setOnClickListener(new UpClickListener(this));
        ((FloatingActionButton)findViewById(R.id.floating_action_front)).setOnClickListener(new FrontClickListener(this));
        ((FloatingActionButton)findViewById(R.id.floating_action_down)).setOnClickListener(new DownClickListener(this));
        ((FloatingActionButton)findViewById(R.id.floating_action_light)).setOnClickListener(new LightClickListener(this));
        ((FloatingActionButton)findViewById(R.id.floating_action_switch_camera)).setOnClickListener(new SwitchCameraClickListener(this));
        ((FloatingActionButton)findViewById(R.id.floating_action_pip)).setOnClickListener(new PipClickListener(this));
        ((FloatingActionButton)findViewById(R.id.floating_action_record)).setOnClickListener(new RecordClickListener(this));
        ((FloatingActionButton)findViewById(R.id.floating_action_snapshot)).setOnClickListener(new SnapshotClickListener(this));
        ((FloatingActionButton)findViewById(R.id.floating_action_help)).setOnClickListener(new HelpClickListener(this));
        ((RCJoystickView)findViewById(R.id.joystick_left)).setListener(this);

        ((Button)findViewById(R.id.buttonClose)).setOnClickListener(new CloseButtonListener(this));

        exposureSeekBar =  findViewById(R.id.seekBarExposureTime);
        exposureCheckBox = findViewById(R.id.checkBoxExposureTime);
        exposureSeekBar.setOnSeekBarChangeListener(this);
        // Exposure stays disabled here; it is re-enabled below only if the restored auto-exposure
        // checkbox is unchecked.
        exposureSeekBar.setEnabled(false);
        // Exposure progress spans 0 to 140, which applyExposure maps onto powers of two.
        exposureSeekBar.setMax(140);
        exposureCheckBox.setOnClickListener(this);

        brightnessSeekBar = findViewById(R.id.seekBarBrightness);
        contrastSeekBar = findViewById(R.id.seekBarContrast);
        hueSeekBar = findViewById(R.id.seekBarHue);
        saturationSeekBar = findViewById(R.id.seekBarSaturation);
        fpsSeekBar = findViewById(R.id.seekBarFps);
        brightnessSeekBar.setOnSeekBarChangeListener(this);
        contrastSeekBar.setOnSeekBarChangeListener(this);
        hueSeekBar.setOnSeekBarChangeListener(this);
        saturationSeekBar.setOnSeekBarChangeListener(this);
        fpsSeekBar.setOnSeekBarChangeListener(this);

        brightnessSeekBar.setMax(100);
        contrastSeekBar.setMax(100);
        hueSeekBar.setMax(100);
        saturationSeekBar.setMax(100);
        // The fps progress is set before its max of 30, and the fps row is hidden further down.
        fpsSeekBar.setProgress(15);
        fpsSeekBar.setMax(30);
        
        // Setting these progresses calls onProgressChanged, which reaches the camera only if the
        // service is already bound.
        exposureSeekBar.setProgress(prefs.getInt("_key_exposure", 70));
        brightnessSeekBar.setProgress(prefs.getInt("_key_brightness", 50));
        contrastSeekBar.setProgress(prefs.getInt("_key_contrast", 50));
        hueSeekBar.setProgress(prefs.getInt("_key_hue", 50));
        saturationSeekBar.setProgress(prefs.getInt("_key_saturation", 50));
        exposureCheckBox.setChecked(prefs.getBoolean("_key_auto_exposure", true));
        // Manual exposure can be dragged only when auto exposure is off.
        exposureSeekBar.setEnabled(!exposureCheckBox.isChecked());

        final PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // A partial lock keeps the CPU running; the screen itself is kept on by
        // FLAG_KEEP_SCREEN_ON above.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, MainActivity.class.getCanonicalName());

        findViewById(R.id.parentFps).setVisibility(View.GONE);

        SettingsActivity.ensureAppDirectory();

        StartupChecker.check(new StartupCheckListener(this));
    }

    /**
     * fromUser is not checked, so programmatic progress changes also reach the camera. A change to
     * any colour bar resends all four current values together, so the controller always gets a
     * full set. The fps bar sends its own progress directly.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.seekBarBrightness:
            case R.id.seekBarContrast:
            case R.id.seekBarHue:
            case R.id.seekBarSaturation:
                if (fpvService != null && fpvService.getCameraController() != null)
                    fpvService.getCameraController().setColorAdjustment(brightnessSeekBar.getProgress(),
                            contrastSeekBar.getProgress(), hueSeekBar.getProgress(),
                            saturationSeekBar.getProgress());
                break;
            case R.id.seekBarExposureTime:
                applyExposure();
                break;
            case R.id.seekBarFps:
                if (fpvService != null && fpvService.getCameraController() != null)
                    fpvService.getCameraController().setFrameRate(progress);
                break;
        }
    }

    /**
     * While one seek bar is dragged, every other row of the control table becomes INVISIBLE, which
     * keeps the layout in place. The dragged row gets the dark overlay and the panel loses its
     * background, so mostly the video shows through; passing visible=true reverses all three
     * changes.
     */
    private void setCameraControlsVisibility(final View view, final boolean visible) {
        final TableLayout tableLayout = findViewById(R.id.cameraControlTable);
        for (int i = 0; i < tableLayout.getChildCount(); i++) {
            View row = tableLayout.getChildAt(i);
            if (!row.equals(view))
                row.setVisibility(visible ? View.VISIBLE: View.INVISIBLE);
        }
        view.setBackgroundColor(visible ? 0 :
                getResources().getColor(R.color.black_deep_overlay));
        findViewById(R.id.cameraControl).setBackgroundColor(visible ?
                getResources().getColor(R.color.black_deep_overlay) : 0);
    }

    /**
     * Record and snapshot are enabled, and the prompt and help hidden, only while status is true.
     * A false status also closes the camera control panel. onStart and onStop call this with
     * false, and any exception from the view calls is ignored.
     */
    void setCameraControlsEnabled(final boolean status){
        try {
            findViewById(R.id.floating_action_record).setEnabled(status);
            findViewById(R.id.floating_action_snapshot).setEnabled(status);
            findViewById(R.id.textViewUVCPrompt).setVisibility(status ? View.GONE : View.VISIBLE);
            findViewById(R.id.floating_action_help).setVisibility(status ? View.GONE : View.VISIBLE);
            if(!status) findViewById(R.id.cameraControl).setVisibility(View.GONE);
            invalidateOptionsMenu();
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * commit() writes synchronously, so the values are on disk before the method returns; the fps
     * bar is not saved.
     */
    private void savePreferences() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        final SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putInt("_key_brightness", brightnessSeekBar.getProgress());
        prefsEditor.putInt("_key_contrast", contrastSeekBar.getProgress());
        prefsEditor.putInt("_key_hue", hueSeekBar.getProgress());
        prefsEditor.putInt("_key_saturation", saturationSeekBar.getProgress());
        prefsEditor.putInt("_key_exposure", exposureSeekBar.getProgress());
        prefsEditor.putBoolean("_key_auto_exposure", exposureCheckBox.isChecked());
        prefsEditor.commit();
    }

    /**
     * Exposure is 2 raised to progress/10 using integer division, so it changes in steps of ten.
     * For example, progress 70 or 75 both give 2^7 = 128, and the maximum 140 gives 2^14 = 16384.
     * The checkbox state is passed along as the auto flag.
     */
    private void applyExposure() {
        if (fpvService != null && fpvService.getCameraController() != null)
            fpvService.getCameraController().setExposure((int) Math.pow(2, exposureSeekBar.getProgress() / 10), exposureCheckBox.isChecked());
    }



    /**
     * Converts the joystick's polar reading into x = √2·sin(angle)·strength and y =
     * √2·cos(angle)·strength. A move is sent only when one axis is below 40 and the other is
     * beyond ±80. For example, angle 90 with strength 70 gives x ≈ 99 and y ≈ 0, which moves Top.
     * Angle 45 with strength 100 gives x = y = 100, and nothing is sent.
     */
    @Override
    public void onJoystickMoved(float angle, float strength) {
        if(fpvService != null && fpvService.getCameraController() != null) {
            final double a = Math.toRadians(angle);
            final double x = Math.sqrt(2) * (Math.sin(a) * strength);
            final double y = Math.sqrt(2) * (Math.cos(a) * strength);
            final int threshold = 40;
            final int threshold2 = 80;
            // only clearly axis-aligned deflections produce a move
            if(Math.abs(y) < threshold) {
                if(x > threshold2) {
                    fpvService.getCameraController().move(Direction.Top);
                } else if(x < -threshold2) {
                    fpvService.getCameraController().move(Direction.Bottom);
                }
            } else if(Math.abs(x) < threshold) {
                if(y > threshold2) {
                    fpvService.getCameraController().move(Direction.Left);
                } else if(y < -threshold2) {
                    fpvService.getCameraController().move(Direction.Right);
                }
            }
        }
    }

    /**
     * Returns null while the service is not bound, so callers must handle a missing monitor.
     */
    @Override
    public USBMonitor getUSBMonitor() {
        return fpvService != null ? fpvService.getUsbMonitor() : null;
    }

    /**
     * Unbinding is wrapped in a try because it throws when no binding exists. The service is then
     * stopped, started and bound again with the same connection.
     */
    @Override
    protected void restartFpvService() {
        try {
            unbindService(fpvServiceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
        StatFs flash = new StatFs(SettingsActivity.ensureAppDirectory());
        // Warns when external storage is not mounted or the app directory has under 1 GiB
        // (1073741824 bytes) free. The warning only informs, and the restart goes ahead either
        // way.
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                || flash.getAvailableBytes() < 1*1024*1024*1024l){
            new AlertDialog.Builder(this).setTitle(R.string.app_name)
                    .setMessage(R.string.space_warning).setPositiveButton(android.R.string.ok, null).create().show();
        }
        stopService(new Intent(this, FpvService.class));
        startService(new Intent(this, FpvService.class));
        bindService(new Intent(this, FpvService.class), fpvServiceConnection, BIND_IMPORTANT);
    }

    /**
     * For request code 0, the result code is ignored and the same display preferences as in
     * onCreate are read again. Orientation, view visibility and video mode are then reapplied, and
     * startService is called again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if(requestCode == 0) {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            cardboardViewEnabled = prefs.getBoolean("enable_cardboard_view", false);
            guideViewEnabled = prefs.getBoolean("enable_guide_view", false);
            takeAimViewEnabled = prefs.getBoolean("enable_take_aim_view", false);
            this.setRequestedOrientation(
                    prefs.getBoolean("ignore_device_rotation", false) || cardboardViewEnabled ?
                            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE: ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            cameraTextureView.setVisibility(cardboardViewEnabled ? View.GONE : View.VISIBLE);
            dualCameraTextureView.setVisibility(cardboardViewEnabled ? View.VISIBLE : View.GONE);

            if(cardboardViewEnabled) {
                if(dualCameraTextureView.getVisibility() == View.VISIBLE){
                    supportLineView.setVisibility(View.GONE);
                    sightView.setVisibility(View.GONE);
                } else {
                    supportLineView.setVisibility(View.VISIBLE);
                    sightView.setVisibility(View.VISIBLE);
                }
            } else {
                supportLineView.setVisibility(guideViewEnabled ? View.VISIBLE : View.GONE);
                sightView.setVisibility(takeAimViewEnabled ? View.VISIBLE : View.GONE);
            }

            dualVideoView.setSingleMode(!cardboardViewEnabled);
            startService(new Intent(this, FpvService.class));
        }
    }

    /**
     * The first back press only closes an open camera control panel; otherwise an exit
     * confirmation is shown.
     */
    @Override
    public void onBackPressed() {
        if(findViewById(R.id.cameraControl).getVisibility() == View.VISIBLE) {
            findViewById(R.id.cameraControl).setVisibility(View.GONE);
            return;
        }
        new AlertDialog.Builder(this).setTitle(R.string.app_name)
                .setMessage(R.string.exit_prompt).setPositiveButton(android.R.string.yes,
                new ExitDialogListener(this)).setNegativeButton(android.R.string.no, null).show();
    }

    @Override
    public void onClick(final View v) {
        // Only the auto-exposure checkbox is handled. It enables the exposure bar when auto is
        // off, sends the new mode at once and saves it.
        switch (v.getId()) {
            case R.id.checkBoxExposureTime: {
                findViewById(R.id.seekBarExposureTime).setEnabled(!((CheckBox) v).isChecked());
                applyExposure();
                savePreferences();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, including configuration changes, while the service is stopped
        // only after exitApp.
        dualCameraTextureView.release();
        // The service is stopped only when exitApp ended the activity.
        if(exitRequested) stopService(new Intent(this, FpvService.class));
    }

    /**
     * The camera dialog result reaches the service only if it was not canceled and the service is
     * bound.
     */
    @Override
    public void onDialogResult(final boolean canceled) {
        if(!canceled && fpvService != null)
            fpvService.handleCameraDialogResult();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // ENTER and the 4 key trigger the snapshot and record buttons through performClick, so
        // they use the same click listeners as a tap.
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
                findViewById(R.id.floating_action_snapshot).performClick();
                return true;
            case KeyEvent.KEYCODE_4:
                findViewById(R.id.floating_action_record).performClick();
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void onStart() {
        // Hides any floating layout while the activity is in front; onStop shows it again when
        // floatingLayoutShown is set.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("_FloatingLayout_action_hide"));
        if(wakeLock != null && !wakeLock.isHeld()) wakeLock.acquire();
        // The camera controls start disabled on every start and are enabled elsewhere.
        setCameraControlsEnabled(false);
        final IntentFilter filter = new IntentFilter();
        // The receiver listens for broadcasts whose action equals the package name, and only while
        // the activity is started.
        filter.addAction(getPackageName());
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, filter);
        bindService(new Intent(this, FpvService.class), fpvServiceConnection, BIND_IMPORTANT);
        super.onStart();
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
        setCameraControlsVisibility((View) seekBar.getParent(), false);
    }

    /**
     * Undoes onStart in reverse order. The service is told the activity stopped before the unbind,
     * while fpvService is still reachable.
     */
    @Override
    public void onStop() {
        if(wakeLock != null && wakeLock.isHeld()) wakeLock.release();
        if(actionReceiver != null) LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
        if(fpvService != null) fpvService.onActivityStopped();
        unbindService(fpvServiceConnection);
        if(previewSurface != null) {
            previewSurface.release();
            previewSurface = null;
        }
        if(floatingLayoutShown) {
            floatingLayoutShown = false;
            FloatingLayout.show(this.getApplicationContext());
        }
        super.onStop();
        // This call comes after super.onStop so the record and snapshot buttons are left disabled
        // while the activity is stopped.
        setCameraControlsEnabled(false);
    }

    /**
     * Restores the full control table and persists all adjustment values once the drag ends,
     * rather than on every progress step.
     */
    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        setCameraControlsVisibility((View) seekBar.getParent(), true);
        savePreferences();
    }
}
