package pickergroup;

import java.util.ArrayList;
import java.util.List;

import colormodel.ColorHolder;
import colormodel.ColorItem;
import pickerview.ColorPickerDialog;

/** Pickers that share one colour, each editing one channel in the order added. */
public class ColorPickerGroup<T> {

    public interface Listener {
        /** The colour moved. */
        void a(ColorPickerGroup picker, ColorItem color, int index);

        /** A touch started. */
        void b(ColorPickerGroup picker, ColorItem color, int index, boolean state);

        /** A touch ended. */
        void c(ColorPickerGroup picker, ColorItem color, int index, boolean state);
    }

    public final List<Listener> listeners = new ArrayList<>();

    public void addPicker(ColorPickerDialog picker) {
        // SKELETON
    }

    public void setColor(ColorHolder holder) {
        // SKELETON
    }
}
