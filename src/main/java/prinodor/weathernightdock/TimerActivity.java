package prinodor.weathernightdock;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import app.ui.TimerStartListener;
import app.ui.TimerStopListener;
import app.ui.TimerToggleListener;

/**
 * Start/stop timer: a switch ("timetostart", "1" or "0") and the start ("chasstart", "minstart")
 * and stop ("chasstop", "minstop") times.
 */
public class TimerActivity extends Activity
{
    public SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        setTitle(getString(R.string.timertitle));
        // The start is 07:00 and the stop 22:00 until other times are stored.
        final TimePicker startPicker = VolumeActivity.newPicker(this, preferences, "chasstart", "minstart", 7);
        final TimePicker stopPicker = VolumeActivity.newPicker(this, preferences, "chasstop", "minstop", 22);

        final TextView start = new TextView(this); start.setText(R.string.timerstartat);
        final TextView stop = new TextView(this); stop.setText(R.string.timerstopat);

        //Switch: the pickers can be changed only while it is on
        Switch onoff = new Switch(this);
        onoff.setText(R.string.timerswitch);
        // "timetostart" is the string "0" or "1"; any value other than "0" counts as on.
        boolean on = !preferences.getString("timetostart", "0").equals("0");
        onoff.setChecked(on);
        startPicker.setEnabled(on);
        stopPicker.setEnabled(on);
        // Listeners are set after the stored values, so opening the screen writes nothing.
        onoff.setOnCheckedChangeListener(new TimerToggleListener(preferences, startPicker, stopPicker));
        startPicker.setOnTimeChangedListener(new TimerStartListener(preferences));
        stopPicker.setOnTimeChangedListener(new TimerStopListener(preferences));

        VolumeActivity.showPickerScreen(this, onoff, start, startPicker, stop, stopPicker);
    }
}
