/*
 * Handles a tap on a slideshow list row. A selectable row's id and directory are saved as the
 * chosen slideshow. The screen then finishes, or, when it was opened with the Permission action,
 * starts the preferences screen with that same action.
 */
package app.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;

import prinodor.weathernightdock.PreferencesActivity;
import prinodor.weathernightdock.R;
import prinodor.weathernightdock.SlideshowActivity;

public final class SlideshowItemClickListener implements AdapterView.OnItemClickListener {
    public final SlideshowActivity activity;
    /**
     * One row per list position; the click handler indexes it by position, so it must have at
     * least as many rows as the list shows.
     */
    public final String[][] entries;

    public SlideshowItemClickListener(SlideshowActivity activity, String[][] entries) {
        this.activity = activity;
        this.entries = entries;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        String action;
        // Each entry holds the slideshow directory at [0] and its id at [1]; "-1" is not selectable.
        if (this.entries[position][1] != null && !this.entries[position][1].equals("-1")) {
            // If saving or the success toast fails, a retry toast appears, yet the navigation
            // below still happens.
            try {
                SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext()).edit();
                edit.putString("slideshowid", this.entries[position][1]);
                edit.putString("slideshowdir", this.entries[position][0]);
                edit.commit();
                this.activity.showToast(this.activity.getDrawable(R.drawable.thumbsup), this.activity.getString(R.string.Slideshow_was_chosen) + " " + this.entries[position][0]);
            } catch (Throwable unused) {
                this.activity.showToast(this.activity.getDrawable(R.drawable.warning), this.activity.getString(R.string.slideshow_retry));
            }
            // A missing action becomes an empty string so the equals check below never meets null.
            if (this.activity.getIntent().getAction() != null) {
                action = this.activity.getIntent().getAction();
            } else {
                action = "";
            }
            if (action.equals("Permission")) {
                Intent intent = new Intent(this.activity.getApplicationContext(), PreferencesActivity.class);
                // NEW_TASK is needed because the start goes through the application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // CLEAR_TASK, so the preferences screen starts a fresh task.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setAction("Permission");
                this.activity.getApplicationContext().startActivity(intent);
                // Called on this activity right after the start, so the switch uses the hold and
                // slidedown animations.
                this.activity.overridePendingTransition(R.anim.hold, R.anim.slidedown);
            } else {
                // Without the Permission action, finishing returns to the screen beneath; a row
                // with a null or -1 id does none of this.
                this.activity.finish();
            }
        }
    }
}
