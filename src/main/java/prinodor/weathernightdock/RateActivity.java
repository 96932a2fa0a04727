/*
 * Shows a centred rating prompt over the lock screen in full-screen, immersive mode, with margins
 * sized from the display and orientation. Both buttons store the same "DISABLED" preference flag
 * and then close the activity. The accept button first tries to open the app's store listing
 * through a market URI, then through the web store address.
 */
package prinodor.weathernightdock;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.safedk.android.utils.Logger;

public class RateActivity extends AppCompatActivity {
    /**
     * Any dimension string other than "width" returns the height; full=true uses getRealMetrics,
     * which includes system bar areas, while false gives the app's usable area.
     */
    public final int getScreenDimension(String dimension, boolean full) {
        Display display = this.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        if (full) {
            display.getRealMetrics(metrics);
        } else {display.getMetrics(metrics);}
        return dimension.equals("width")? metrics.widthPixels: metrics.heightPixels;
    }

    // Logs the call before starting the activity; a null intent is ignored.
    public static void startActivityLogged(Activity activity, Intent intent) {
        // The log line is written even when the intent is null and nothing starts.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each window setting is wrapped separately so a failure in one does not skip the rest;
        // window features must be requested before setContentView below.
        try {this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);} catch (Throwable error) {}
        try {this.requestWindowFeature(Window.FEATURE_NO_TITLE);} catch (Throwable error) {}
        try {this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);} catch (Throwable error) {}
        try {this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);} catch (Throwable error) {}
        try {this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);} catch (Throwable error) {}
        try {this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);} catch (Throwable error) {}
        try {this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);} catch (Throwable error) {}
        try {this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);} catch (Throwable error) {}
        // Each setSystemUiVisibility call replaces the previous value rather than adding to it, so
        // only the last successful call in this sequence stays in effect.
        try {this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);} catch (Throwable error) {}
        try {this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);} catch (Throwable error) {}
        try {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } catch (Throwable error) {}
        this.setContentView(R.layout.activity_rate);
        LinearLayout MainRateLay = (LinearLayout)this.findViewById(R.id.MainRateLay);
        // The cast requires the layout's parent to be a FrameLayout, otherwise it throws
        // ClassCastException.
        FrameLayout.LayoutParams MainRateLayParams = (FrameLayout.LayoutParams)MainRateLay.getLayoutParams();
        // Portrait on a 1080x1920 area gives side margins of 135 and a top margin of 480;
        // landscape on 1920x1080 gives side margins of 480 and a top margin of 135.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            MainRateLayParams.leftMargin = this.getScreenDimension("width", false) / 8;
            MainRateLayParams.rightMargin = this.getScreenDimension("width", false) / 8;
            MainRateLayParams.topMargin = this.getScreenDimension("height", false) / 4;
        } else {
            MainRateLayParams.leftMargin = this.getScreenDimension("width", false) / 4;
            MainRateLayParams.rightMargin = this.getScreenDimension("width", false) / 4;
            MainRateLayParams.topMargin = this.getScreenDimension("height", false) / 8;
        }
        MainRateLay.setLayoutParams(MainRateLayParams);
        this.findViewById(R.id.NoRate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View notUsed) {
                // commit() writes synchronously, so the flag is stored before finish() closes the
                // activity.
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("DISABLED", true).commit();
                finish();
            }
        });
        this.findViewById(R.id.YesRate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View notUsed) {
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("DISABLED", true).commit();
                // When no app handles the market scheme, startActivity throws
                // ActivityNotFoundException and the catch retries with the web store URL.
                try {startActivityLogged(RateActivity.this, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=".concat(getPackageName()))));}
                catch (Throwable notFound) {startActivityLogged(RateActivity.this, new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=".concat(getPackageName()))));}
                // The activity closes whichever store intent was used.
                finish();
            }
        });
    }
}
