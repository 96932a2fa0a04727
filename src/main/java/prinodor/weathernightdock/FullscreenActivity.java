package prinodor.weathernightdock;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.PreferenceChangeListener;

import helper.PermissionHelper;

/** The dock: a clock, the date and alarm table, and the weather for the chosen city. */
public class FullscreenActivity extends Activity {
    public static int staticState;

    public SharedPreferences preferences;
    /** "" in portrait, "land" in landscape: each orientation keeps its own look. */
    public String keySuffix = "";
    public boolean ready;
    public boolean forceUpdate;
    public View selectedView;
    public PopupWindow menuPopup;
    public PopupWindow colorDialog;
    public float[] scaleValues = {1.0f, 1.0f};
    public BroadcastReceiver batteryReceiver;
    public View.OnTouchListener dragTouchListener;
    /** Kept here: SharedPreferences holds its listeners weakly. */
    final PreferenceChangeListener preferenceChangeListener = new PreferenceChangeListener(this);

    public final PermissionHelper.Gate storagePermission = new PermissionHelper.Gate(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 21);
    public final PermissionHelper.Gate galleryPermission = new PermissionHelper.Gate(this, Manifest.permission.READ_EXTERNAL_STORAGE, 22);
    public final PermissionHelper.Gate locationPermission = new PermissionHelper.Gate(this, Manifest.permission.ACCESS_FINE_LOCATION, 23);
    public final PermissionHelper.Gate preferencesPermission = new PermissionHelper.Gate(this, Manifest.permission.ACCESS_FINE_LOCATION, 24);
    public final PermissionHelper.Gate featureHelper = new PermissionHelper.Gate(this, Manifest.permission.WRITE_SETTINGS, 25);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        setContentView(R.layout.activity_fullscreen);
        // SKELETON: the dock's wiring is filled in with the dock work.
        preferences.registerOnSharedPreferenceChangeListener(preferenceChangeListener);
        new DataUpdateTask().execute("update");
        ready = true;
    }

    @Override
    protected void onDestroy() {
        preferences.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (PermissionHelper.Gate gate : new PermissionHelper.Gate[]{storagePermission, galleryPermission, locationPermission, preferencesPermission, featureHelper}) {
            gate.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /** A toast with an icon; length 0 is short, 1 long. */
    public void showMessage(Drawable icon, String message, int length) {
        LinearLayout view = new LinearLayout(this);
        view.setBackgroundColor(0xDD222222);
        view.setPadding(24, 16, 24, 16);
        ImageView image = new ImageView(this);
        image.setImageDrawable(icon);
        view.addView(image, new LinearLayout.LayoutParams(64, 64));
        TextView text = new TextView(this);
        text.setText(message);
        text.setTextColor(0xFFFFFFFF);
        text.setPadding(16, 0, 0, 0);
        view.addView(text);
        Toast toast = new Toast(getApplicationContext());
        toast.setView(view);
        toast.setDuration(length == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
    }

    public int getTableTextColor() {
        return 0;
    }

    public void setTableTextColor(int color) {
    }

    public void setBackgroundMode(boolean transparent, boolean flag) {
    }

    public boolean saveConfig(String fileName) {
        return false;
    }

    public void refreshScreen(FullscreenActivity activity) {
    }

    public int getLayoutSize(String dimension, boolean full) {
        return 0;
    }

    public void runAction(int action) {
    }

    // ---- Weather: requestLocationUpdate and DataUpdateTask (the rest of the dock stays above) ----

    public void requestLocationUpdate(boolean thenRefresh) {
    }

    public class DataUpdateTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... args) {
            return null; // SKELETON
        }
    }
}
