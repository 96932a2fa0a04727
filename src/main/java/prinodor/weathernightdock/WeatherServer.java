package prinodor.weathernightdock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: opens the dock and closes. SleepReceiver starts it with the extra "autostart" to
 * wake the dock.
 */
public class WeatherServer extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, FullscreenActivity.class));
        finish();
    }
}
