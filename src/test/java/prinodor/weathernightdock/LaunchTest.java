/*
 * Builds the WeatherServer activity and checks that it starts FullscreenActivity through an
 * explicit component and finishes itself, so the launcher screen does not stay open behind the
 * dock.
 */
package prinodor.weathernightdock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherOpensTheDockAndFinishes() {
        WeatherServer launcher = Robolectric.buildActivity(WeatherServer.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(FullscreenActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }
}
