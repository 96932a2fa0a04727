/*
 * Saves each stop time picked on the timer picker as the chasstop hour, 0 to 23, and the minstop
 * minute.
 */
package app.ui;

import android.content.SharedPreferences;
import android.widget.TimePicker;

public final class TimerStopListener implements TimePicker.OnTimeChangedListener {
    public final SharedPreferences preferences;

    public TimerStopListener(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    @Override // android.widget.TimePicker.OnTimeChangedListener
    public final void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
        // These are two separate commits, so the hour is stored before the minute is written.
        this.preferences.edit().putInt("chasstop", hourOfDay).commit();
        this.preferences.edit().putInt("minstop", minute).commit();
    }
}
