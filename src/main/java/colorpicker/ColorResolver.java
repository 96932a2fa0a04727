/*
 * Converts between the pickers' 0..1 hue, saturation, value and alpha and Android ARGB ints,
 * scaling hue by 360 and alpha by 255 each way.
 */
package colorpicker;

import android.graphics.Color;

import colormodel.ColorHolder;
import colormodel.ColorItem;

/** Turns picker colours into ARGB ints and seeds a holder from one. */
public class ColorResolver {
    public int toArgb(ColorItem color) {
        float[] hsv = {color.channel(0) * 360f, color.channel(1), color.channel(2)};
        // For example, alpha 0.5 gives 127.5, which rounds to 128.
        return Color.HSVToColor(Math.round(color.channel(3) * 255f), hsv);
    }

    public static void setInitialColor(ColorHolder holder, int argb) {
        float[] hsv = new float[3];
        Color.colorToHSV(argb, hsv);
        holder.color = new ColorItem(hsv[0] / 360f, hsv[1], hsv[2], Color.alpha(argb) / 255f);
    }
}
