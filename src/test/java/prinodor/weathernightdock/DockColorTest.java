/*
 * Checks that every way of leaving a dock colour popup except Apply puts the saved colour back
 * over any preview. openDock builds WeatherServer, then builds FullscreenActivity from the intent
 * it started, and advances the main looper two seconds. open taps a widget and a menu row, idles
 * the looper, and returns the newest popup window. It also asserts that the menu has closed and
 * the popup is showing. Colours are seeded into default shared preferences before the dock starts,
 * so the dock reads them at startup. Which channel a touch sets is covered by the picker's own
 * tests.
 */
package prinodor.weathernightdock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The colour popups the dock's menu opens; what the pickers pick is left to the picker's tests. */
@RunWith(RobolectricTestRunner.class)
public class DockColorTest {
    final Application app = RuntimeEnvironment.getApplication();

    FullscreenActivity openDock() {
        WeatherServer launcher = Robolectric.buildActivity(WeatherServer.class).setup().get();
        FullscreenActivity dock = Robolectric.buildActivity(FullscreenActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        // Two seconds of looper time let the startup work posted by the dock finish before the
        // tests look at views.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return dock;
    }

    /** Taps a widget and a row of its menu; returns the popup that row opened. */
    PopupWindow open(FullscreenActivity dock, int widget, int row) {
        dock.findViewById(widget).performClick();
        dock.menuPopup.getContentView().findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing a row closes the menu before its popup opens.
        assertFalse(dock.menuPopup.isShowing());
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    static void click(PopupWindow popup, int button) {
        popup.getContentView().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void widgetColourChooserPutsTheSavedColourBack() {
        // Seeded before the dock starts, so WeatherLay comes up red.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("colorWeatherLay", 0xFFFF0000).commit();
        FullscreenActivity dock = openDock();
        TextView wind = dock.findViewById(R.id.Wind);
        PopupWindow popup = open(dock, R.id.Wind, R.id.menuColor);
        wind.setTextColor(0xFF0000FF); // a preview of a colour never saved
        popup.dismiss();
        // Wind has no saved colour, so dismissing restores white rather than keeping the blue
        // preview.
        assertEquals(0xFFFFFFFF, wind.getCurrentTextColor());

        TextView weather = dock.findViewById(R.id.WeatherLay);
        assertEquals(0xFFFF0000, weather.getCurrentTextColor());

        popup = open(dock, R.id.WeatherLay, R.id.menuColor);
        weather.setTextColor(0xFF0000FF); // a preview
        click(popup, R.id.clear);
        // Clear puts the saved red back over the preview. Cancel below does the same and also
        // closes the popup.
        assertEquals(0xFFFF0000, weather.getCurrentTextColor());
        weather.setTextColor(0xFF0000FF);
        click(popup, R.id.cancel);
        assertFalse(popup.isShowing());
        assertEquals(0xFFFF0000, weather.getCurrentTextColor());

        popup = open(dock, R.id.WeatherLay, R.id.menuColor);
        View hue = popup.getContentView().findViewById(R.id.textcolor);
        // A tap at the middle of the hue bar moves the hue away from red, so the applied colour
        // must differ from the seed.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            hue.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, hue.getWidth() / 2f, hue.getHeight() / 2f, 0));
        }
        click(popup, R.id.apply);
        assertFalse(popup.isShowing());
        int kept = dock.preferences.getInt("colorWeatherLay", 0);
        assertNotEquals(0xFFFF0000, kept);
        // The saved value and the shown text colour agree after Apply.
        assertEquals(kept, weather.getCurrentTextColor());
    }

    @Test
    public void backgroundColourPopupPutsTheSavedColourBack() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("backcolor", 0x8000FF00).commit();
        FullscreenActivity dock = openDock();
        View tint = dock.findViewById(R.id.fourthLay);

        // The background colour row belongs to the table widget's menu.
        PopupWindow popup = open(dock, R.id.table, R.id.menuBackColor);
        tint.setBackgroundColor(0xFF0000FF); // a preview
        click(popup, R.id.numcancel);
        assertEquals(0x8000FF00, ((ColorDrawable) tint.getBackground()).getColor());
        tint.setBackgroundColor(0xFF0000FF);
        popup.dismiss();
        // Dismissing without a button restores the seed just as Cancel does.
        assertEquals(0x8000FF00, ((ColorDrawable) tint.getBackground()).getColor());

        popup = open(dock, R.id.table, R.id.menuBackColor);
        tint.setBackgroundColor(0xFF0000FF);
        // No picker was touched, so Apply saves the seeded colour and the tint returns to it
        // instead of keeping the blue set directly on the view.
        click(popup, R.id.numapply);
        assertFalse(popup.isShowing());
        assertEquals(0x8000FF00, ((ColorDrawable) tint.getBackground()).getColor());
    }
}
