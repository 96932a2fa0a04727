/*
 * Handles taps on the popup menu items, choosing the action by actionId. A refresh goes through
 * location when the "alwaysgps" preference is set and a city is stored; otherwise it runs
 * DataUpdateTask with "update". The alarm item opens the system alarm list, or shows a message
 * when it cannot. Any other id opens an image picker, first requesting the gallery permission when
 * it is missing.
 */
package app.ui;

import android.content.Intent;
import android.provider.AlarmClock;
import android.util.Log;
import android.view.View;

import task.LocationUpdateTask;
import helper.PermissionHelper;
import helper.IntentHelper;

import prinodor.weathernightdock.FullscreenActivity;
import prinodor.weathernightdock.R;

/**
 * Click handler for the popup menu actions.
 *
 * actionId constants:
 *   0 = refresh data
 *   1 = open alarm settings
 *   anything else = open gallery (with permission check)
 */
public final class MenuClickListener implements View.OnClickListener {

    public final FullscreenActivity activity;
    public final int actionId;

    public MenuClickListener(FullscreenActivity activity, int actionId) {
        this.activity = activity;
        this.actionId = actionId;
    }

    @Override
    public void onClick(View v) {
        switch (actionId) {
            case 0:
                // The location route needs both conditions. With alwaysgps off or an empty city,
                // the refresh falls through to DataUpdateTask.
                if (activity.preferences.getBoolean("alwaysgps", false) && !activity.preferences.getString("city", "").equals("")) {
                    try {
                        if (activity.locationPermission.isGranted()) {
                            activity.requestLocationUpdate(true);
                        } else {
                            // Without the permission, the request gets a LocationUpdateTask with
                            // argument 5 as its follow-up. Any Throwable on this route is
                            // swallowed, so the tap then has no visible effect.
                            PermissionHelper.request(activity, activity.locationPermission, new LocationUpdateTask(activity, 5));
                        }
                    } catch (Throwable t) {}
                } else {
                    activity.new DataUpdateTask().execute("update");
                }
                break;
            case 1:
                try {
                    Intent intent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
                    // resolveActivity returns null when no installed app handles the intent. In
                    // that case the message is shown instead of starting the activity.
                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                        activity.startActivity(intent);
                    } else {
                        activity.showMessage(activity.getDrawable(R.drawable.ic_action_accept), activity.getString(R.string.dock_off_mode), 1);
                    }
                } catch (Throwable t) {
                    // Any failure while starting the alarm app shows the same message.
                    activity.showMessage(activity.getDrawable(R.drawable.ic_action_accept), activity.getString(R.string.dock_off_mode), 1);
                }
                break;
            default:
                if (activity.galleryPermission.isGranted()) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        IntentHelper.beforeExternalLaunch();
                        // Uses the same request code 11 as MenuActionCallback's picker. If
                        // launching fails, it falls back to ACTION_GET_CONTENT and logs that no
                        // gallery was found.
                        activity.startActivityForResult(intent, 11);
                    } catch (Throwable t) {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        IntentHelper.beforeExternalLaunch();
                        activity.startActivityForResult(intent, 11);
                        Log.i("WNDImage", "No Gallery");
                    }
                } else {
                    // Action 0 of the callback repeats this picker launch once the permission is
                    // granted.
                    PermissionHelper.request(activity, activity.galleryPermission, new MenuActionCallback(activity, 0));
                }
                break;
        }
    }
}
