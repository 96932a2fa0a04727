/*
 * Shows the app's settings screen, built from the preferences XML resource.
 */
package prinodor.weathernightdock;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/** The settings screen. */
public class PreferencesActivity extends PreferenceActivity {
    /**
     * addPreferencesFromResource is deprecated on PreferenceActivity, hence the warning
     * suppression.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
