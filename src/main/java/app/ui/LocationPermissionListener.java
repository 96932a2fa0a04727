/*
 * Callback that a permission gate runs once location is allowed: it starts PreferencesActivity
 * from the application context and replaces the default transition with the app's own pair of
 * animations.
 */
package app.ui;

import android.content.Intent;

import helper.PermissionHelper.PermissionCallback;
import prinodor.weathernightdock.FullscreenActivity;
import prinodor.weathernightdock.PreferencesActivity;
import prinodor.weathernightdock.R;

/** Opens the settings once the location permission is granted, as ToggleLayoutClickListener does. */
public final class LocationPermissionListener implements PermissionCallback {
    public final FullscreenActivity activity;

    public LocationPermissionListener(FullscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction() {
        Intent intent = new Intent(activity.getApplicationContext(), PreferencesActivity.class);
        // CLEAR_TOP clears the activities above a PreferencesActivity already in the task instead
        // of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.captureactivity, R.anim.thisactivity);
    }
}
