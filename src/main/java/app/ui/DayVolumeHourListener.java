/*
 * Saves each time picked on the daytime volume picker as two integer preferences: the hour in
 * 24-hour form, 0 to 23, and the minute, 0 to 59.
 */
package app.ui;

import util.PreferencesUtil;

import android.widget.TimePicker;

import prinodor.weathernightdock.VolumeActivity;

public final class DayVolumeHourListener implements TimePicker.OnTimeChangedListener {
    public final VolumeActivity activity;

    public DayVolumeHourListener(VolumeActivity activity) {
        this.activity = activity;
    }

    @Override // android.widget.TimePicker.OnTimeChangedListener
    public final void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
        PreferencesUtil.putInt(this.activity.preferences, "volumedayhour", hourOfDay);
        PreferencesUtil.putInt(this.activity.preferences, "volumedaymin", minute);
    }
}
