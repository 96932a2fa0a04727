/*
 * Handles the alarm broadcasts that turn the dock display on and off on a daily schedule. The
 * boolean extra "timetosleep" picks the branch: false starts WeatherServer, and true broadcasts a
 * finish request. After acting, each branch re-arms its own exact alarm for the same clock time on
 * the next day, so the schedule keeps itself going. A branch whose preference switch ("waketime"
 * or "sleeptime") is off returns at once and sets no next alarm.
 */
package prinodor.weathernightdock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SleepReceiver extends BroadcastReceiver
{

    /**
     * Formats an epoch-millisecond time with a SimpleDateFormat pattern in the default locale and
     * time zone; here it only builds the log lines.
     */
    public static String formatMillis(long D,String fmt)
    {
        SimpleDateFormat sdf=new SimpleDateFormat(fmt);
        Calendar cal=Calendar.getInstance();
        cal.setTimeInMillis(D);
        return  sdf.format(cal.getTime());
    }

	@Override
	public void onReceive(Context context, Intent intent) 
	{
        // Both switches are read fresh on every broadcast, and a missing key counts as off.
        SharedPreferences prefs= PreferenceManager.getDefaultSharedPreferences(context);
        Boolean autowake=prefs.getBoolean("waketime", false);
        Boolean autosleep=prefs.getBoolean("sleeptime",false);
        Intent sendint;

		try
		{
			// A broadcast without the extra is treated as a wake request.
			boolean sleep=intent.getBooleanExtra("timetosleep", false);           
			if (!sleep)
			{
				// Start server
                if (!autowake) return;
                // NEW_TASK is needed because a receiver's context is not an activity; CLEAR_TASK
                // drops any existing task of the app so the server starts afresh, and "autostart"
                // marks the launch as coming from the alarm.
                sendint=new Intent(context, WeatherServer.class);
                sendint.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sendint.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                sendint.putExtra("autostart", true);
                context.startActivity(sendint);
                Log.i("WNDsr", "Waking by receiver");

                // Set next alarm
                if (Build.VERSION.SDK_INT<19) return;
                AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
                Intent sendBroadcastIntent = new Intent (context, SleepReceiver.class);
                sendBroadcastIntent.putExtra("timetosleep", false);
                // Request codes 3 (wake) and 1 (sleep), the ones SleepActivity cancels, keep the
                // two alarms apart, since matching ignores extras. The cancel call clears this one.
                PendingIntent pendIntent = PendingIntent.getBroadcast(context, 3, sendBroadcastIntent, 0);
                am.cancel(pendIntent);

                // The next wake time is today's configured time (default 05:00) plus one day; for
                // example, a 05:00 alarm yields today 05:00:00 + 86,400,000 ms, which is tomorrow
                // 05:00.
                Calendar cal=Calendar.getInstance();
                cal.set(Calendar.HOUR_OF_DAY,prefs.getInt("chaswake",5));
                cal.set(Calendar.MINUTE, prefs.getInt("minwake", 0));
                cal.set(Calendar.SECOND,0);
                long time=cal.getTimeInMillis()+AlarmManager.INTERVAL_DAY;

                // From API 23, setExactAndAllowWhileIdle lets the alarm fire during Doze; older
                // versions use setExact.
                if (Build.VERSION.SDK_INT>=23)
                {
                    am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendIntent);
                } else
                {
                    am.setExact(AlarmManager.RTC_WAKEUP, time, pendIntent);
                }
                Log.i("WNDsr", "Set next wake time "+formatMillis(time,"dd/MM/yyyy hh:mm:ss"));
			}else
			{
				// Sleep
                if (!autosleep) return;
                sendint = new Intent();
                // Sleep is requested by broadcast rather than a direct call, so any receiver
                // registered for this action gets "finish"; nothing is started here.
                sendint.setAction("prinodor.weathernightdock.action");
                sendint.putExtra("finishaction", "finish");
                context.sendBroadcast(sendint);
                Log.i("WNDsr", "Sleeping by receiver");

                // Set next alarm
                if (Build.VERSION.SDK_INT<19) return;
                AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
                Intent sendBroadcastIntent = new Intent (context, SleepReceiver.class);
                sendBroadcastIntent.putExtra("timetosleep", true);
                PendingIntent pendIntent = PendingIntent.getBroadcast(context, 1, sendBroadcastIntent, 0);
                am.cancel(pendIntent);

                // Same scheme as the wake branch, defaulting to 23:00, so a 23:00 firing schedules
                // tomorrow 23:00.
                Calendar cal=Calendar.getInstance();
                cal.set(Calendar.HOUR_OF_DAY,prefs.getInt("chassleep",23));
                cal.set(Calendar.MINUTE, prefs.getInt("minsleep", 0));
                cal.set(Calendar.SECOND,0);
                long time=cal.getTimeInMillis()+AlarmManager.INTERVAL_DAY;

                if (Build.VERSION.SDK_INT>=23)
                {
                    am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendIntent);
                } else
                {
                    am.setExact(AlarmManager.RTC_WAKEUP, time, pendIntent);
                }
                Log.i("WNDsr", "Set next sleep time "+formatMillis(time,"dd/MM/yyyy hh:mm:ss"));
            }
		} catch (Throwable ex)
		{
            // Catching Throwable keeps a failure from crashing the app, but if it happens before
            // the alarm is set, no next alarm is scheduled by this call.
            Log.e("WNDsr", "Receiver failed", ex);
		}
	}

}
