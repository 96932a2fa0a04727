/*
 * Edits the sleep and wake times, and whether each is active, then schedules alarms for them.
 * onCreate builds the screen in code: a checkbox, label and time picker for sleep and for wake,
 * with every change written to shared preferences at once. onStop reads those preferences back
 * and, for each enabled time, cancels and re-sets an alarm broadcast to SleepReceiver. The
 * "timetosleep" extra is true for sleep and false for wake. The preference keys and defaults
 * (23:00 sleep, 05:00 wake) must stay the same in the pickers and in onStop.
 */
package prinodor.weathernightdock;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Activity class for sleep and wake up settings
 *
 */

public class SleepActivity extends Activity {

    // Simple method to format date into string
    public static String formatTime(long timeStamp, String form) {
        // Uses the default locale and a new formatter per call; in the pattern "dd/MM/yyyy
        // hh:mm:ss", hh is the 1-12 hour, so 23:05:00 prints as 11:05:00.
        SimpleDateFormat sdfM = new SimpleDateFormat(form);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeStamp);
        return sdfM.format(cal.getTime());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try {
            // Each window flag is added in its own try block so a failure on one does not skip the
            // rest.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        } catch (Throwable e) {
            // Be quiet on any error
        }

        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        } catch (Throwable e) {
            // Be quiet on any error
        }

        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Throwable e) {
            // Be quiet on any error
        }

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        setTitle(getString(R.string.title_activity_sleep));

        // The layout is built without XML as ScrollView, then FrameLayout, then a vertical
        // LinearLayout whose margins are given in pixels.
        LinearLayout mainLayout = new LinearLayout(this);
        FrameLayout frame = new FrameLayout(this);
        frame.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mainParams.leftMargin = 20;
        mainParams.rightMargin = 20;
        mainParams.topMargin = 20;
        mainParams.bottomMargin = 20;

        mainLayout.setLayoutParams(mainParams);
        mainLayout.setOrientation(LinearLayout.VERTICAL);

        final TimePicker sleepPicker = new TimePicker(this);
        // When the "ampm" preference is true both pickers switch to 24-hour view; otherwise they
        // keep the platform default.
        if(prefs.getBoolean("ampm", false)!=false) {
            sleepPicker.setIs24HourView(true);
        }
        // The fallback of 23:00 must match the one onStop uses when the keys are unset.
        sleepPicker.setCurrentHour(prefs.getInt("chassleep", 23));
        sleepPicker.setCurrentMinute(prefs.getInt("minsleep", 0));
        sleepPicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                // Hour and minute are saved as two separate synchronous commits on every change.
                prefs.edit().putInt("chassleep", hourOfDay).commit();
                prefs.edit().putInt("minsleep", minute).commit();
                sleepPicker.clearFocus();
            }
        });
        // One LayoutParams object is shared by both pickers and both checkboxes, so changing it
        // affects all four views.
        LinearLayout.LayoutParams pickerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pickerParams.leftMargin = 20;
        pickerParams.rightMargin = 20;
        pickerParams.topMargin = 0;
        pickerParams.bottomMargin = 20;
        sleepPicker.setLayoutParams(pickerParams);

        final TimePicker waketimePicker = new TimePicker(this);
        if(prefs.getBoolean("ampm", false)!=false) {
            waketimePicker.setIs24HourView(true);
        }
        waketimePicker.setCurrentHour(prefs.getInt("chaswake", 5));
        waketimePicker.setCurrentMinute(prefs.getInt("minwake", 0));
        waketimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                prefs.edit().putInt("chaswake", hourOfDay).commit();
                prefs.edit().putInt("minwake", minute).commit();
                waketimePicker.clearFocus();
            }
        });
        waketimePicker.setLayoutParams(pickerParams);

        CheckBox checkBoxSleepTime = new CheckBox(this);
        checkBoxSleepTime.setText(R.string.sleepchb);
        checkBoxSleepTime.setLayoutParams(pickerParams);

        CheckBox checkBoxWakeTime = new CheckBox(this);
        checkBoxWakeTime.setText(R.string.wakechb);
        checkBoxWakeTime.setLayoutParams(pickerParams);

        Boolean isSleep = prefs.getBoolean("sleeptime", false);
        Boolean isWake = prefs.getBoolean("waketime", false);

        // Each picker starts enabled only when its checkbox flag is stored as true.
        if(isSleep) {
            checkBoxSleepTime.setChecked(true);
            sleepPicker.setEnabled(true);
        } else {
            checkBoxSleepTime.setChecked(false);
            sleepPicker.setEnabled(false);
        }

        if(isWake) {
            checkBoxWakeTime.setChecked(true);
            waketimePicker.setEnabled(true);
        } else {
            checkBoxWakeTime.setChecked(false);
            waketimePicker.setEnabled(false);
        }

        // Toggling only saves the flag and enables or disables the picker; alarms are set later,
        // when the activity stops.
        checkBoxSleepTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = prefs.edit();
                if(isChecked) {
                    editor.putBoolean("sleeptime", true).commit();
                    sleepPicker.setEnabled(true);
                } else {
                    editor.putBoolean("sleeptime", false).commit();
                    sleepPicker.setEnabled(false);
                }
            }
        });

        checkBoxWakeTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                SharedPreferences.Editor editor = prefs.edit();
                if(isChecked) {
                    editor.putBoolean("waketime", true).commit();
                    waketimePicker.setEnabled(true);
                } else {
                    editor.putBoolean("waketime", false).commit();
                    // Unless "onpower" is set, unchecking wake also stops BatteryStartService, and
                    // a failure to stop it is ignored.
                    if(!prefs.getBoolean("onpower", false)) {
                        try {
                            Intent intentBL = new Intent(SleepActivity.this.getApplicationContext(), BatteryStartService.class);
                            SleepActivity.this.stopService(intentBL);
                        } catch (Throwable e) {
                            // Be quiet on any error
                        }
                    }
                    waketimePicker.setEnabled(false);
                }
            }
        });

        TextView tvSleep = new TextView(this);
        tvSleep.setText(R.string.sleeptimestart);

        TextView tvWake = new TextView(this);
        tvWake.setText(R.string.sleeptimeend);

        ScrollView scrollView = new ScrollView(this);
        scrollView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Column order: sleep checkbox, label and picker, then the same three for wake.
        mainLayout.addView(checkBoxSleepTime);
        mainLayout.addView(tvSleep);
        mainLayout.addView(sleepPicker);
        mainLayout.addView(checkBoxWakeTime);
        mainLayout.addView(tvWake);
        mainLayout.addView(waketimePicker);
        frame.addView(mainLayout);
        scrollView.addView(frame);

        setContentView(scrollView);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if(prefs.getBoolean("sleeptime", false)) {

            getApplicationContext();
            AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            Intent intentToSleep = new Intent(SleepActivity.this, SleepReceiver.class);
            intentToSleep.putExtra("timetosleep", true);
            // Both alarms target SleepReceiver, and extras do not count when PendingIntents are
            // matched, so request code 1 (sleep) and code 3 (wake) keep them apart. Cancelling
            // first makes each stop replace the earlier sleep alarm rather than add another.
            PendingIntent alarmIntentSleep = PendingIntent.getBroadcast(getApplicationContext(), 1, intentToSleep, 0);
            alarmMgr.cancel(alarmIntentSleep);

            long timeToSleep;
            Calendar calSleep = Calendar.getInstance();
            int curHour = calSleep.get(Calendar.HOUR_OF_DAY);
            int curMin = calSleep.get(Calendar.MINUTE);
            calSleep.set(Calendar.HOUR_OF_DAY, prefs.getInt("chassleep", 23));
            calSleep.set(Calendar.MINUTE, prefs.getInt("minsleep", 0));
            // Seconds are zeroed so the alarm falls at the start of the chosen minute.
            calSleep.set(Calendar.SECOND, 0);
            timeToSleep = calSleep.getTimeInMillis();

            // If the time has already passed today, schedule it for tomorrow
            if ((curHour >= prefs.getInt("chassleep", 23) && curMin > prefs.getInt("minsleep", 0))
                    || (curHour > prefs.getInt("chassleep", 23) && curMin <= prefs.getInt("minsleep", 0))) {
                // With sleep at 23:00, at 23:15 curHour 23 >= 23 and 15 > 0, so a day is added; at
                // 22:30 neither test holds and today's 23:00 is used; at exactly 23:00 the time
                // counts as not yet passed.
                timeToSleep = calSleep.getTimeInMillis() + AlarmManager.INTERVAL_DAY;
            }

            // Below API 19 a daily repeating alarm is set. From 19 a one-shot exact alarm is set
            // instead, using setExactAndAllowWhileIdle from 23 so it can fire while the device
            // idles.
            if (Build.VERSION.SDK_INT < 19) {
                alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, timeToSleep, AlarmManager.INTERVAL_DAY, alarmIntentSleep);
            } else if (Build.VERSION.SDK_INT >= 23) {
                alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeToSleep, alarmIntentSleep);
            } else if (Build.VERSION.SDK_INT >= 19) {
                alarmMgr.setExact(AlarmManager.RTC_WAKEUP, timeToSleep, alarmIntentSleep);
            }
            // Logs the API level and the scheduled time through formatTime for checking in logcat.
            Log.i("WNDs", "Set API " + Build.VERSION.SDK_INT + " sleep time " + formatTime(timeToSleep, "dd/MM/yyyy hh:mm:ss"));
        }

        if(prefs.getBoolean("waketime", false)) {
            getApplicationContext();
            AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            Intent intentFromSleep = new Intent(SleepActivity.this, SleepReceiver.class);
            intentFromSleep.putExtra("timetosleep", false);
            // Code 3 with "timetosleep" false identifies the wake alarm, and it is cancelled
            // before being re-set for the same reason as the sleep alarm.
            PendingIntent alarmIntentWake = PendingIntent.getBroadcast(getApplicationContext(), 3, intentFromSleep, 0);
            alarmMgr.cancel(alarmIntentWake);

            long timeWakeUp;
            Calendar calWake = Calendar.getInstance();
            int curHour = calWake.get(Calendar.HOUR_OF_DAY);
            int curMin = calWake.get(Calendar.MINUTE);
            calWake.set(Calendar.HOUR_OF_DAY, prefs.getInt("chaswake", 5));
            calWake.set(Calendar.MINUTE, prefs.getInt("minwake", 0));
            calWake.set(Calendar.SECOND, 0);
            timeWakeUp = calWake.getTimeInMillis();

            if ((curHour >= prefs.getInt("chaswake", 5) && curMin > prefs.getInt("minwake", 0))
                    || (curHour > prefs.getInt("chaswake", 5) && curMin <= prefs.getInt("minwake", 0))) {
                // Same rule as for sleep: with wake at 05:00, at 07:40 curHour 7 >= 5 and 40 > 0,
                // so tomorrow's 05:00 is used.
                timeWakeUp = calWake.getTimeInMillis() + AlarmManager.INTERVAL_DAY;
            }

            // Same API split as for the sleep alarm: repeating below 19, exact one-shot from 19,
            // idle-allowed from 23.
            if (Build.VERSION.SDK_INT < 19) {
                alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, timeWakeUp, AlarmManager.INTERVAL_DAY, alarmIntentWake);
            } else if (Build.VERSION.SDK_INT >= 23) {
                alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeWakeUp, alarmIntentWake);
            } else if (Build.VERSION.SDK_INT >= 19) {
                alarmMgr.setExact(AlarmManager.RTC_WAKEUP, timeWakeUp, alarmIntentWake);
            }
            Log.i("WNDs", "Set API " + Build.VERSION.SDK_INT + " wake time " +formatTime(timeWakeUp, "dd/MM/yyyy hh:mm:ss"));
        }
    }


}
