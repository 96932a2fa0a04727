/*
 * Saves each time picked on the night volume picker as two integer preferences, volumenighthour
 * and volumenightmin: the hour in 24-hour form from 0 to 23 and the minute from 0 to 59.
 */
package app.ui;

import util.PreferencesUtil;

import android.widget.TimePicker;

import prinodor.weathernightdock.VolumeActivity;

public final class NightVolumeHourListener implements TimePicker.OnTimeChangedListener {
    public final VolumeActivity activity;

    public NightVolumeHourListener(VolumeActivity activity) {
        this.activity = activity;
    }

    @Override // android.widget.TimePicker.OnTimeChangedListener
    public final void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
        PreferencesUtil.putInt(this.activity.preferences, "volumenighthour", hourOfDay);
        PreferencesUtil.putInt(this.activity.preferences, "volumenightmin", minute);
    }
}
