/*
 * Cleans up after the color picker popup closes and re-applies the stored text color of the target
 * view. First it clicks the popup's clear button, removes the target's background and detaches the
 * save and apply listeners. It then reads the saved color for the target, using the same
 * type-based target choice as ColorApplyClickListener. Last, it asks the activity to refresh the
 * screen.
 */
package app.ui;

import util.ColorKeyHelper;
import util.ViewIdHelper;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TextView;

import prinodor.weathernightdock.FullscreenActivity;
import prinodor.weathernightdock.R;

/**
 * Re-applies the saved color when the color picker popup is dismissed.
 */
public final class ColorRestoreOnDismiss implements PopupWindow.OnDismissListener {

    public final FullscreenActivity activity;
    public final View target;
    public final View anchorView;

    public ColorRestoreOnDismiss(FullscreenActivity activity, View target, View anchorView) {
        this.activity = activity;
        this.target = target;
        this.anchorView = anchorView;
    }

    @Override
    public void onDismiss() {
        // Reset puts back the saved colour, or the one the widget had when the popup opened.
        anchorView.findViewById(R.id.clear).performClick();
        // The target is left with no background drawable, whatever it had before.
        target.setBackground(null);
        // With save and apply unbound, clicks on those buttons do nothing until new listeners are
        // attached.
        anchorView.findViewById(R.id.saveColor).setOnClickListener(null);
        anchorView.findViewById(R.id.applyColor).setOnClickListener(null);
        if (target instanceof GridLayout) {
            // Starts at weather0, and the ifs below replace it in order. A grid matching
            // Weather2Lay ends on weather3, and one matching Weather3Lay ends on weather6.
            TextView viewB = activity.findViewById(R.id.weather0);
            if (ViewIdHelper.matchesId(target, activity.getResources(), "prinodor.weathernightdock:id/Weather1Lay")) {
                viewB = activity.findViewById(R.id.weather0);
            }
            if (ViewIdHelper.matchesId(target, activity.getResources(), "prinodor.weathernightdock:id/Weather2Lay")) {
                viewB = activity.findViewById(R.id.weather3);
            }
            if (ViewIdHelper.matchesId(target, activity.getResources(), "prinodor.weathernightdock:id/Weather3Lay")) {
                viewB = activity.findViewById(R.id.weather6);
            }
            StringBuilder builder = new StringBuilder();
            ColorKeyHelper.appendKey(target, activity.getResources(), builder, "color");
            // Here the fallback is the text's current color, not a fixed default, so the color
            // stays as it is when nothing is stored.
            viewB.setTextColor(activity.preferences.getInt(builder.append(activity.keySuffix).toString(), viewB.getCurrentTextColor()));
        }
        if (target instanceof FrameLayout) {
            TextView foot = activity.findViewById(R.id.FooterText);
            StringBuilder builder = new StringBuilder();
            ColorKeyHelper.appendKey(target, activity.getResources(), builder, "color");
            foot.setTextColor(activity.preferences.getInt(builder.append(activity.keySuffix).toString(), foot.getCurrentTextColor()));
        }
        if (target instanceof TextView) {
            TextView label = (TextView) target;
            StringBuilder builder = new StringBuilder();
            ColorKeyHelper.appendKey(target, activity.getResources(), builder, "color");
            label.setTextColor(activity.preferences.getInt(builder.append(activity.keySuffix).toString(), label.getCurrentTextColor()));
        }
        if (target instanceof TableLayout) {
            StringBuilder builder = new StringBuilder();
            ColorKeyHelper.appendKey(target, activity.getResources(), builder, "color");
            String key = builder.append(activity.keySuffix).toString();
            int tableColor = activity.getTableTextColor();
            // The table follows the same fallback rule: its current text color is kept when no
            // value is stored.
            activity.setTableTextColor(activity.preferences.getInt(key, tableColor));
        }
        // The refresh runs last, after the stored color has been applied.
        activity.refreshScreen(activity);
    }
}
