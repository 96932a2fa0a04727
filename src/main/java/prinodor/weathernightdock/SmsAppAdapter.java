package prinodor.weathernightdock;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/** SKELETON: the list of apps; filled in with the settings screens. */
public class SmsAppAdapter extends ArrayAdapter<AppEntry> {
    public SmsAppAdapter(Context context, List<AppEntry> apps) {
        super(context, 0, apps);
    }
}
