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
        void onColorChanged(ColorPickerGroup group, ColorItem color, int index);

        /** A touch started; fromUser is true for a user's touch. */
        void onTouchStarted(ColorPickerGroup group, ColorItem color, int index, boolean fromUser);

        /** A touch ended; fromUser is true for a user's touch. */
        void onTouchEnded(ColorPickerGroup group, ColorItem color, int index, boolean fromUser);
    }

    public final List<Listener> listeners = new ArrayList<>();

    private final List<ColorPickerDialog> pickers = new ArrayList<>();

    private ColorHolder holder = new ColorHolder();

    /** The picker edits the channel of its position: hue, saturation, value, alpha. */
    public void addPicker(ColorPickerDialog picker) {
        picker.attach(this, pickers.size());
        pickers.add(picker);
    }

    /** Edits holder's colour from now on and shows it on every picker. */
    public void setColor(ColorHolder holder) {
        this.holder = holder;
        redraw();
    }

    public ColorItem getColor() {
        return holder.color;
    }

    public void touchStarted(int index) {
        for (Listener listener : listeners) {
            listener.onTouchStarted(this, holder.color, index, true);
        }
    }

    /** Sets one channel (0..1); the other pickers redraw, as their bars show the shared colour. */
    public void moveChannel(int index, float value) {
        holder.color = holder.color.withChannel(index, value);
        redraw();
        for (Listener listener : listeners) {
            listener.onColorChanged(this, holder.color, index);
        }
    }

    public void touchEnded(int index) {
        for (Listener listener : listeners) {
            listener.onTouchEnded(this, holder.color, index, true);
        }
    }

    private void redraw() {
        for (ColorPickerDialog picker : pickers) {
            picker.invalidate();
        }
    }
}
