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
import android.widget.PopupWindow;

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
        new DataUpdateTask().execute("update");
        ready = true;
    }

    public void showMessage(Drawable icon, String message, int length) {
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
