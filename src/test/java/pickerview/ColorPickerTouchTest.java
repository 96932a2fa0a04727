/*
 * Inflates the background chooser layout in a plain activity and adds its four ColorPickerDialog
 * views to one ColorPickerGroup, in hue, saturation, value and alpha order. A single listener
 * records every down, move and up with its picker index, and converts each changed ColorItem back
 * to ARGB through ColorResolver. seed turns an ARGB int into a ColorHolder and hands it to the
 * group. drag sends three touch events to one picker. The popup is measured and laid out by hand
 * so the pickers have real widths for touch positions to map onto.
 */
package pickerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import colormodel.ColorHolder;
import colormodel.ColorItem;
import colorpicker.ColorResolver;
import pickergroup.ColorPickerGroup;
import prinodor.weathernightdock.R;

/** The background chooser's four pickers, wired as ColorPickerClickListener wires them. */
@RunWith(RobolectricTestRunner.class)
public class ColorPickerTouchTest {
    private final ColorResolver resolver = new ColorResolver();
    private final List<String> calls = new ArrayList<>();
    /**
     * The array index matches the index the group reports to the listener, as the recorded names
     * down0 to up3 show.
     */
    private final ColorPickerDialog[] pickers = new ColorPickerDialog[4];
    private ColorPickerGroup<?> group;
    private int lastColor;

    @Before
    public void openPopup() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View popup = LayoutInflater.from(activity).inflate(R.layout.cw_number_color, null);
        int[] ids = {R.id.numcolor, R.id.numframe, R.id.numtime, R.id.numactiontextcolor};
        group = new ColorPickerGroup<>();
        for (int i = 0; i < 4; i++) {
            pickers[i] = popup.findViewById(ids[i]);
            // The order of addPicker fixes each picker's index: 0 hue, 1 saturation, 2 value, 3
            // alpha.
            group.addPicker(pickers[i]);
        }
        group.listeners.add(new ColorPickerGroup.Listener() {
            public void onColorChanged(ColorPickerGroup group, ColorItem color, int index) {
                calls.add("move" + index);
                // lastColor always holds the colour from the most recent change.
                lastColor = resolver.toArgb(color);
            }

            public void onTouchStarted(ColorPickerGroup group, ColorItem color, int index, boolean fromUser) {
                calls.add("down" + index);
            }

            public void onTouchEnded(ColorPickerGroup group, ColorItem color, int index, boolean fromUser) {
                calls.add("up" + index);
            }
        });
        // With no parent, UNSPECIFIED lets every view take the size it wants; the first test
        // checks that the hue bar is wider than 100 px.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        popup.measure(unspecified, unspecified);
        popup.layout(0, 0, popup.getMeasuredWidth(), popup.getMeasuredHeight());
    }

    private void seed(int argb) {
        ColorHolder holder = new ColorHolder();
        // setInitialColor is static and fills the holder, which then seeds every picker through
        // the group.
        ColorResolver.setInitialColor(holder, argb);
        group.setColor(holder);
    }

    /** Presses at 0.9 of the bar, drags, and lets go at fraction f of the bar. */
    private void drag(int index, float f) {
        ColorPickerDialog p = pickers[index];
        float bar = p.getWidth() - p.getPaddingLeft() - p.getPaddingRight();
        float y = p.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // The press at 0.9 and the move to 0.7 both change the colour, but only the release point
        // f decides the final one; each event gives one move call.
        float[] at = {0.9f, 0.7f, f};
        for (int i = 0; i < 3; i++) {
            // Times t, t+1 and t+2 keep the three events in order.
            MotionEvent e = MotionEvent.obtain(t, t + i, actions[i], p.getPaddingLeft() + at[i] * bar, y, 0);
            p.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    private static void assertColor(int expected, int actual) {
        int[] shifts = {24, 16, 8, 0};
        for (int s : shifts) {
            // Compares one byte at a time; for s = 16 that is the red channel. A difference of one
            // passes, so 0x80 against 0x7F is accepted as rounding.
            int diff = ((expected >>> s) & 0xFF) - ((actual >>> s) & 0xFF);
            assertTrue(String.format("%08X vs %08X", expected, actual), Math.abs(diff) <= 1);
        }
    }

    @Test
    public void eachPickerSetsItsChannelFromTheTouchPosition() {
        seed(Color.RED);
        assertTrue(pickers[0].getWidth() > 100);
        drag(0, 0.5f); // hue 180: cyan
        assertColor(0xFF00FFFF, lastColor);
        assertEquals("[down0, move0, move0, move0, up0]", calls.toString());
        calls.clear();
        drag(1, 0.5f); // saturation 0.5
        assertColor(0xFF80FFFF, lastColor);
        drag(2, 0.5f); // value 0.5
        // Hue 180, saturation 0.5 and value 0.5 give a maximum of 0.5·255 ≈ 0x80 and a minimum of
        // 0.5·0.5·255 ≈ 0x40. Cyan puts these in R = min and G = B = max, so the colour is
        // 0xFF408080.
        assertColor(0xFF408080, lastColor);
        drag(3, 0.25f); // alpha 0.25
        // Alpha 0.25·255 ≈ 64 = 0x40, and the RGB stays unchanged.
        assertColor(0x40408080, lastColor);
        assertEquals("[down1, move1, move1, move1, up1, down2, move2, move2, move2, up2, down3, move3, move3, move3, up3]", calls.toString());
        // Past the bar's end clamps to 1.
        drag(3, 1.4f);
        // A clamped alpha of 1 is 0xFF, with the RGB kept.
        assertColor(0xFF408080, lastColor);
    }

    @Test
    public void setColorSeedsEveryPicker() {
        seed(0x80123456);
        drag(3, 1f);
        // Only alpha moved, so the seeded RGB 123456 survives in every other picker.
        assertColor(0xFF123456, lastColor);
        // A new seed replaces the edited colour: hue 0 keeps its saturation, value and alpha.
        seed(0xFF654321);
        drag(0, 0f);
        // From 0x654321 the maximum is 0x65 and the minimum 0x21. Hue 0 puts R at the maximum and
        // G and B at the minimum, which gives 0xFF652121.
        assertColor(0xFF652121, lastColor);
    }
}
