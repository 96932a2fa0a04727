package app.ui;

import android.widget.FrameLayout;

import prinodor.weathernightdock.FullscreenActivity;
import prinodor.weathernightdock.R;

/**
 * Listener for the color picker. Updates the background color
 * preview and tracks the selected color item.
 */
public final class ColorPickerCallback implements a1.a_2.b_2 {

    public final FullscreenActivity activity;
    /**
     * One-element slot; only index 0 is read or written, and it is null until a color arrives.
     */
    public final Y0.a_2[] colorSlots;
    public final V0.d_2 colorResolver;

    public ColorPickerCallback(FullscreenActivity activity, Y0.a_2[] colorSlots,
                               V0.d_2 colorResolver) {
        this.activity = activity;
        this.colorSlots = colorSlots;
        this.colorResolver = colorResolver;
    }

    @Override
    public void b(a1.a_2 picker, Y0.a_2 color, int index, boolean state) {
    }

    @Override
    public void a(a1.a_2 picker, Y0.a_2 color, int index) {
        FrameLayout fl = activity.findViewById(R.id.fourthLay);
        fl.setBackgroundColor(colorResolver.a(color));
        colorSlots[0] = color;
    }

    @Override
    public void c(a1.a_2 picker, Y0.a_2 color, int index, boolean state) {
        colorSlots[0] = color;
    }
}
