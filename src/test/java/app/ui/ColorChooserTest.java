/*
 * Drives FullscreenActivity's two colour popups by calling their click listeners directly instead
 * of going through a widget menu. Before each test, the activity is built, given a fresh menuPopup
 * and a keySuffix of "land". click runs a listener, idles the main looper and keeps the newest
 * popup window in the popup field. tap then presses the pickers inside that popup. Each test
 * checks that the dock view shows the preview before Apply, and that Apply saves the colour under
 * the suffixed key.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import prinodor.weathernightdock.FullscreenActivity;
import prinodor.weathernightdock.R;

/** The dock's two colour popups, opened from their menu rows and used by touch. */
@RunWith(RobolectricTestRunner.class)
public class ColorChooserTest {
    private FullscreenActivity activity;
    private PopupWindow popup;

    @Before
    public void openDock() {
        activity = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
        activity.menuPopup = new PopupWindow(activity);
        // Saved keys end with this suffix, so the tests expect colorWeather2Layland and
        // backcolorland rather than the bare names.
        activity.keySuffix = "land";
    }

    private void click(View.OnClickListener listener, View view) {
        listener.onClick(view);
        // Idling first lets any work the listener posted run before the latest popup window is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
    }

    /** Taps the picker at fraction f of its bar. */
    private void tap(int pickerId, float f) {
        View p = popup.getContentView().findViewById(pickerId);
        // Maps f onto the bar between the paddings: with width 300 and paddings 10 and 10, f = 1/3
        // gives x = 10 + 280/3 ≈ 103.3.
        float x = p.getPaddingLeft() + f * (p.getWidth() - p.getPaddingLeft() - p.getPaddingRight());
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down and up share time t, x and mid-height y, so the picker sees a tap with no
            // movement.
            MotionEvent e = MotionEvent.obtain(t, t, action, x, p.getHeight() / 2f, 0);
            p.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    @Test
    public void widgetColourIsPreviewedAndSavedUnderItsKey() {
        View grid = activity.findViewById(R.id.Weather2Lay);
        click(new WeatherPopupClickListener(grid, activity, activity), grid);
        // Seeded from Weather2's white: full saturation gives red, hue 1/3 green.
        tap(R.id.imgbtn, 1f);
        tap(R.id.textcolor, 1f / 3);
        // The day-max text already shows the previewed green before Apply is pressed.
        TextView dayMax = activity.findViewById(R.id.weather3);
        assertEquals(0xFF00FF00, dayMax.getCurrentTextColor());
        popup.getContentView().findViewById(R.id.apply).performClick();
        assertEquals(0xFF00FF00, activity.preferences.getInt("colorWeather2Layland", 0));
        // The bare key stays absent, so the colour is stored only under the suffixed key.
        assertFalse(activity.preferences.contains("colorWeather2Lay"));
        // Apply also closes the popup.
        assertFalse(popup.isShowing());
    }

    @Test
    public void backgroundColourIsPreviewedAndSaved() {
        // The background listener is given a null view, and the popup still opens and works.
        click(new ColorPickerClickListener(activity, activity), null);
        // Seeded from backlay's #55000000: full value and saturation give red, alpha kept.
        tap(R.id.numtime, 1f);
        tap(R.id.numframe, 1f);
        View fourth = activity.findViewById(R.id.fourthLay);
        // The preview on fourthLay keeps the seeded alpha 0x55 while the RGB turns red.
        assertEquals(0x55FF0000, ((ColorDrawable) fourth.getBackground()).getColor());
        // Pushing the last picker to full alpha makes the saved colour opaque red, 0xFFFF0000.
        tap(R.id.numactiontextcolor, 1f);
        popup.getContentView().findViewById(R.id.numapply).performClick();
        assertEquals(0xFFFF0000, activity.preferences.getInt("backcolorland", 0));
    }
}
