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

import app.ui.TimerStartListener;
import app.ui.TimerStopListener;
import app.ui.TimerToggleListener;

/**
 * Start/stop timer: a switch ("timetostart", "1" or "0") and the start ("chasstart", "minstart")
 * and stop ("chasstop", "minstop") times.
 */
public class TimerActivity extends Activity
{
    public static int staticState;
    public SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //Show on lock screen
        try
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        } catch (Throwable e) {}
        //Keep screen on and dismiss keyguard
        try
        {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        } catch (Throwable e) {}
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        setTitle(getString(R.string.timertitle));
        final LinearLayout root = new LinearLayout(this);
        final FrameLayout content = new FrameLayout(this);
        content.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        LinearLayout.LayoutParams lv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lv.leftMargin = 20; lv.rightMargin = 20; lv.topMargin = 20; lv.bottomMargin = 20;
        root.setLayoutParams(lv); root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams lvchb = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lvchb.leftMargin = 20; lvchb.rightMargin = 20; lvchb.topMargin = 0; lvchb.bottomMargin = 20;

        // When "ampm" is true, the pickers use the 24-hour view.
        boolean ampm = preferences.getBoolean("ampm", false);
        // The start is 07:00 and the stop 22:00 until other times are stored.
        final TimePicker startPicker = new TimePicker(this);
        startPicker.setIs24HourView(ampm);
        startPicker.setCurrentHour(preferences.getInt("chasstart", 7));
        startPicker.setCurrentMinute(preferences.getInt("minstart", 0));
        startPicker.setLayoutParams(lvchb);

        final TimePicker stopPicker = new TimePicker(this);
        stopPicker.setIs24HourView(ampm);
        stopPicker.setCurrentHour(preferences.getInt("chasstop", 22));
        stopPicker.setCurrentMinute(preferences.getInt("minstop", 0));
        stopPicker.setLayoutParams(lvchb);

        final TextView start = new TextView(this); start.setText(R.string.timerstartat);
        final TextView stop = new TextView(this); stop.setText(R.string.timerstopat);

        //Switch: the pickers can be changed only while it is on
        Switch onoff = new Switch(this);
        onoff.setText(R.string.timerswitch); onoff.setLayoutParams(lvchb);
        // "timetostart" is the string "0" or "1"; any value other than "0" counts as on.
        boolean on = !preferences.getString("timetostart", "0").equals("0");
        onoff.setChecked(on);
        startPicker.setEnabled(on);
        stopPicker.setEnabled(on);
        // Listeners are set after the stored values, so opening the screen writes nothing.
        onoff.setOnCheckedChangeListener(new TimerToggleListener(preferences, startPicker, stopPicker));
        startPicker.setOnTimeChangedListener(new TimerStartListener(preferences));
        stopPicker.setOnTimeChangedListener(new TimerStopListener(preferences));

        //Apply Button: every change is already stored, it only closes the screen
        final Button applybutton = new Button(this);
        applybutton.setText(R.string.applybutton);
        applybutton.setOnClickListener(new View.OnClickListener()
        {@Override public void onClick(View v) { finish(); }});
        applybutton.setLayoutParams(lv);
        //Scrollable container
        final ScrollView mainfrm = new ScrollView(this);
        mainfrm.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        root.addView(onoff);
        root.addView(start);
        root.addView(startPicker);
        root.addView(stop);
        root.addView(stopPicker);
        root.addView(applybutton);
        content.addView(root);
        mainfrm.addView(content);
        setContentView(mainfrm);
    }
}
