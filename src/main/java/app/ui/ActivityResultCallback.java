package app.ui;

import helper.PermissionHelper.PermissionCallback;
import prinodor.weathernightdock.FullscreenActivity;

/** Runs a dock action once permission is granted; kind 1 runs action 18. */
public final class ActivityResultCallback implements PermissionCallback {
    public final FullscreenActivity activity;
    public final int kind;

    public ActivityResultCallback(FullscreenActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onAction() {
        if (kind == 1) {
            activity.runAction(18);
        }
    }
}
