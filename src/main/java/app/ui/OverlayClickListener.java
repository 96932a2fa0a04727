package app.ui;

import android.view.View;
import android.widget.RelativeLayout;

import prinodor.weathernightdock.FullscreenActivity;
import prinodor.weathernightdock.R;

/**
 * A tap on the dock outside the widgets while in edit mode (ToggleLayoutClickListener sets it on
 * container): says again how edit mode works and ends.
 */
public final class OverlayClickListener implements View.OnClickListener {
    public final FullscreenActivity activity;
    public final RelativeLayout container;

    public OverlayClickListener(FullscreenActivity activity, RelativeLayout container) {
        this.activity = activity;
        this.container = container;
    }

    @Override
    public void onClick(View view) {
        activity.showMessage(activity.getDrawable(R.drawable.ic_launcher_round), activity.getString(R.string.app_launcher_name), 0);
    }
}
