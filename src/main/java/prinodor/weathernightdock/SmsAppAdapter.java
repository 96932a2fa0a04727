package prinodor.weathernightdock;

import android.content.Context;

import java.util.List;

/** The list of apps on the SMS screen; a tap stores the package under "smsapp". */
public class SmsAppAdapter extends CallAppAdapter {
    public SmsAppAdapter(Context context, List<AppEntry> apps) {
        super(context, apps, "smsapp");
    }
}
