package app.ui;

import android.view.View;
import android.widget.FrameLayout;

import prinodor.weathernightdock.FullscreenActivity;
import prinodor.weathernightdock.R;

/**
 * OnClickListener for the "Cancel" button in the number colour picker dialog.
 * Restores the saved background colour, falling back to the original one.
 */
public final class RestoreColorClickListener implements View.OnClickListener {
    public final FullscreenActivity activity;
    public final int colorValue;

    public RestoreColorClickListener(FullscreenActivity activity, int colorValue) {
        this.activity = activity;
        this.colorValue = colorValue;
    }

    public void onClick(View view) {
        FrameLayout frameLayout = this.activity.findViewById(R.id.fourthLay);
        // The saved colour for this keySuffix wins. colorValue is used only when nothing has been
        // saved under that key.
        frameLayout.setBackgroundColor(this.activity.preferences.getInt("backcolor" + this.activity.keySuffix, this.colorValue));
    }
}
