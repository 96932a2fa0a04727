/*
 * Runs as one Robolectric test in a landscape 640×360 dp window with native graphics, so drawing
 * the decor view produces real pixels. The URL of WeatherStubServer, a city and its map
 * coordinates are stored in default preferences before the launcher is built. The intent the
 * launcher starts is then used to build the dock. The main looper is idled until WeatherLay shows
 * text. The view tree is then walked for visible texts and rendered into a PNG. The server is
 * stopped in finally, even when a step throws.
 */
package prinodor.weathernightdock;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import weatherstub.WeatherStubServer;

/**
 * The start example (README, "Start"): Robolectric hosts the app. It starts the weather stand-in,
 * saves it and a city as the settings, opens the launcher, follows it to the dock, waits for the
 * weather, then prints the dock's visible texts and writes target/dock.png. Not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class DockStart {
    @Test
    public void start() throws Exception {
        // Robolectric's clock starts in 1970: the host sets it to now.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        WeatherStubServer weather = WeatherStubServer.start(0);
        try {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("weatherurl", weather.getUrl())
                    .putString("city", "Berlin, Germany")
                    .putString("citymap", "13.405 52.52")
                    .commit();
            // A MAIN intent with the LAUNCHER category opens WeatherServer the way a home-screen
            // launch would.
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(RuntimeEnvironment.getApplication(), WeatherServer.class.getName());
            WeatherServer launcher = Robolectric.buildActivity(WeatherServer.class, launch).setup().get();
            Intent next = shadowOf(launcher).getNextStartedActivity();
            FullscreenActivity dock = Robolectric.buildActivity(FullscreenActivity.class, next).setup().get();
            TextView weatherView = dock.findViewById(R.id.WeatherLay);
            // Up to 200 rounds of 50 ms, about 10 s in all. The loop ends as soon as WeatherLay
            // has text, and the run goes on to print and draw even if text never appears.
            for (int i = 0; i < 200 && weatherView.getText().length() == 0; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            View screen = dock.getWindow().getDecorView();
            printTexts(screen);
            // The bitmap matches the decor view's laid-out size, with 8 bits for each ARGB
            // channel.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The relative path resolves against the process's working directory.
            File png = new File("target/dock.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: " + png.getAbsolutePath());
        } finally {
            weather.stop();
        }
    }

    /**
     * Walks the tree depth-first. A view that is INVISIBLE or GONE is skipped together with all
     * its children.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Views without an id print only their text; the others get their resource entry name
            // as a prefix.
            String name = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()) + ": ";
            System.out.println(name + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
