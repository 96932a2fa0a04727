/*
 * Starts a DataUpdateTask when one of six listed preference keys changes, but only once the
 * activity's ready flag is set. "citymap" and "gradus" pass "new"; "metrics", "press", "kmeters"
 * and "plusweather" pass an empty string. Changes to any other key are ignored.
 */
package app.ui;

import android.content.SharedPreferences;

import prinodor.weathernightdock.FullscreenActivity;

/**
 * Handles SharedPreferences changes and triggers data refresh.
 */
public final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    public final FullscreenActivity activity;

    public PreferenceChangeListener(FullscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // Each key is tested separately. Since a notification carries a single key, at most one
        // task starts per change.
        if (key.equals("citymap") && activity.ready) {
            activity.new DataUpdateTask().execute("new");
        }
        if (key.equals("metrics") && activity.ready) {
            activity.new DataUpdateTask().execute("");
        }
        if (key.equals("gradus") && activity.ready) {
            activity.new DataUpdateTask().execute("new");
        }
        if (key.equals("press") && activity.ready) {
            activity.new DataUpdateTask().execute("");
        }
        if (key.equals("kmeters") && activity.ready) {
            activity.new DataUpdateTask().execute("");
        }
        if (key.equals("plusweather") && activity.ready) {
            activity.new DataUpdateTask().execute("");
        }
    }
}
