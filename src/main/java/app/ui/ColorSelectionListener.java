package app.ui;

import android.view.View;

import colormodel.ColorItem;
import colorpicker.ColorResolver;
import pickergroup.ColorPickerGroup;
import prinodor.weathernightdock.FullscreenActivity;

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
    public void a(ColorPickerGroup picker, ColorItem color, int index) {
        colorSlots[0] = color; // SKELETON: the preview is filled in with the colour picker
    }

    @Override
    public void b(ColorPickerGroup picker, ColorItem color, int index, boolean state) {
    }

    @Override
    public void c(ColorPickerGroup picker, ColorItem color, int index, boolean state) {
        colorSlots[0] = color;
    }
}
