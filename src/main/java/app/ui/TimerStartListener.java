/*
 * Saves each start time picked on the timer picker as the chasstart hour, 0 to 23, and the
 * minstart minute.
 */
package app.ui;

import android.content.SharedPreferences;
import android.widget.TimePicker;

public final class TimerStartListener implements TimePicker.OnTimeChangedListener {
    public final SharedPreferences preferences;

    public TimerStartListener(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    @Override // android.widget.TimePicker.OnTimeChangedListener
    public final void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
        // These are two separate commits, so the hour is on disk before the minute is written.
        this.preferences.edit().putInt("chasstart", hourOfDay).commit();
        this.preferences.edit().putInt("minstart", minute).commit();
    }
}
