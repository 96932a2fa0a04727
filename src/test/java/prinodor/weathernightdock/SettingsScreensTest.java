/*
 * Robolectric tests that drive the settings list (PreferencesActivity) and each screen it links to
 * the way a user does. A row is found in the list adapter, either by identity or by the class its
 * intent names, and clicked; the main looper is then idled and the started intent is replayed into
 * a fresh activity controller. Results are read back from three places: the default
 * SharedPreferences, the window's layout attributes, and the shadows' records of started
 * activities and permission requests. Within a test the preference file carries over between
 * visits. The font, sound and what's-new tests depend on this, because each second visit must show
 * what the first one stored.
 */
package prinodor.weathernightdock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TimePicker;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;

/** The settings screen and the screens it opens, each reached through its row. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class SettingsScreensTest {
    /**
     * The screens that settings rows must open. The first test taps a row for each one, so a class
     * added here needs a settings row whose intent names it explicitly and a manifest entry.
     */
    private static final Class<?>[] SCREENS = {Geo_Activity.class, FontSelectActivity.class,
            BeepActivity.class, BeepTimerActivity.class, BrightnessActivity.class, SleepActivity.class,
            SMSCallActivity.class, VolumeActivity.class, TimerActivity.class, SlideshowActivity.class,
            DaydreamSettings.class, WhatsNew.class, RateActivity.class};

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The assertions read every stored value from here, the default preference file of the
     * application the screens run in.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /** Taps a row of a preference screen as a user would. */
    private static void tap(PreferenceActivity screen, Preference row) {
        // Clicking through the list view runs the same item-click path a real tap does. Calling
        // the row's own handler would skip that path.
        ListView list = screen.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are compared by identity, so the Preference passed in must be the very object
            // this screen's list holds.
            if (adapter.getItem(i) == row) {
                // A row view is built for position i so that performItemClick gets the view,
                // position and id the platform would pass for that row.
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                // Idling the main looper runs the work the click posted, such as change listeners
                // and activity starts, before the caller checks any result.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + row);
    }

    /**
     * Returns the first row whose intent names the target class, passing over rows with no intent
     * such as the checkboxes. Every adapter item must be a Preference because of the cast. Any row
     * that has an intent must name an explicit component, because getComponent() is read without a
     * check.
     */
    private static Preference rowOpening(PreferenceActivity screen, Class<?> target) {
        ListAdapter adapter = screen.getListView().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Preference p = (Preference) adapter.getItem(i);
            if (p.getIntent() != null && p.getIntent().getComponent().getClassName().equals(target.getName())) return p;
        }
        throw new AssertionError("no row opens " + target);
    }

    /** Opens the settings, taps the row for the screen and follows the intent it starts. */
    private <T extends Activity> ActivityController<T> open(Class<T> target) {
        PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        tap(settings, rowOpening(settings, target));
        // getNextStartedActivity takes the oldest recorded start off the shadow's queue, so this
        // must be the start the tap just caused.
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(target.getName(), started.getComponent().getClassName());
        // A null from resolveActivity means no manifest entry answers the intent. On a device,
        // starting it would throw ActivityNotFoundException.
        assertNotNull(app.getPackageManager().resolveActivity(started, 0));
        // The controller is returned before any lifecycle step, so each caller chooses setup() or
        // its own sequence of calls.
        return Robolectric.buildActivity(target, started);
    }

    /**
     * A depth-first walk that adds matches in tree order, so index 0 is the first such view in the
     * layout. The tests rely on this order for the two pickers and the brightness checkboxes.
     */
    private static <V extends View> List<V> views(View v, Class<V> type, List<V> out) {
        if (type.isInstance(v)) out.add(type.cast(v));
        // A TimePicker's own children are never entered, so its inner widgets never show up in a
        // result, even when they are of the type asked for.
        if (v instanceof ViewGroup && !(v instanceof TimePicker)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), type, out);
        }
        return out;
    }

    private static <V extends View> List<V> views(Activity a, Class<V> type) {
        // Starting at the decor view covers everything in the window, not only the content layout.
        return views(a.getWindow().getDecorView(), type, new ArrayList<>());
    }

    // Job 1
    @Test
    public void settingsListKeysAsTheBuildReadsThemAndOpenEveryScreen() {
        PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        // Each key must be a two-line checkbox or switch row. A missing key gives null, which
        // fails the instanceof test with the key as the message.
        for (String key : new String[] {"ampm", "alwaysgps", "gradus", "metrics", "press", "kmeters",
                "plusweather", "dayforecast", "brightswitch", "smscall"}) {
            Preference row = settings.findPreference(key);
            assertTrue(key, row instanceof TwoLineCheckBoxPreference || row instanceof TwoLineSwitchPreference);
        }
        assertTrue(settings.findPreference("screenorientation") instanceof ListPreference);
        assertTrue(settings.findPreference("weatherurl") instanceof EditTextPreference);
        // The defaults land with the types and values their readers use.
        assertTrue(prefs.getBoolean("dayforecast", false));
        assertFalse(prefs.getBoolean("gradus", true));
        // The orientation default is stored as the string "1", not an int, so a getInt on this key
        // would throw.
        assertEquals("1", prefs.getString("screenorientation", null));
        assertEquals("https://api.open-meteo.com", prefs.getString("weatherurl", null));
        // Five orientation choices; adding or removing one changes this count.
        assertEquals(5, ((ListPreference) settings.findPreference("screenorientation")).getEntryValues().length);

        // gradus starts false, so a single tap must store true. A tap that changed only the view
        // would leave false here.
        tap(settings, settings.findPreference("gradus"));
        assertTrue(prefs.getBoolean("gradus", false));

        // Every screen is tapped from the same settings instance. Each tap's intent is popped
        // before the next tap, so each iteration reads its own start.
        for (Class<?> screen : SCREENS) {
            tap(settings, rowOpening(settings, screen));
            Intent started = shadowOf(settings).getNextStartedActivity();
            assertEquals(screen.getName(), started.getComponent().getClassName());
            assertNotNull(screen.getName(), app.getPackageManager().resolveActivity(started, 0));
        }
    }

    // Job 2
    @Test
    public void clockFontPickIsStoredAndCheckedOnTheNextVisit() {
        FontSelectActivity first = open(FontSelectActivity.class).setup().get();
        // The radio buttons carry plain numeric ids. 1001 is checked on a first visit with nothing
        // stored, and 1007 is the one stored as "AnalogClock".
        assertEquals(1001, ((RadioGroup) first.findViewById(R.id.fontradios)).getCheckedRadioButtonId());
        first.findViewById(1007).performClick();
        assertEquals("AnalogClock", prefs.getString("clock_font", null));

        // A fresh activity has only the stored "clock_font" to go on, so checking 1007 here proves
        // the choice is read back from the preference.
        FontSelectActivity next = open(FontSelectActivity.class).setup().get();
        assertEquals(1007, ((RadioGroup) next.findViewById(R.id.fontradios)).getCheckedRadioButtonId());
    }

    // Job 3
    @Test
    public void notificationSoundPickIsStoredAndCancelStoresNothing() {
        // With read access granted, setup goes straight to the ringtone picker, which is started
        // for a result.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        BeepActivity cancelled = open(BeepActivity.class).setup().get();
        ShadowActivity.IntentForResult picker = shadowOf(cancelled).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        // Cancelling must leave "gongsound" absent, not stored as empty, and must still close the
        // screen.
        shadowOf(cancelled).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertFalse(prefs.contains("gongsound"));
        assertTrue(cancelled.isFinishing());

        Uri sound = Uri.parse("content://media/internal/audio/media/7");
        BeepActivity picked = open(BeepActivity.class).setup().get();
        picker = shadowOf(picked).getNextStartedActivityForResult();
        shadowOf(picked).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, sound));
        // The picked Uri is stored as its string form.
        assertEquals(sound.toString(), prefs.getString("gongsound", null));

        // The next visit opens the picker on the stored sound.
        BeepActivity again = open(BeepActivity.class).setup().get();
        // The stored string is turned back into a Uri and handed to the picker as its existing
        // selection. The equality check compares Uris, not strings.
        assertEquals(sound, shadowOf(again).getNextStartedActivityForResult().intent
                .getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI));
    }

    @Test
    public void notificationSoundAsksForStorageBeforeThePicker() {
        BeepActivity beep = open(BeepActivity.class).setup().get();
        // Storage is asked for; the picker waits for the next visit.
        ShadowActivity.IntentForResult started;
        // Drains every recorded start-for-result. The loop ends when the shadow returns null, and
        // any picker among the starts fails the test.
        while ((started = shadowOf(beep).getNextStartedActivityForResult()) != null) {
            assertNotEquals(RingtoneManager.ACTION_RINGTONE_PICKER, started.intent.getAction());
        }
        // The permission request itself is what the screen shows first, and read-storage must be
        // its first entry.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(beep).getLastRequestedPermission().requestedPermissions[0]);
    }

    // Job 4
    @Test
    public void beepHoursStoreTheSwitchAndBothHoursAndHidePickersWhileOff() {
        BeepTimerActivity beep = open(BeepTimerActivity.class).setup().get();
        // The first checkbox in tree order is the on/off switch. The two pickers are start hour
        // then stop hour, in layout order.
        CheckBox onoff = views(beep, CheckBox.class).get(0);
        List<TimePicker> pickers = views(beep, TimePicker.class);
        assertFalse(onoff.isChecked());
        assertEquals(View.INVISIBLE, pickers.get(0).getVisibility());
        assertEquals(View.INVISIBLE, pickers.get(1).getVisibility());

        onoff.performClick();
        // The switch is stored as the string "1" or "0", not as a boolean.
        assertEquals("1", prefs.getString("timetostartbeep", null));
        assertEquals(View.VISIBLE, pickers.get(0).getVisibility());
        pickers.get(0).setHour(9);
        pickers.get(1).setHour(23);
        // The hours are read right after setHour with no pause or finish, so the screen has to
        // store each hour as the picker changes.
        assertEquals(9, prefs.getInt("chasstartbeep", -1));
        assertEquals(23, prefs.getInt("chasstopbeep", -1));

        onoff.performClick();
        assertEquals("0", prefs.getString("timetostartbeep", null));
        assertEquals(View.INVISIBLE, pickers.get(1).getVisibility());
    }

    // Job 5
    @Test
    public void brightnessBarStoresTenthsAndSetsTheWindowThenSensorAndDefaultModes() {
        SensorManager sensors = app.getSystemService(SensorManager.class);
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        // The light sensor is registered before the screen opens, so it exists when the screen
        // looks it up during setup.
        shadowOf(sensors).addSensor(light);
        ActivityController<BrightnessActivity> controller = open(BrightnessActivity.class).setup();
        BrightnessActivity screen = controller.get();
        SeekBar bar = views(screen, SeekBar.class).get(0);
        List<CheckBox> boxes = views(screen, CheckBox.class); // default, light sensor, smart dimming
        CheckBox def = boxes.get(0), sensor = boxes.get(1);

        // The bar's progress is in tenths: 4 is stored and applied to the window as 0.4.
        bar.setProgress(4);
        assertEquals(0.4f, prefs.getFloat("brightness", 0), 1e-6);
        assertEquals(0.4f, screen.getWindow().getAttributes().screenBrightness, 1e-6);
        bar.setProgress(0);
        // Progress 0 is stored as 0.001 rather than 0.
        assertEquals(0.001f, prefs.getFloat("brightness", 0), 1e-6);

        sensor.performClick();
        assertTrue(prefs.getBoolean("screen", false));
        // Sensor mode hides the bar, so manual brightness cannot be set while readings drive the
        // window.
        assertEquals(View.INVISIBLE, bar.getVisibility());
        // 50 lux becomes the darkest reading; the brightest stays 100: 50 / 150.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(light, new float[] {50}).build());
        assertEquals(50f / 150f, screen.getWindow().getAttributes().screenBrightness, 1e-5);
        // Daylight, far above the 1000 lux cap, gives full brightness and no more.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(light, new float[] {5000}).build());
        assertEquals(1f, screen.getWindow().getAttributes().screenBrightness, 1e-6);

        def.performClick();
        assertTrue(prefs.getBoolean("defaultbr", false));
        assertEquals(0.6f, screen.getWindow().getAttributes().screenBrightness, 1e-6);
        assertFalse(sensor.isEnabled());
        assertFalse(bar.isEnabled());
        // Back from another screen, default mode still keeps the sensor out.
        controller.pause().resume();
        // Pause and resume must not bring the sensor back while default mode is on. A reading of
        // 50 would otherwise move the window off 0.6.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(light, new float[] {50}).build());
        assertEquals(0.6f, screen.getWindow().getAttributes().screenBrightness, 1e-6);
    }

    // Job 11
    @Test
    public void rateButtonsStoreDisabledAndYesOpensTheStorePage() {
        RateActivity yes = open(RateActivity.class).setup().get();
        FrameLayout.LayoutParams box = (FrameLayout.LayoutParams) yes.findViewById(R.id.MainRateLay).getLayoutParams();
        // The left margin is one eighth of the width the screen itself reports, using integer
        // division. For example, a width of 1080 gives a margin of 135.
        assertEquals(yes.getScreenDimension("width", false) / 8, box.leftMargin);
        yes.findViewById(R.id.YesRate).performClick();
        assertTrue(prefs.getBoolean("DISABLED", false));
        Intent store = shadowOf(yes).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=prinodor.weathernightdock", store.getDataString());
        assertTrue(yes.isFinishing());

        // Clearing the file between the two halves makes the No path prove that it stores
        // "DISABLED" itself.
        prefs.edit().clear().commit();
        RateActivity no = open(RateActivity.class).setup().get();
        no.findViewById(R.id.NoRate).performClick();
        assertTrue(prefs.getBoolean("DISABLED", false));
        // No opens nothing: the start queue is empty.
        assertNull(shadowOf(no).getNextStartedActivity());
        assertTrue(no.isFinishing());
    }

    // Job 12
    @Test
    public void whatsNewShowsTheVersionAndStoresDontShow() {
        WhatsNew news = open(WhatsNew.class).setup().get();
        // The title is built from the app's version name, 1.0 here.
        assertEquals("What's new in 1.0", news.getTitle().toString());
        views(news, CheckBox.class).get(0).performClick();
        assertTrue(prefs.getBoolean("dontshowwhatsnew", false));

        // A fresh visit shows the box already checked from the stored flag. Unchecking it must
        // store false, not remove the key.
        CheckBox again = views(open(WhatsNew.class).setup().get(), CheckBox.class).get(0);
        assertTrue(again.isChecked());
        again.performClick();
        assertFalse(prefs.getBoolean("dontshowwhatsnew", true));
    }

    // Job 13
    @Test
    public void tabletModeForcesBatteryAlarmOnMessagesOffAndLocksTwoRows() {
        // Messages and vibration start on, so tablet mode visibly turns them off.
        prefs.edit().putBoolean("smscall", true).putBoolean("viberw", true).commit();
        DaydreamSettings daydream = open(DaydreamSettings.class).setup().get();
        tap(daydream, daydream.findPreference("tabletmode"));
        assertTrue(prefs.getBoolean("tabletmode", false));
        assertTrue(prefs.getBoolean("battery", false));
        assertTrue(prefs.getBoolean("alarm", false));
        assertFalse(prefs.getBoolean("smscall", true));
        assertFalse(prefs.getBoolean("viberw", true));
        assertFalse(daydream.findPreference("alarm").isEnabled());
        assertFalse(daydream.findPreference("battery").isEnabled());
        // viberw is forced off but its row stays enabled. Only the alarm and battery rows are
        // locked.
        assertTrue(daydream.findPreference("viberw").isEnabled());

        // Off again unlocks the two rows and keeps the values it forced.
        tap(daydream, daydream.findPreference("tabletmode"));
        assertTrue(daydream.findPreference("alarm").isEnabled());
        assertTrue(daydream.findPreference("battery").isEnabled());
        // Turning tablet mode off unlocks the rows but does not undo the forced battery value.
        assertTrue(prefs.getBoolean("battery", false));
    }
}
