package prinodor.weathernightdock;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Service that SleepActivity stops when "onpower" is off; it does no work of its own. */
public class BatteryStartService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
