/*
 * Stores the picked color for the anchor view, then closes the popup. The key is built from
 * anchorView with ColorKeyHelper, the tag "color" and keySuffix; ColorApplyClickListener and
 * ColorRestoreOnDismiss read this key for the same view. The value is slot 0 of the ColorItem
 * array, converted with the ColorResolver.
 */
package app.ui;

import util.ColorKeyHelper;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;
import android.widget.PopupWindow;

import colormodel.ColorItem;
import colorpicker.ColorResolver;
import prinodor.weathernightdock.FullscreenActivity;

/**
 * Saves the selected color to SharedPreferences and dismisses the popup.
 */
public final class ColorSaveClickListener implements View.OnClickListener {

    public final FullscreenActivity activity;
    public final ColorItem[] colorSlots;
    public final View anchorView;
    public final ColorResolver colorResolver;
    public final PopupWindow popup;

    public ColorSaveClickListener(FullscreenActivity activity, ColorItem[] colorSlots,
                                  View anchorView, ColorResolver colorResolver,
                                  PopupWindow popup) {
        this.activity = activity;
        this.colorSlots = colorSlots;
        this.anchorView = anchorView;
        this.colorResolver = colorResolver;
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        // If no color was picked, slot 0 is null and the popup closes without writing anything.
        if (colorSlots[0] != null) {
            SharedPreferences.Editor editor = activity.preferences.edit();
            StringBuilder builder = new StringBuilder();
            Resources resources = activity.getResources();
            ColorKeyHelper.appendKey(anchorView, resources, builder, "color");
            String key = builder.append(activity.keySuffix).toString();
            int savedColor = colorResolver.toArgb(colorSlots[0]);
            // commit writes synchronously before dismiss is called, so a dismiss listener that
            // reads this key sees the new value.
            editor.putInt(key, savedColor).commit();
        }
        popup.dismiss();
    }
}
