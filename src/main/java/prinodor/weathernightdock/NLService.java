/*
 * Relays posted notifications to the rest of the app as broadcasts with action
 * "prinodor.weathernightdock.NOTIFICATION" and a "notification_event" extra naming the source. The
 * extra is "calls" or "sms" for the packages stored under "callapp" and "smsapp", which are
 * checked only while "smscall" is on, and "viber" or "whatsapp" for those two fixed packages.
 * Removed notifications are ignored, and a static flag that follows the service's lifecycle drops
 * posts once it is destroyed.
 */
package prinodor.weathernightdock;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

/**
 * In order to be able to detect system notifications we need to create
 * listener service
 *
 */

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NLService extends NotificationListenerService {

    /**
     * Static, so it is shared across the process; it is written in onCreate and onDestroy and read
     * on the notification callback thread, hence volatile.
     */
    public static volatile Boolean serviceDestroyed = false;

    @Override
    public void onCreate() {
        serviceDestroyed = false;
    }

    @Override
    public void onDestroy() {
        serviceDestroyed = true;
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        try {
            // One Intent is reused for every match; putExtra replaces the earlier value, so each
            // broadcast sent carries the label of the rule that matched just before it.
            Intent i = new Intent("prinodor.weathernightdock.NOTIFICATION");

            // Only report notifications while the service is alive
            if(!serviceDestroyed) {
                final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                if (prefs.getBoolean("smscall", false)) {
                    if (sbn.getPackageName().equals(prefs.getString("callapp", ""))) {
                        i.putExtra("notification_event", "calls");
                        sendBroadcast(i);
                    }
                    if (sbn.getPackageName().equals(prefs.getString("smsapp", ""))) {
                        i.putExtra("notification_event", "sms");
                        sendBroadcast(i);
                    }
                }

                // These two checks run whether or not "smscall" is enabled.
                if (sbn.getPackageName().equals("com.viber.voip")) {
                    i.putExtra("notification_event", "viber");
                    sendBroadcast(i);
                }
                if (sbn.getPackageName().equals("com.whatsapp")) {
                    i.putExtra("notification_event", "whatsapp");
                    sendBroadcast(i);
                }
            }
        } catch (Throwable e) {
            // Be quiet on any error
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

    }

}
