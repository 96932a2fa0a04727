/*
 * Preference screen built from R.xml.pref_daydream that links several options to "tabletmode".
 * While it is in the foreground it listens for changes to the default preferences. When
 * "tabletmode" becomes true, it forces "battery" and "alarm" on and "smscall" and "viberw" off,
 * then disables the alarm and battery entries so they cannot be switched back. Turning
 * "tabletmode" off only re-enables those two entries and leaves their values as they are.
 */
package prinodor.weathernightdock;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.preference.PreferenceActivity;

public class DaydreamSettings extends PreferenceActivity  implements SharedPreferences.OnSharedPreferenceChangeListener
{
    @SuppressWarnings("deprecation")private void loadPreferences()
            {addPreferencesFromResource(R.xml.pref_daydream);}

    @Override protected void onPostCreate(Bundle savedInstanceState)
    {super.onPostCreate(savedInstanceState);        loadPreferences();   }

    // The "tabletmode" rule below runs only while this screen is shown.
    @Override protected void onResume()
    {super.onResume();   PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).registerOnSharedPreferenceChangeListener(this);   }

    @Override protected void onPause()
    {super.onPause();   PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).unregisterOnSharedPreferenceChangeListener(this);   }

    @Override public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        // Each commit below fires this listener again with its own key; those keys fail this test,
        // so the writes do not loop.
        if (key.equals("tabletmode"))
        {
            if (sharedPreferences.getBoolean("tabletmode",false))
            {sharedPreferences.edit().putBoolean("battery",true).commit();
                sharedPreferences.edit().putBoolean("alarm",true).commit();
                sharedPreferences.edit().putBoolean("smscall",false).commit();
                sharedPreferences.edit().putBoolean("viberw",false).commit();
            findPreference("alarm").setEnabled(false);
                findPreference("battery").setEnabled(false);
            }
            else
            {
              findPreference("alarm").setEnabled(true);
                findPreference("battery").setEnabled(true);

            }
        }
    }
}
