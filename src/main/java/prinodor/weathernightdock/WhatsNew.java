/*
 * Shows a "what's new" screen built entirely in code: green text, a close button and a "don't show
 * again" checkbox, stacked vertically. The window may show over the lock screen and keeps the
 * screen on. The checkbox writes "dontshowwhatsnew" to the default preferences the moment it
 * changes, and the title gets the installed version name appended.
 */
package prinodor.weathernightdock;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

public class WhatsNew extends Activity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Dismiss the keyguard
        try
        {
            // Each window flag sits in its own try so one failure does not stop the others;
            // passing the flag as its own mask sets only that bit.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        } catch (Throwable t){}

        // Allow showing over keyguard
        try
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        } catch (Throwable t){}

        // Keep the screen on
        try
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Throwable t){}

        final SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        LinearLayout ll = new LinearLayout(this);

        // Activity layout
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.leftMargin = 20;
        lp.rightMargin = 20;
        lp.topMargin = 20;
        lp.bottomMargin = 20;

        ll.setLayoutParams(lp);
        ll.setOrientation(LinearLayout.VERTICAL);

        // Text layout, some bottom padding
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = 20;
        lp.rightMargin = 20;
        lp.topMargin = 0;
        lp.bottomMargin = 20;

        // Button and checkbox layout
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = 20;
        params.rightMargin = 20;
        params.topMargin = 0;
        params.bottomMargin = 0;
        params.gravity=Gravity.CENTER;

        // Close button
        Button bt1 = new Button(this);

        bt1.setText(R.string.applybutton);
        bt1.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // Only closes the screen, whatever the button's label; the checkbox has
                        // already saved its state.
                        finish();
                    }
                });
        bt1.setLayoutParams(params);
        // Don't show again checkbox
        final CheckBox chk1 = new CheckBox(this);
        chk1.setText(R.string.whatsnewnevershow);
        chk1.setLayoutParams(params);
        // Restores the stored choice, defaulting to unchecked; this happens before the listener is
        // attached, so setting the initial state writes nothing.
        if (Boolean.valueOf(prefs.getBoolean("dontshowwhatsnew", false)))
        {
            chk1.setChecked(true);
        } else
        {
            chk1.setChecked(false);
        }
        chk1.setOnCheckedChangeListener(
                new OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                    {
                        if (isChecked)
                        {
                            // commit() writes synchronously, so the choice is saved even if the
                            // screen closes right after.
                            prefs.edit().putBoolean("dontshowwhatsnew", true).commit();
                        } else
                        {
                            prefs.edit().putBoolean("dontshowwhatsnew", false).commit();
                        }
                    }
                }
        );


        // Starts empty so a failed lookup of the app's own package leaves the title as the plain
        // text followed by a space.
        String appVersionName = "";
        try
        {
            appVersionName=this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        this.setTitle(getString(R.string.whatsnewtitle)+" "+appVersionName);

        // Set the text GUI
        TextView tt = new TextView(this);
        tt.setText(R.string.whatsnewtext);
        tt.setTextColor(Color.GREEN);
        tt.setLayoutParams(lp);
        // The order of addView sets the vertical order: text, then button, then checkbox.
        ll.addView(tt);
        ll.addView(bt1); // Button
        ll.addView(chk1); // Check box

        setContentView(ll);

    }

}
