package app.ui;

import android.view.View;
import android.widget.RelativeLayout;

import prinodor.weathernightdock.FullscreenActivity;

/** A tap on the widget area while in edit mode. SKELETON: filled in with the dock. */
public final class OverlayClickListener implements View.OnClickListener {
    public final FullscreenActivity activity;
    public final RelativeLayout container;

    public OverlayClickListener(FullscreenActivity activity, RelativeLayout container) {
        this.activity = activity;
        this.container = container;
    }

    @Override
    public void onClick(View view) {
    }
}
