package app.ui;

import android.view.View;

import helper.PermissionHelper;

import prinodor.weathernightdock.FullscreenActivity;

/**
 * Runs action 18 when the helper is ready, otherwise asks the helper to get ready first.
 */
public final class PurchaseClickListener implements View.OnClickListener {
    public final FullscreenActivity activity;

    public PurchaseClickListener(FullscreenActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        // Readiness is checked on every click, so once the helper is ready the action runs
        // directly.
        if (this.activity.featureHelper.isGranted()) {
            this.activity.runAction(18);
        } else {
            PermissionHelper.request(this.activity, this.activity.featureHelper, new ActivityResultCallback(this.activity, 1));
        }
    }
}
