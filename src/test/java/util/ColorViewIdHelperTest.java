/*
 * Checks that ViewIdHelper.matchesId compares a view's full resource name, in the form
 * package:id/name, with the string given, using a layout from the full-screen activity.
 */
package util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import prinodor.weathernightdock.FullscreenActivity;
import prinodor.weathernightdock.R;

@RunWith(RobolectricTestRunner.class)
public class ColorViewIdHelperTest {
    @Test
    public void matchesOnlyTheViewsOwnFullIdName() {
        FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
        Resources res = activity.getResources();
        View grid = activity.findViewById(R.id.Weather2Lay);
        assertTrue(ViewIdHelper.matchesId(grid, res, "prinodor.weathernightdock:id/Weather2Lay"));
        // A name differing by one character fails, so the whole name must match.
        assertFalse(ViewIdHelper.matchesId(grid, res, "prinodor.weathernightdock:id/Weather3Lay"));
        // A view without a resource id matches nothing (and does not throw).
        assertFalse(ViewIdHelper.matchesId(new View(activity), res, "prinodor.weathernightdock:id/Weather2Lay"));
    }
}
