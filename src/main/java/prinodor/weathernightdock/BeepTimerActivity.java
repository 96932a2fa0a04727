/*
 * Settings screen for an hour range stored as "chasstartbeep" and "chasstopbeep", plus the on/off
 * flag "timetostartbeep". onCreate builds the whole view tree in code, inside a ScrollView: a
 * checkbox, two labelled TimePickers, and an Apply button that only finishes the activity. Each
 * control writes its preference as soon as it changes, so nothing is left to save on Apply or on
 * leaving. Only the hour is kept; minutes are shown as 0 and the minute spinners are disabled.
 */
package prinodor.weathernightdock;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

public class BeepTimerActivity extends Activity
{
    /**
     * Used by the Apply button; the listeners have already persisted every value, so closing is
     * all it needs to do.
     */
    View.OnClickListener closeListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        { finish();}
    };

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
            // setFlags with the same value as mask turns on exactly these two flags and leaves the
            // others, such as FLAG_SHOW_WHEN_LOCKED added above, untouched.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        } catch (Throwable e) {}
        final SharedPreferences prefs =   PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        setTitle(getString(R.string.timetobeeptitle));
        final LinearLayout root = new LinearLayout(this);
        final FrameLayout content = new FrameLayout(this);
        content.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        LinearLayout.LayoutParams lv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Margins are raw pixels, not dp, so the spacing looks smaller on denser screens.
        lv.leftMargin = 20; lv.rightMargin = 20; lv.topMargin = 20; lv.bottomMargin = 20;
        root.setLayoutParams(lv); root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams lvchb = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Shared by the checkbox and both pickers; the zero top margin keeps each picker close to
        // the label above it.
        lvchb.leftMargin = 20; lvchb.rightMargin = 20; lvchb.topMargin = 0; lvchb.bottomMargin = 20;

        //Set Time
        final TimePicker startPicker = new TimePicker(this);
        Boolean ampm = prefs.getBoolean("ampm", false);
        // A true "ampm" value selects the 24-hour view and false the 12-hour view; setCurrentHour
        // still takes 0 to 23 in either mode.
        if(ampm)startPicker.setIs24HourView(true); else startPicker.setIs24HourView(false);
        // When nothing has been stored, the start hour defaults to 7 and the stop hour to 21.
        startPicker.setCurrentHour(prefs.getInt("chasstartbeep",7));
        startPicker.setCurrentMinute(0);
        // The listener is attached after setCurrentHour, so the initial value is not written back;
        // every later hour change is committed at once and the minute argument is ignored.
        startPicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener()
        {@Override public void onTimeChanged(TimePicker view, int hourOfDay, int minute)
        {prefs.edit().putInt("chasstartbeep", hourOfDay).commit();}});
        startPicker.setLayoutParams(lvchb);

        final TimePicker stopPicker = new TimePicker(this);
        if(ampm)stopPicker.setIs24HourView(true); else stopPicker.setIs24HourView(false);
        stopPicker.setCurrentHour(prefs.getInt("chasstopbeep",21));
        stopPicker.setCurrentMinute(0);
        stopPicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener()
        {@Override public void onTimeChanged(TimePicker view, int hourOfDay, int minute)
        {prefs.edit().putInt("chasstopbeep", hourOfDay).commit();}});
        stopPicker.setLayoutParams(lvchb);

        final TextView beep1 = new TextView(this);beep1.setText(R.string.timetobegin);
        final TextView beep2 = new TextView(this); beep2.setText(R.string.timetoend);

        //CheckBox
        CheckBox onoff = new CheckBox(this);
        onoff.setText(R.string.timetostartbeepchb); onoff.setLayoutParams(lvchb);
        // Only the string "0", which is also the default, counts as off; any other stored string
        // shows the pickers and labels. INVISIBLE keeps their space in the layout, so the Apply
        // button does not move when the checkbox is toggled.
        if (prefs.getString("timetostartbeep", "0").equals("0")){onoff.setChecked(false); startPicker.setVisibility(View.INVISIBLE); stopPicker.setVisibility(View.INVISIBLE); beep1.setVisibility(View.INVISIBLE); beep2.setVisibility(View.INVISIBLE);} else {onoff.setChecked(true); startPicker.setVisibility(View.VISIBLE); stopPicker.setVisibility(View.VISIBLE);beep1.setVisibility(View.VISIBLE); beep2.setVisibility(View.VISIBLE);}
        onoff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        { SharedPreferences.Editor editor = prefs.edit();
            // Stores "1" or "0" as strings to match the equals("0") test above, and sets the same
            // visibility that startup uses for that state.
            if (isChecked){prefs.edit().putString("timetostartbeep", "1").commit(); startPicker.setVisibility(View.VISIBLE); stopPicker.setVisibility(View.VISIBLE); beep1.setVisibility(View.VISIBLE); beep2.setVisibility(View.VISIBLE);
            }else {prefs.edit().putString("timetostartbeep", "0").commit(); startPicker.setVisibility(View.INVISIBLE); stopPicker.setVisibility(View.INVISIBLE);beep1.setVisibility(View.INVISIBLE); beep2.setVisibility(View.INVISIBLE);}
            editor.commit();}});
        //Apply Button
        final Button applybutton = new Button(this);
        applybutton.setText(R.string.applybutton);
        applybutton.setOnClickListener(closeListener);
        applybutton.setLayoutParams(lv);
        //Scrollable container
        final ScrollView mainfrm = new ScrollView(this);
        mainfrm.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        root.addView(onoff);
        root.addView(beep1);
        root.addView(startPicker);
        root.addView(beep2);
        root.addView(stopPicker);
        root.addView(applybutton);
        content.addView(root);
        // ScrollView holds a single child, so the whole column sits inside content, which is then
        // placed in mainfrm.
        mainfrm.addView(content);
        setContentView(mainfrm);

        //Disable the minute pickers
        try{
            // Reaches into the TimePicker's internal view tree: the first child, that child's
            // first child, and the second view inside it are taken as the minute NumberPicker. If
            // the widget's layout differs, a cast or null step throws, the catch swallows it, and
            // the minutes stay editable, though their changes are still not stored.
            LinearLayout l1=(LinearLayout)startPicker.getChildAt(0);
            LinearLayout l2=(LinearLayout)l1.getChildAt(0);
            NumberPicker np1=(NumberPicker)l2.getChildAt(1);
            np1.setEnabled(false);

            l1=(LinearLayout)stopPicker.getChildAt(0);
            l2=(LinearLayout)l1.getChildAt(0);
            np1=(NumberPicker)l2.getChildAt(1);
            np1.setEnabled(false);
        }
        catch(Throwable e){}
    }

    @Override
    public void onPause()
    {super.onPause();    }

    @Override
    public void onResume()
    {super.onResume();   }

}
