/*
 * Handles a click on one of three menu actions of the fullscreen activity, chosen by the action
 * code given at construction. Each action works on the activity's shared preferences and then
 * refreshes the activity. Toggling the day forecast forces a data update. Saving the configuration
 * writes a timestamped file under external storage, or first asks for storage permission. The
 * reset action restores default fonts, background color and background image in both the views and
 * the stored preferences.
 */
package app.ui;

import util.PathUtil;
import util.FileNameBuilder;

import helper.PermissionHelper;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.io.File;

import prinodor.weathernightdock.FullscreenActivity;
import prinodor.weathernightdock.R;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0 toggles the day forecast, 1 saves the configuration, and
     * every other value resets the appearance.
     */
    public final int action;
    public final FullscreenActivity activity;

    public ActionClickListener(FullscreenActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                // The stored flag defaults to true when absent, so the first click on a fresh
                // install writes false.
                if (this.activity.preferences.getBoolean("dayforecast", true)) {
                    this.activity.preferences.edit().putBoolean("dayforecast", false).commit();
                } else {
                    this.activity.preferences.edit().putBoolean("dayforecast", true).commit();
                }
                // Set before the update task is created and started, so that task can read it.
                this.activity.forceUpdate = true;
                this.activity.new DataUpdateTask().execute("");
                return;
            case 1:
                if (this.activity.storagePermission.isGranted()) {
                    String storagePath = Environment.getExternalStorageDirectory().toString();
                    File file = new File(PathUtil.join(storagePath, "/Documents/WND2_CFG"));
                    // The directory is created on the first save; mkdirs also builds a missing
                    // Documents parent.
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // Each file name carries the current time in milliseconds, so every save adds
                    // a new file rather than overwriting an older one. A false result from
                    // saveConfig returns without any message.
                    if (this.activity.saveConfig(FileNameBuilder.start(storagePath, "/Documents/WND2_CFG/WND2_conf").append(System.currentTimeMillis()).append(".cfg").toString())) {
                        this.activity.showMessage(this.activity.getDrawable(R.drawable.thumbsup), this.activity.getString(R.string.config_saved), 1);
                        return;
                    }
                    return;
                }
                // Without the permission nothing is saved here; the request carries a callback
                // built with code 2.
                PermissionHelper.request(this.activity, this.activity.storagePermission, new MenuActionCallback(this.activity, 2));
                return;
            default:
                // Resets fonts, background color and background image to their defaults.
                RelativeLayout relativeLayout = this.activity.findViewById(R.id.RelativeLayoutMain);
                // Only direct children of the main layout are visited; TextView subclasses such as
                // buttons also get the plain font.
                for (int index = 0; index < relativeLayout.getChildCount(); index++) {
                    View childAt = relativeLayout.getChildAt(index);
                    if (childAt instanceof TextView) {
                        ((TextView) childAt).setTypeface(Typeface.createFromAsset(this.activity.getApplicationContext().getAssets(), "fonts/PTSansB.ttf"));
                    }
                    // The four named labels are looked up in the whole activity, not inside the
                    // table, and are set again for every TableLayout child found.
                    if (childAt instanceof TableLayout) {
                        ((TextView) this.activity.findViewById(R.id.tvMO)).setTypeface(Typeface.createFromAsset(this.activity.getApplicationContext().getAssets(), "fonts/PrinoDor_NightDock_Bold.ttf"));
                        ((TextView) this.activity.findViewById(R.id.tvMON)).setTypeface(Typeface.createFromAsset(this.activity.getApplicationContext().getAssets(), "fonts/PrinoDor_NightDock_Bold.ttf"));
                        ((TextView) this.activity.findViewById(R.id.tvAL)).setTypeface(Typeface.createFromAsset(this.activity.getApplicationContext().getAssets(), "fonts/PrinoDor_NightDock_Bold.ttf"));
                        ((TextView) this.activity.findViewById(R.id.tvALN)).setTypeface(Typeface.createFromAsset(this.activity.getApplicationContext().getAssets(), "fonts/PrinoDor_NightDock_Bold.ttf"));
                    }
                }
                SharedPreferences.Editor edit = this.activity.preferences.edit();
                // Keys carry keySuffix, so only the current layout's settings are reset.
                edit.putString("textfont" + this.activity.keySuffix, "default");
                edit.commit();
                SharedPreferences.Editor edit2 = this.activity.preferences.edit();
                // clock_font has no keySuffix, so this value is shared by every layout.
                edit2.putString("clock_font", "PTSansB.ttf");
                edit2.commit();
                // The same ARGB color is applied to the view here and stored below, so the screen
                // matches the saved setting without a reload.
                this.activity.findViewById(R.id.fourthLay).setBackgroundColor(Color.parseColor("#55000000"));
                SharedPreferences.Editor edit3 = this.activity.preferences.edit();
                edit3.putInt("backcolor" + this.activity.keySuffix, Color.parseColor("#55000000"));
                edit3.commit();
                SharedPreferences.Editor edit4 = this.activity.preferences.edit();
                edit4.putString("backgroundimage" + this.activity.keySuffix, "default");
                edit4.commit();
                ((ImageView) this.activity.findViewById(R.id.backgroundimageView)).setImageDrawable(this.activity.getDrawable(R.drawable.ic_launcher_round));
                this.activity.showMessage(this.activity.getDrawable(R.drawable.thumbsup), this.activity.getString(R.string.font_reset_label), 0);
                return;
        }
    }
}
