/*
 * Lets the user choose the notification sound stored under the "gongsound" preference. onCreate
 * makes the window show over the lock screen and wake the display, then opens the system ringtone
 * picker for notification sounds with the silent entry hidden. The stored URI is preselected
 * unless the value is still "Standart". onActivityResult handles request 567: a picked URI is
 * saved as its string form, while a cancelled pick or a null URI shows the nosound toast and keeps
 * the old value. After a pick or a cancel the activity finishes.
 */
package prinodor.weathernightdock;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

public class BeepActivity extends Activity {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only the picker result is handled here; 567 must match the request code passed to
        // startActivityForResult in onCreate.
        if(requestCode == 567){
            try{
                if(resultCode == RESULT_OK)
                {
                    Uri uri = null;
                    uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    if (uri != null)
                    {
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        // commit writes synchronously, so the new value is stored before finish()
                        // runs.
                        prefs.edit().putString("gongsound", uri.toString()).commit();
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(),R.string.nosound,Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(getApplicationContext(),R.string.nosound,Toast.LENGTH_SHORT).show();
                }
                // Reached after both a pick and a cancel, so the activity does not stay open once
                // the picker returns; an exception above skips this and only shows the error
                // toast.
                finish();
            }catch (Throwable e) {Toast.makeText(getApplicationContext(),"2131493068\n"+ e.getMessage(), Toast.LENGTH_LONG).show(); Log.e("WNDBeep", e.getMessage());}
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Android M Permission check
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // On API 23 and later without storage read permission, onCreate only makes the request
            // and returns, so no window flags are set and the picker is not opened in this run.
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 155);
            return;
        }
        try
        {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        } catch (Throwable e) {}
        //Show on lock screen
        try
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        } catch (Throwable e) {}
        //Keep screen on
        try
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Throwable e) {}
        //Turn screen on
        try
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        } catch (Throwable e) {}
        //Open Android Ringtone Chooser
        try
        {
            Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
            // The "Standart" default is not a URI, so it is never parsed; any other stored value
            // is passed to the picker as the current selection.
            if(!PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("gongsound","Standart").equals("Standart"))
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("gongsound","Standart")) );
            startActivityForResult(intent, 567);
        } catch (Throwable e){}
    }
}
