/*
 * When a popup closes, refreshes the screen and then sets the fourthLay frame's background from
 * the "backcolor" preference plus keySuffix. It uses defaultColor when nothing is stored. This
 * replaces any preview color that ColorPickerCallback painted on the frame with the saved value.
 */
package app.ui;

import android.widget.FrameLayout;
import android.widget.PopupWindow;

import prinodor.weathernightdock.FullscreenActivity;
import prinodor.weathernightdock.R;

/**
 * Re-applies the saved background color when a popup window is dismissed.
 */
public final class DismissBackgroundReset implements PopupWindow.OnDismissListener {

    public final FullscreenActivity activity;
    public final int defaultColor;

    public DismissBackgroundReset(FullscreenActivity activity, int defaultColor) {
        this.activity = activity;
        this.defaultColor = defaultColor;
    }

    @Override
    public void onDismiss() {
        activity.refreshScreen(activity);
        FrameLayout backgroundFrame = activity.findViewById(R.id.fourthLay);
        // The background is set after the refresh, so it is the last change this method makes to
        // the frame.
        backgroundFrame.setBackgroundColor(activity.preferences.getInt("backcolor" + activity.keySuffix, defaultColor));
    }
}
