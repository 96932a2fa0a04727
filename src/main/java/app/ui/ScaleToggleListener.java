/*
 * Saves the checked state of a switch to the scale preference with a synchronous commit each time
 * it changes; nothing on screen changes here.
 */
package app.ui;

import android.widget.CompoundButton;

import prinodor.weathernightdock.FullscreenActivity;

public final class ScaleToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final FullscreenActivity activity;

    public ScaleToggleListener(FullscreenActivity activity) {
        this.activity = activity;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        this.activity.preferences.edit().putBoolean("scale", checked).commit();
    }
}
