/*
 * Sets the window brightness, and optionally the system SCREEN_BRIGHTNESS setting, from one of
 * three sources chosen by preferences. With "defaultbr" set, a fixed level is used and the other
 * controls are disabled. Otherwise "screen" chooses between an ambient light listener, which
 * scales brightness between the darkest and brightest readings seen, and a SeekBar whose 0 to 10
 * position is stored as "brightness" in tenths. When "brightswitch" is set, each applied level is
 * also written to the system setting on a 0 to 255 scale. The sensor listener is registered in
 * onCreate or when the checkbox turns on, unregistered in onPause, and registered again in
 * onResume under the same preference test.
 */
package prinodor.weathernightdock;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

public class BrightnessActivity extends Activity  implements SeekBar.OnSeekBarChangeListener
{

    /**
     * Default TYPE_LIGHT sensor, passed to every registerListener call in this class.
     */
    Sensor lightSensor;
    private SensorManager sensorManager;
    private SensorEventListener sensorListener;
    private SeekBar seekBar;
    View.OnClickListener closeListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {    finish();

        } };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //Show on lock screen
        try
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        } catch (Throwable e) {}
        //Dismiss keyguard
        try
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        } catch (Throwable e) {}
        //Keep screen on
        try
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Throwable e) {}

        sensorManager = (SensorManager) getSystemService(this.SENSOR_SERVICE);
        lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
          // Created once and reused for every register and unregister call, so unregistering this
          // same object stops its updates.
          sensorListener = new SensorEventListener()
        {
            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) { }

            @Override
            public void onSensorChanged(SensorEvent event)
            {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // maxlux and minlux are the brightest and darkest readings seen, kept across runs
                // in preferences; both start at 100 when nothing is stored, so the range only
                // widens.
                float maxlux = prefs.getFloat("maxlux",100);
                if (event.values[0]>maxlux) {maxlux = event.values[0];prefs.edit().putFloat("maxlux", maxlux).commit();}
                // The cap applies only to this computation, and the stored maximum can go above
                // 1000. Because maxlux starts at 100 and only grows, the divisor below is at least
                // 100 for non-negative readings and never zero.
                if (maxlux>1000) maxlux=1000;
                float minlux = prefs.getFloat("minlux",100);
                if (event.values[0]<minlux) {minlux = event.values[0];prefs.edit().putFloat("minlux", minlux).commit();}

                if (Boolean.valueOf(prefs.getBoolean("screen",false)))
                {

                    int bright=0;
                // Ratio of the current reading to max plus min: with max 400, min 0 and a reading
                // of 50, comp is 0.125, which gives window brightness 0.125.
                Float comp = (event.values[0] / (maxlux + minlux));
                    try
                    {
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        // Any ratio below 0.1 becomes 0.05 (system value 12), so the window never
                        // goes fully dark; a reading above the maximum gives full brightness.
                        if (comp<0.1)comp=0.05f;
                        if (comp>1)comp=1f;
                        lp.screenBrightness = comp;
                        getWindow().setAttributes(lp);
                        // The cast truncates rather than rounds, unlike the Math.round used on the
                        // SeekBar path, so 0.125 gives 31 here.
                        bright = (int)(255f*comp);
                        if (comp==0.05) bright=1;
                        // Writing the system-wide setting is optional, and any failure there, such
                        // as a missing write-settings permission, is ignored; the window
                        // brightness has already been applied above.
                        if(prefs.getBoolean("brightswitch",false))
                        try
                        {Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,bright);} catch (Throwable e) {}

                    } catch (Throwable e){e.printStackTrace();}

                }
            }
        };

        setTitle(getString(R.string.brightnessactivitytitle));
        LinearLayout root = new LinearLayout(this);
        LinearLayout.LayoutParams lv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lv.leftMargin = 20; lv.rightMargin = 20; lv.topMargin = 20; lv.bottomMargin = 20;
        root.setLayoutParams(lv); root.setOrientation(LinearLayout.VERTICAL);

        //Show Time
        final TextView txtTime = new TextView(this); txtTime.setText("10:30"); txtTime.setTextSize(TypedValue.COMPLEX_UNIT_SP,90);
        // txtTime only shows the fixed text "10:30" in this asset font and color; nothing in this
        // class updates it.
        Typeface myFont_DS = Typeface.createFromAsset(getAssets(),"fonts/PTSansB.ttf");
        txtTime.setTypeface(myFont_DS); txtTime.setTextColor(Color.parseColor("#C4FFC2"));
        //SeekBar
        seekBar = new SeekBar(this);
        // The final max is 10, so progress 0 to 10 maps to brightness in tenths; the stored float
        // is rounded back, so 0.3 gives 3 and the 0.001 stored for zero gives 0.
        seekBar.setMax(1); seekBar.setMax(10);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Float f = prefs.getFloat("brightness",1);
            seekBar.setProgress(Math.round(f*10));

            // Applies the stored SeekBar level at startup unless "defaultbr" is set; with "screen"
            // on, the sensor listener replaces it on its first event.
            if(!Boolean.valueOf(prefs.getBoolean("defaultbr",false))) {try
            {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.screenBrightness = f;
                getWindow().setAttributes(lp);
                {int brt = Math.round(f*255);
                    // Math.round(0.001*255) is 0, so any level below 0.01 is sent to the system as
                    // 1 instead.
                    if (f<0.01) brt=1;
                    if(prefs.getBoolean("brightswitch",false))
                        try
                        {Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,brt);} catch (Throwable e) {}
                }

            }catch (Throwable e){}
        }

        seekBar.setOnSeekBarChangeListener(this);
        LinearLayout.LayoutParams lvchb = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lvchb.leftMargin = 20; lvchb.rightMargin = 20; lvchb.topMargin = 20; lvchb.bottomMargin = 40;
        seekBar.setLayoutParams(lvchb);
        final Boolean screen = prefs.getBoolean("screen",false);


        //CheckBox
        CheckBox onoff = new CheckBox(this);
        onoff.setText(R.string.lightchb); onoff.setLayoutParams(lvchb);
