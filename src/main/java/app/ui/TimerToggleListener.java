/*
 * Stores whether the timer is on as the string "1" or "0" under timetostart, then enables the
 * start and stop pickers only while it is on.
 */
package app.ui;

import android.content.SharedPreferences;
import android.widget.CompoundButton;
import android.widget.TimePicker;

public final class TimerToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final SharedPreferences preferences;
    public final TimePicker startPicker;
    public final TimePicker stopPicker;

    public TimerToggleListener(SharedPreferences preferences, TimePicker startPicker, TimePicker stopPicker) {
        this.preferences = preferences;
        this.startPicker = startPicker;
        this.stopPicker = stopPicker;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // The flag is kept as a string, not a boolean, so readers must use getString; getBoolean
        // on this key would throw ClassCastException.
        if (checked) {
            this.preferences.edit().putString("timetostart", "1").commit();
        } else {
            this.preferences.edit().putString("timetostart", "0").commit();
        }
        this.startPicker.setEnabled(checked);
        this.stopPicker.setEnabled(checked);
    }
}
