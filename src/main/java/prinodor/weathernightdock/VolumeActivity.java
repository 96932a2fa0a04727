package prinodor.weathernightdock;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import app.ui.DayVolumeHourListener;
import app.ui.NightVolumeHourListener;
import app.ui.NightVolumeToggleListener;

/**
 * Night volume: a switch ("nightvolume") and the times the quiet night ("volumenighthour",
 * "volumenightmin") and the normal day ("volumedayhour", "volumedaymin") begin.
 */
public class VolumeActivity extends Activity
{
    public SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        setTitle(getString(R.string.volumetitle));
        // Night starts at 22:00 and day at 07:00 until other times are stored.
        final TimePicker nightPicker = newPicker(this, preferences, "volumenighthour", "volumenightmin", 22);
        final TimePicker dayPicker = newPicker(this, preferences, "volumedayhour", "volumedaymin", 7);

        final TextView night = new TextView(this); night.setText(R.string.volumenightfrom);
        final TextView day = new TextView(this); day.setText(R.string.volumedayfrom);

        //Switch: the pickers can be changed only while it is on
        Switch onoff = new Switch(this);
        onoff.setText(R.string.volumeswitch);
        boolean on = preferences.getBoolean("nightvolume", false);
        onoff.setChecked(on);
        nightPicker.setEnabled(on);
        dayPicker.setEnabled(on);
        // Listeners are set after the stored values, so opening the screen writes nothing.
        onoff.setOnCheckedChangeListener(new NightVolumeToggleListener(this, nightPicker, dayPicker));
        nightPicker.setOnTimeChangedListener(new NightVolumeHourListener(this));
        dayPicker.setOnTimeChangedListener(new DayVolumeHourListener(this));
        showPickerScreen(this, onoff, night, nightPicker, day, dayPicker);
    }

    /** A time picker at the stored time, or defHour:00 until one is stored. */
    static TimePicker newPicker(Activity activity, SharedPreferences preferences, String hourKey, String minuteKey, int defHour)
    {
        TimePicker picker = new TimePicker(activity);
        // When "ampm" is true, the pickers use the 24-hour view.
        picker.setIs24HourView(preferences.getBoolean("ampm", false));
        picker.setCurrentHour(preferences.getInt(hourKey, defHour));
        picker.setCurrentMinute(preferences.getInt(minuteKey, 0));
        return picker;
    }

    /** BeepTimerActivity's window: shown over the lock screen, kept on, keyguard dismissed. */
    static void showOverLockScreen(Activity activity)
    {
        //Show on lock screen
        try
        {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        } catch (Throwable e) {}
        //Keep screen on and dismiss keyguard
        try
        {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        } catch (Throwable e) {}
    }

    /**
     * Shows the rows in BeepTimerActivity's frame (over the lock screen, kept on, scrollable) with
     * an OK button; every change is already stored, so OK only closes the screen.
     */
    static void showPickerScreen(final Activity activity, View... rows)
    {
        showOverLockScreen(activity);
        final LinearLayout root = new LinearLayout(activity);
        final FrameLayout content = new FrameLayout(activity);
        content.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        LinearLayout.LayoutParams lv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lv.leftMargin = 20; lv.rightMargin = 20; lv.topMargin = 20; lv.bottomMargin = 20;
        root.setLayoutParams(lv); root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams lvchb = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lvchb.leftMargin = 20; lvchb.rightMargin = 20; lvchb.topMargin = 0; lvchb.bottomMargin = 20;
        for (View row : rows)
        {
            // Labels keep their own size; the switch and the pickers get the margins.
            if (row.getClass() != TextView.class) row.setLayoutParams(lvchb);
            root.addView(row);
        }

        //Apply Button
        final Button applybutton = new Button(activity);
        applybutton.setText(R.string.applybutton);
        applybutton.setOnClickListener(new View.OnClickListener()
        {@Override public void onClick(View v) { activity.finish(); }});
        applybutton.setLayoutParams(lv);
        root.addView(applybutton);
        //Scrollable container
        final ScrollView mainfrm = new ScrollView(activity);
        mainfrm.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        content.addView(root);
        mainfrm.addView(content);
        activity.setContentView(mainfrm);
    }
}