// Startup state: with "defaultbr" set neither branch runs, the checkbox stays unchecked and the
// sensor is not registered here; onResume applies the same two-preference test.
if (!Boolean.valueOf(prefs.getBoolean("defaultbr",false))) {
    if (screen == true) {
        onoff.setChecked(true);
        seekBar.setVisibility(View.INVISIBLE);
        sensorManager.registerListener(sensorListener, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
    } else {
        onoff.setChecked(false);
        seekBar.setVisibility(View.VISIBLE);
        try {
            sensorManager.unregisterListener(sensorListener);
        } catch (Throwable e) {
        }

        // Repeats the restore from above for the SeekBar path, so with the sensor off the window
        // level matches the stored value.
        f = prefs.getFloat("brightness", 1);
        seekBar.setProgress(Math.round(f * 10));
        try {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.screenBrightness = f;
                getWindow().setAttributes(lp);
            {
                int brt = Math.round(f * 255);
                if (f < 0.01) brt = 1;
                if (prefs.getBoolean("brightswitch", false))
                    try {
                        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brt);
                    } catch (Throwable e) {
                    }
            }

        } catch (Throwable e) {
        }
    }
}

        //CheckBox
        final CheckBox smartdim = new CheckBox(this);
        smartdim.setText(R.string.smartdimtextchb); smartdim.setLayoutParams(lvchb);
        smartdim.setChecked(Boolean.valueOf(prefs.getBoolean("smartdim",false)));
        smartdim.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        { SharedPreferences.Editor editor = prefs.edit();
            // Only stored here; nothing in this class reads "smartdim".
            editor.putBoolean("smartdim",isChecked); editor.commit();}    });


        onoff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        { SharedPreferences.Editor editor = prefs.edit();
            // The SeekBar is hidden, not disabled, while the sensor drives brightness. "screen"
            // goes through the editor that is committed at the end of this listener, after the
            // sensor has been registered or unregistered.
            if (isChecked){editor.putBoolean("screen", true);  seekBar.setVisibility(View.INVISIBLE);sensorManager.registerListener(sensorListener, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }else {editor.putBoolean("screen", false); seekBar.setVisibility(View.VISIBLE);
                // Turning the sensor off restores the last SeekBar level, so the screen does not
                // keep the last sensor-driven value.
                Float f = prefs.getFloat("brightness",1);
                    seekBar.setProgress(Math.round(f*10));

                try{
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.screenBrightness = f;
                    getWindow().setAttributes(lp);
                    {int brt = Math.round(f*255);
                        if (f<0.01) brt=1;


                        if(prefs.getBoolean("brightswitch",false))
                            try
                            {Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,brt);} catch (Throwable e) {}
                    }

                }catch (Throwable e){}

                try
                {sensorManager.unregisterListener(sensorListener);} catch (Throwable e){}
        }editor.commit();}});
        final CheckBox def = new CheckBox(this);
        def.setText(R.string.Defchb); def.setLayoutParams(lvchb);
      if(Boolean.valueOf(prefs.getBoolean("defaultbr",false))){def.setChecked(true); onoff.setEnabled(false);smartdim.setEnabled(false) ; seekBar.setEnabled(false);}
        def.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        { if (isChecked){prefs.edit().putBoolean("defaultbr", true).commit();  onoff.setEnabled(false); smartdim.setEnabled(false); seekBar.setEnabled(false);try {sensorManager.unregisterListener(sensorListener);} catch (Throwable e){}

            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.screenBrightness = 0.6f;
            getWindow().setAttributes(lp); if(prefs.getBoolean("brightswitch",false))
            try{Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,200);} catch (Throwable e) {}
        }else {prefs.edit().putBoolean("defaultbr", false).commit(); onoff.setEnabled(true); smartdim.setEnabled(true); seekBar.setEnabled(true);}}    });
        //Apply Button
        final Button applybutton = new Button(this);
        applybutton.setText(R.string.applybutton);
        applybutton.setOnClickListener(closeListener);
        applybutton.setLayoutParams(lv);
        //Scrollable container
        final ScrollView mainfrm = new ScrollView(this);
        mainfrm.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        root.addView(txtTime);
        root.addView(def);
        root.addView(onoff);
        root.addView(smartdim);

        root.addView(seekBar);
        root.addView(applybutton);
        mainfrm.addView(root);
        setContentView(mainfrm);
    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        // Progress 3 becomes 0.3, which is stored as "brightness" and sent to the system as
        // round(76.5) = 77. Progress 0 is stored as 0.001 so the level is never zero, and it
        // becomes system value 1 below. fromUser is not checked, so a setProgress call that
        // changes the value also runs this.
        Float f =  progress / 10f;
        if (f==0) f=0.001f;
        editor.putFloat("brightness", f); editor.commit();

        try{
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.screenBrightness = f;
            getWindow().setAttributes(lp);
            {int brt = Math.round(f*255);
                if (f<0.01) brt=1;

              if(prefs.getBoolean("brightswitch",false))
                try
                {Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,brt);} catch (Throwable e) {}
            }

        }catch (Throwable e){}
    }

    @Override
    public void onStartTrackingTouch(SeekBar seek) { }
    @Override
    public void onStopTrackingTouch(SeekBar seek){ }

    /**
     * Stops sensor updates while the activity is not in the foreground; the call is wrapped so
     * that failures are ignored.
     */
    @Override
    public void onPause()
    {super.onPause(); try{sensorManager.unregisterListener(sensorListener);} catch (Throwable e) {}}
    @Override
    public void onResume()
    {super.onResume();  SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Registers the listener only when sensor mode is on and the fixed default is off, the
        // same test onCreate uses at startup.
        if (prefs.getBoolean("screen",false) && !prefs.getBoolean("defaultbr",false)) sensorManager.registerListener(sensorListener, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);}

}
