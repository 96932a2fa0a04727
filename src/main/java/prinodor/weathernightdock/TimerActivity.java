package prinodor.weathernightdock;

import android.app.Activity;
import android.content.SharedPreferences;

/** SKELETON: filled in with the settings screens. */
public class TimerActivity extends Activity {
    public static int staticState;
    public SharedPreferences preferences;
}
