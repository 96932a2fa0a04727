package helper;

import com.safedk.android.utils.Logger;

public final class IntentHelper {
    /** Logs an activity start that leaves the app, as RateActivity.startActivityLogged does. */
    public static void beforeExternalLaunch() {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
    }
}
