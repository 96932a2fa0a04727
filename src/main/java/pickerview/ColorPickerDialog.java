package pickerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** One channel of a colour picker group, edited by touch. */
public class ColorPickerDialog extends View {
    public ColorPickerDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    // SKELETON
}
