/*
 * Previews and records the color chosen in a ColorPickerGroup. Each color change paints the
 * fourthLay frame's background with the ARGB value and stores the ColorItem in slot 0 of the
 * array, which the save listeners read. When a touch ends, the final color is stored again without
 * repainting.
 */
package app.ui;

import android.widget.FrameLayout;

import colormodel.ColorItem;
import colorpicker.ColorResolver;
import pickergroup.ColorPickerGroup;
import prinodor.weathernightdock.FullscreenActivity;
import prinodor.weathernightdock.R;

/**
 * Listener for the color picker. Updates the background color
 * preview and tracks the selected color item.
 */
public final class ColorPickerCallback implements ColorPickerGroup.Listener {

    public final FullscreenActivity activity;
    public final ColorItem[] colorSlots;
    public final ColorResolver colorResolver;

    public ColorPickerCallback(FullscreenActivity activity, ColorItem[] colorSlots,
                               ColorResolver colorResolver) {
        this.activity = activity;
        this.colorSlots = colorSlots;
        this.colorResolver = colorResolver;
    }

    @Override
    public void onTouchStarted(ColorPickerGroup group, ColorItem color, int index, boolean fromUser) {
    }

    @Override
    public void onColorChanged(ColorPickerGroup group, ColorItem color, int index) {
        FrameLayout fl = activity.findViewById(R.id.fourthLay);
        fl.setBackgroundColor(colorResolver.toArgb(color));
        // Only slot 0 is ever written, and it always holds the most recent color.
        colorSlots[0] = color;
    }

    @Override
    public void onTouchEnded(ColorPickerGroup group, ColorItem color, int index, boolean fromUser) {
        colorSlots[0] = color;
    }
}
