package pickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import colormodel.ColorItem;
import colorpicker.ColorResolver;
import pickergroup.ColorPickerGroup;

/**
 * One channel of a colour picker group, edited by touch: a horizontal gradient bar of the channel
 * (inside the padding) with a marker at the shared colour's value; a touch sets the channel from
 * its position along the bar.
 */
public class ColorPickerDialog extends View {
    private final ColorResolver resolver = new ColorResolver();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ColorPickerGroup<?> group;
    private int channel;

    public ColorPickerDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Called by the group: this picker edits channel index (0 hue, 1 saturation, 2 value, 3 alpha). */
    public void attach(ColorPickerGroup<?> group, int index) {
        this.group = group;
        this.channel = index;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                group.touchStarted(channel);
                group.moveChannel(channel, position(event.getX()));
                break;
            case MotionEvent.ACTION_MOVE:
                group.moveChannel(channel, position(event.getX()));
                break;
            case MotionEvent.ACTION_UP:
                group.moveChannel(channel, position(event.getX()));
                group.touchEnded(channel);
                break;
            case MotionEvent.ACTION_CANCEL:
                group.touchEnded(channel);
                break;
        }
        return true;
    }

    /** 0 at the bar's left end, 1 at its right end. */
    private float position(float x) {
        float f = (x - getPaddingLeft()) / (getWidth() - getPaddingLeft() - getPaddingRight());
        return Math.max(0f, Math.min(1f, f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        ColorItem color = group.getColor();
        // The hue bar shows pure hues; saturation and value bars the opaque colour; alpha the colour
        // over grey squares so its see-through end shows.
        ColorItem base = channel == 0 ? new ColorItem(0f, 1f, 1f, 1f)
                : channel == 3 ? color : color.withChannel(3, 1f);
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        if (channel == 3) {
            // Two rows of squares; 1px cells when the bar has no height, so the loop still ends.
            float cell = bottom - top > 0 ? (bottom - top) / 2 : 1;
            for (float x = left; x < right; x += cell) {
                for (int row = 0; row < 2; row++) {
                    paint.setColor((((int) ((x - left) / cell) + row) & 1) == 0 ? 0xFFCCCCCC : 0xFF666666);
                    canvas.drawRect(x, top + row * cell, Math.min(x + cell, right), top + (row + 1) * cell, paint);
                }
            }
        }
        int[] stops = new int[7];
        for (int i = 0; i < stops.length; i++) {
            stops[i] = resolver.toArgb(base.withChannel(channel, i / 6f));
        }
        paint.setShader(new LinearGradient(left, 0, right, 0, stops, null, Shader.TileMode.CLAMP));
        canvas.drawRect(left, top, right, bottom, paint);
        paint.setShader(null);
        // The marker: a white bar with a dark outline, over the full height.
        float density = getResources().getDisplayMetrics().density;
        float x = left + color.channel(channel) * (right - left);
        float half = 2f * density;
        paint.setColor(0xFFFFFFFF);
        canvas.drawRect(x - half, 0, x + half, getHeight(), paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setColor(0xFF000000);
        canvas.drawRect(x - half, 0, x + half, getHeight(), paint);
    }
}
