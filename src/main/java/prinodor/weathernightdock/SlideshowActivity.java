package prinodor.weathernightdock;

import android.app.Activity;
import android.graphics.drawable.Drawable;

/** SKELETON: filled in with the settings screens. */
public class SlideshowActivity extends Activity {
    public static int staticState;

    public void showToast(Drawable icon, String message) {
    }
}
