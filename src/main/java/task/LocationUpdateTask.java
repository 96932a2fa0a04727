package task;

import helper.PermissionHelper.PermissionCallback;
import prinodor.weathernightdock.FullscreenActivity;

/** Runs a location step once permission is granted; kind 5 takes a fix and then refreshes the weather. */
public final class LocationUpdateTask implements PermissionCallback {
    public final FullscreenActivity activity;
    public final int kind;

    public LocationUpdateTask(FullscreenActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onAction() {
        if (kind == 5) {
            activity.requestLocationUpdate(true);
        }
    }
}
