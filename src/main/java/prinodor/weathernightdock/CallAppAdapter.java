package prinodor.weathernightdock;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * The list of apps on the call screen: icon, name and a mark on the selected app. Tapping a row
 * stores its package under "callapp" and moves the mark there.
 */
public class CallAppAdapter extends ArrayAdapter<AppEntry> {
    private final String key;

    public CallAppAdapter(Context context, List<AppEntry> apps) {
        this(context, apps, "callapp");
    }

    /** For SmsAppAdapter, which stores under its own key. */
    protected CallAppAdapter(Context context, List<AppEntry> apps, String key) {
        super(context, R.layout.row_app, apps);
        this.key = key;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.row_app, parent, false);
        final AppEntry app = getItem(position);
        ((ImageView) row.findViewById(R.id.appIcon)).setImageDrawable(app.icon);
        ((TextView) row.findViewById(R.id.appName)).setText(app.getName());
        row.findViewById(R.id.appMark).setVisibility(app.selected ? View.VISIBLE : View.INVISIBLE);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString(key, app.packageName).commit();
                // Only the tapped app keeps the mark.
                for (int i = 0; i < getCount(); i++) {
                    getItem(i).selected = getItem(i) == app;
                }
                notifyDataSetChanged();
            }
        });
        return row;
    }
}
