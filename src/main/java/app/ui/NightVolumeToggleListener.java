/*
 * Stores the night volume switch in the nightvolume preference and enables or disables both time
 * pickers to match.
 */
package app.ui;

import android.widget.CompoundButton;
import android.widget.TimePicker;

import prinodor.weathernightdock.VolumeActivity;

public final class NightVolumeToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final VolumeActivity activity;
    public final TimePicker nightTimePicker;
    public final TimePicker dayTimePicker;

    public NightVolumeToggleListener(VolumeActivity activity, TimePicker nightTimePicker, TimePicker dayTimePicker) {
        this.activity = activity;
        this.nightTimePicker = nightTimePicker;
        this.dayTimePicker = dayTimePicker;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // commit writes synchronously before the pickers change, so the stored flag and the
        // pickers' enabled state agree once the callback returns.
        this.activity.preferences.edit().putBoolean("nightvolume", checked).commit();
        this.nightTimePicker.setEnabled(checked);
        this.dayTimePicker.setEnabled(checked);
    }
}
