/*
 * Re-reads a view's saved text color from preferences and applies it to the text that view
 * controls. The view's type picks the target: a TextView colors itself, a FrameLayout colors the
 * footer text, a TableLayout goes through the activity's table-text setter, and a GridLayout
 * colors one weather TextView chosen by the grid's resource id. Each branch builds the key with
 * ColorKeyHelper from the view, the tag "color" and keySuffix. When nothing is stored, it falls
 * back to the matching default passed to the constructor.
 */
package app.ui;

import util.ColorKeyHelper;
import util.ViewIdHelper;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import prinodor.weathernightdock.FullscreenActivity;
import prinodor.weathernightdock.R;

/**
 * Applies the chosen color to the selected view during edit mode.
 */
public final class ColorApplyClickListener implements View.OnClickListener {

    public final FullscreenActivity activity;
    public final View view;
    /**
     * Fallback colors for when no value is stored under the key, one for each view type that
     * onClick handles.
     */
    public final int textColorDefault;
    public final int frameColorDefault;
    public final int tableColorDefault;
    public final int gridColorDefault;

    public ColorApplyClickListener(FullscreenActivity activity, View view,
                                   int textColorDefault, int frameColorDefault,
                                   int tableColorDefault, int gridColorDefault) {
        this.activity = activity;
        this.view = view;
        this.textColorDefault = textColorDefault;
        this.frameColorDefault = frameColorDefault;
        this.tableColorDefault = tableColorDefault;
        this.gridColorDefault = gridColorDefault;
    }

    @Override
    public void onClick(View v) {
        if (view instanceof TextView) {
            StringBuilder builder = new StringBuilder();
            ColorKeyHelper.appendKey(view, activity.getResources(), builder, "color");
            ((TextView) view).setTextColor(activity.preferences.getInt(builder.append(activity.keySuffix).toString(), textColorDefault));
        }
        if (view instanceof FrameLayout) {
            TextView footer = activity.findViewById(R.id.FooterText);
            StringBuilder builder = new StringBuilder();
            ColorKeyHelper.appendKey(view, activity.getResources(), builder, "color");
            footer.setTextColor(activity.preferences.getInt(builder.append(activity.keySuffix).toString(), frameColorDefault));
        }
        if (view instanceof TableLayout) {
            StringBuilder builder = new StringBuilder();
            ColorKeyHelper.appendKey(view, activity.getResources(), builder, "color");
            activity.setTableTextColor(activity.preferences.getInt(builder.append(activity.keySuffix).toString(), tableColorDefault));
        }
        if (view instanceof GridLayout) {
            TextView itemView2 = activity.findViewById(R.id.weather0);
            // Each later match overrides the earlier choice, and weather0 is the default.
            // Weather1Lay gives weather0, Weather2Lay gives weather3 and Weather3Lay gives
            // weather6. A grid with none of these ids still colors weather0.
            TextView itemView3 = ViewIdHelper.matchesId(view, activity.getResources(), "prinodor.weathernightdock:id/Weather1Lay") ? activity.findViewById(R.id.weather0) : itemView2;
            TextView itemView4 = ViewIdHelper.matchesId(view, activity.getResources(), "prinodor.weathernightdock:id/Weather2Lay") ? activity.findViewById(R.id.weather3) : itemView3;
            TextView itemView5 = ViewIdHelper.matchesId(view, activity.getResources(), "prinodor.weathernightdock:id/Weather3Lay") ? activity.findViewById(R.id.weather6) : itemView4;
            StringBuilder builder = new StringBuilder();
            ColorKeyHelper.appendKey(view, activity.getResources(), builder, "color");
            // The key is built from the grid, not from the chosen TextView, so each grid keeps its
            // own stored color.
            itemView5.setTextColor(activity.preferences.getInt(builder.append(activity.keySuffix).toString(), gridColorDefault));
        }
    }
}
