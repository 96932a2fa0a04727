/*
 * Shows each colour picked in a picker group on the dock text that belongs to the chosen widget,
 * as a preview only, without saving it. Every move converts the hue, saturation, value and alpha
 * pick to ARGB through the resolver and recolours that text. Every move and every touch end also
 * stores the pick in slot 0 of the shared array.
 */
package app.ui;

import util.ViewIdHelper;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import colormodel.ColorItem;
import colorpicker.ColorResolver;
import pickergroup.ColorPickerGroup;
import prinodor.weathernightdock.FullscreenActivity;
import prinodor.weathernightdock.R;

/** Previews the picked colour on the chosen widget and keeps it in slot 0. */
public final class ColorSelectionListener implements ColorPickerGroup.Listener {
    public final FullscreenActivity activity;
    public final ColorItem[] colorSlots;
    public final View target;
    public final ColorResolver colorResolver;

    public ColorSelectionListener(FullscreenActivity activity, ColorItem[] colorSlots, View target, ColorResolver colorResolver) {
        this.activity = activity;
        this.colorSlots = colorSlots;
        this.target = target;
        this.colorResolver = colorResolver;
    }

    @Override
    public void onColorChanged(ColorPickerGroup group, ColorItem color, int index) {
        int preview = colorResolver.toArgb(color);
        // Same widget-to-text mapping as ColorApplyClickListener, which puts the saved colour back.
        if (target instanceof TextView) {
            ((TextView) target).setTextColor(preview);
        }
        // A FrameLayout target stands for the footer, so its FooterText label is coloured, not the
        // frame itself.
        if (target instanceof FrameLayout) {
            ((TextView) activity.findViewById(R.id.FooterText)).setTextColor(preview);
        }
        if (target instanceof TableLayout) {
            activity.setTableTextColor(preview);
        }
        // A day grid is coloured through its max / min line, which showWeather fills: weather0 by
        // default, or weather3 or weather6 when the target's id is Weather2Lay or Weather3Lay.
        if (target instanceof GridLayout) {
            TextView text = activity.findViewById(R.id.weather0);
            if (ViewIdHelper.matchesId(target, activity.getResources(), "prinodor.weathernightdock:id/Weather2Lay")) {
                text = activity.findViewById(R.id.weather3);
            }
            if (ViewIdHelper.matchesId(target, activity.getResources(), "prinodor.weathernightdock:id/Weather3Lay")) {
                text = activity.findViewById(R.id.weather6);
            }
            text.setTextColor(preview);
        }
        colorSlots[0] = color;
    }

    @Override
    public void onTouchStarted(ColorPickerGroup group, ColorItem color, int index, boolean fromUser) {
    }

    @Override
    public void onTouchEnded(ColorPickerGroup group, ColorItem color, int index, boolean fromUser) {
        // ColorPickerDialog also reports a cancelled touch as an end, so slot 0 is set on that
        // path too.
        colorSlots[0] = color;
    }
}
