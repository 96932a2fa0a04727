/*
 * Saves the color in slot 0 of a ColorItem array as the background color, then closes the popup.
 * The ColorResolver converts the color to ARGB, and the value is stored under "backcolor" plus the
 * activity's keySuffix. DismissBackgroundReset reads the same key.
 */
package app.ui;

import android.view.View;
import android.widget.PopupWindow;

import colormodel.ColorItem;
import colorpicker.ColorResolver;
import prinodor.weathernightdock.FullscreenActivity;

/**
 * Saves the background color and dismisses the popup.
 */
public final class BackColorSaveClickListener implements View.OnClickListener {

    public final FullscreenActivity activity;
    public final ColorItem[] colorSlots;
    public final ColorResolver colorResolver;
    public final PopupWindow popup;

    public BackColorSaveClickListener(FullscreenActivity activity, ColorItem[] colorSlots,
                                      ColorResolver colorResolver, PopupWindow popup) {
        this.activity = activity;
        this.colorSlots = colorSlots;
        this.colorResolver = colorResolver;
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        // A null slot means no color was picked. In that case nothing is saved, but the popup is
        // still dismissed.
        if (colorSlots[0] != null) {
            int savedColor = colorResolver.toArgb(colorSlots[0]);
            activity.preferences.edit()
                    .putInt("backcolor" + activity.keySuffix, savedColor)
                    .commit();
        }
        popup.dismiss();
    }
}
