package colorpicker;

import colormodel.ColorHolder;
import colormodel.ColorItem;

/** Turns picker colours into ARGB ints and seeds a holder from one. */
public class ColorResolver {
    public int a(ColorItem color) {
        return 0; // SKELETON
    }

    public static void setInitialColor(ColorHolder holder, int argb) {
        // SKELETON
    }
}
