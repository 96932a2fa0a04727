/*
 * Toggles a dashboard view between visible and invisible on click and saves the new state in
 * SharedPreferences. The Wind and Kompas views are handled as a pair: when the windmodification
 * setting reads 1, the compass is toggled; otherwise the wind view is toggled, whichever of the
 * two was clicked. Any other view toggles itself. Every branch also updates the hideid label and
 * the ImgShowHide icon inside rootView to offer the opposite action. It then stores a hide flag
 * under the key built by hideKey.
 */
package app.ui;

import util.ColorKeyHelper;
import util.PathUtil;
import util.ViewIdHelper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import prinodor.weathernightdock.FullscreenActivity;
import prinodor.weathernightdock.R;

public final class VisibilityToggleListener implements View.OnClickListener {
    public final View rootView;

    public final View targetView;

    public final FullscreenActivity activity;

    public VisibilityToggleListener(FullscreenActivity activity, View targetView, View rootView) {
        this.activity = activity;
        this.targetView = targetView;
        this.rootView = rootView;
    }

    public void onClick(View v) {
        // Matching is done by full resource name, so clicking either of the two views leads into
        // the shared wind and compass branch.
        if (ViewIdHelper.matchesId(this.targetView, this.activity.getResources(), "prinodor.weathernightdock:id/Wind") ||
                ViewIdHelper.matchesId(this.targetView, this.activity.getResources(), "prinodor.weathernightdock:id/Kompas")) {
            // For example, when this read gives 1, tapping Wind hides or shows the compass and
            // leaves the wind view unchanged.
            if (PathUtil.readInt(new StringBuilder("windmodification"), this.activity.keySuffix, this.activity.preferences, 1) == 1) {
                View compassView = this.activity.findViewById(R.id.Kompas);
                // INVISIBLE keeps the layout space, so other views do not move. The commit writes
                // to storage synchronously.
                if (compassView.getVisibility() == View.VISIBLE) {
                    compassView.setVisibility(View.INVISIBLE);
                    ((TextView) this.rootView.findViewById(R.id.hideid)).setText(R.string.show_kompas);
                    ((ImageView) this.rootView.findViewById(R.id.ImgShowHide)).setImageDrawable(this.activity.getDrawable(R.drawable.h24whiteopen));
                    // Persist hidden-state in SharedPreferences
                    this.activity.preferences.edit().putBoolean(hideKey(compassView), true).commit();
                } else {
                    // Showing the view again switches the label and icon back to the hide pair,
                    // mirroring the branch above.
                    compassView.setVisibility(View.VISIBLE);
                    ((TextView) this.rootView.findViewById(R.id.hideid)).setText(R.string.hide_kompas);
                    ((ImageView) this.rootView.findViewById(R.id.ImgShowHide)).setImageDrawable(this.activity.getDrawable(R.drawable.h24whiteoff));
                    // Persist shown-state in SharedPreferences
                    this.activity.preferences.edit().putBoolean(hideKey(compassView), false).commit();
                }
            } else {
                // Any value other than 1 sends the toggle to the Wind view. The label texts still
                // reuse the compass strings.
                View windView = this.activity.findViewById(R.id.Wind);
                if (windView.getVisibility() == View.VISIBLE) {
                    // INVISIBLE rather than GONE keeps the wind view's layout space, so the views
                    // around it do not shift.
                    windView.setVisibility(View.INVISIBLE);
                    ((TextView) this.rootView.findViewById(R.id.hideid)).setText(R.string.show_kompas);
                    ((ImageView) this.rootView.findViewById(R.id.ImgShowHide)).setImageDrawable(this.activity.getDrawable(R.drawable.h24whiteopen));
                    // Persist hidden-state in SharedPreferences
                    this.activity.preferences.edit().putBoolean(hideKey(windView), true).commit();
                } else {
                    windView.setVisibility(View.VISIBLE);
                    ((TextView) this.rootView.findViewById(R.id.hideid)).setText(R.string.hide_kompas);
                    ((ImageView) this.rootView.findViewById(R.id.ImgShowHide)).setImageDrawable(this.activity.getDrawable(R.drawable.h24whiteoff));
                    // Persist shown-state in SharedPreferences
                    this.activity.preferences.edit().putBoolean(hideKey(windView), false).commit();
                }
            }
        } else if (this.targetView.getVisibility() == View.VISIBLE) {
            // Views other than Wind and Kompas toggle themselves, and their key is derived from
            // this view.
            this.targetView.setVisibility(View.INVISIBLE);
            ((TextView) this.rootView.findViewById(R.id.hideid)).setText(R.string.show_kompas);
            ((ImageView) this.rootView.findViewById(R.id.ImgShowHide)).setImageDrawable(this.activity.getDrawable(R.drawable.h24whiteopen));
            // Persist hidden-state in SharedPreferences
            this.activity.preferences.edit().putBoolean(hideKey(this.targetView), true).commit();
        } else {
            this.targetView.setVisibility(View.VISIBLE);
            ((TextView) this.rootView.findViewById(R.id.hideid)).setText(R.string.hide_kompas);
            ((ImageView) this.rootView.findViewById(R.id.ImgShowHide)).setImageDrawable(this.activity.getDrawable(R.drawable.h24whiteoff));
            // Persist shown-state in SharedPreferences
            this.activity.preferences.edit().putBoolean(hideKey(this.targetView), false).commit();
        }
    }

    // Builds the preference key that stores whether the given view is hidden
    private String hideKey(View view) {
        StringBuilder builder = new StringBuilder();
        ColorKeyHelper.appendKey(view, this.activity.getResources(), builder, "hide");
        // keySuffix is appended last, so each suffix keeps its own hidden flag for the same view.
        return builder.append(this.activity.keySuffix).toString();
    }
}
