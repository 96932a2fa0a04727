package prinodor.weathernightdock;

import android.graphics.drawable.Drawable;

/** An installed app as the call and SMS lists show it. */
public class AppEntry {
    public final String name;
    public final String packageName;
    public final Drawable icon;
    public Boolean selected;

    public AppEntry(String name, String packageName, Drawable icon, Boolean selected) {
        this.name = name;
        this.packageName = packageName;
        this.icon = icon;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }
}
