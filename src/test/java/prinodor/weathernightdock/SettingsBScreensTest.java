/*
 * Opens several settings screens under Robolectric and checks what each writes to the default
 * SharedPreferences and what it starts. It covers SleepActivity's alarms and the broadcasts and
 * launches of SleepReceiver. It covers SMSCallActivity's app lists for calls and SMS, with
 * NLService reporting the chosen apps' notifications. It covers VolumeActivity and TimerActivity,
 * which each pair a switch with two time pickers, and SlideshowActivity's list of picture folders.
 * Widgets are found by type through a recursive walk of the view tree, so the tests rely on widget
 * order in each layout rather than on ids.
 */
package prinodor.weathernightdock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.UserHandle;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsBScreensTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // A phone is in touch mode: the pickers' focused header would otherwise write back its
        // stale hour when the sleep screen clears focus.
        ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(true);
    }

    /** Opens a screen as the settings row does: an explicit intent to its class. */
    private <T extends Activity> ActivityController<T> open(Class<T> cls, String action) {
        // setup runs create, start and resume; the action is carried so a screen can echo it, as
        // the slideshow does with "Permission".
        return Robolectric.buildActivity(cls, new Intent(app, cls).setAction(action)).setup();
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> List<V> find(View root, Class<V> cls, List<V> out) {
        // Depth-first and pre-order, so out lists views in layout order and get(0) is the first
        // one in the tree.
        if (cls.isInstance(root)) out.add((V) root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) find(((ViewGroup) root).getChildAt(i), cls, out);
        }
        return out;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The sleep (or wake) alarm is armed for the next time the clock shows hour:minute. */
    private static void assertNextAlarm(ShadowAlarmManager alarms, boolean sleep, int hour, int minute) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // A missing "timetosleep" extra defaults to the opposite of the sought kind, so such
            // intents are always skipped.
            if (shadowOf(alarm.operation).getSavedIntent().getBooleanExtra("timetosleep", !sleep) != sleep) continue;
            Calendar c = Calendar.getInstance();
            long now = c.getTimeInMillis();
            c.setTimeInMillis(alarm.triggerAtTime);
            assertEquals(hour, c.get(Calendar.HOUR_OF_DAY));
            assertEquals(minute, c.get(Calendar.MINUTE));
            // The trigger must fall within the next day, allowing one minute back for a time that
            // passes while the test runs.
            assertTrue(alarm.triggerAtTime > now - 60000 && alarm.triggerAtTime <= now + AlarmManager.INTERVAL_DAY);
            return;
        }
        throw new AssertionError("no alarm");
    }

    @Test
    public void sleepScreenStoresTimesArmsAlarmsAndReceiverSleepsAndWakes() {
        ActivityController<SleepActivity> c = open(SleepActivity.class, null);
        View root = c.get().findViewById(android.R.id.content);
        List<CheckBox> boxes = find(root, CheckBox.class, new ArrayList<>());
        List<TimePicker> pickers = find(root, TimePicker.class, new ArrayList<>());
        // The sleep picker starts disabled until its checkbox is ticked.
        assertFalse(pickers.get(0).isEnabled());
        boxes.get(0).performClick();
        boxes.get(1).performClick();
        assertTrue(pickers.get(0).isEnabled() && pickers.get(1).isEnabled());
        // Sleep an hour ago (so tomorrow), wake in an hour (so today).
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // One hour before now, wrapping past midnight: at hour 0 this gives 23. Today's time has
        // passed, so the alarm lands tomorrow.
        pickers.get(0).setHour((hour + 23) % 24);
        pickers.get(0).setMinute(15);
        // One hour ahead, wrapping: at hour 23 this gives 0.
        pickers.get(1).setHour((hour + 1) % 24);
        pickers.get(1).setMinute(30);
        // Ticking and setting the pickers writes preferences at once, before the screen stops.
        assertTrue(prefs.getBoolean("sleeptime", false) && prefs.getBoolean("waketime", false));
        assertEquals(15, prefs.getInt("minsleep", 0));
        assertEquals(30, prefs.getInt("minwake", 0));

        // The alarms are armed once the screen stops: exactly two, one to sleep and one to wake.
        c.pause().stop();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(2, alarms.getScheduledAlarms().size());
        assertNextAlarm(alarms, true, (hour + 23) % 24, 15);
        assertNextAlarm(alarms, false, (hour + 1) % 24, 30);

        // The sleep alarm tells the dock to finish and arms the next one in its place, which the
        // screen cancels when the time changes.
        new SleepReceiver().onReceive(app, new Intent(app, SleepReceiver.class).putExtra("timetosleep", true));
        // The first recorded broadcast carries the app's action with "finishaction" set to
        // "finish".
        Intent finish = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("prinodor.weathernightdock.action", finish.getAction());
        assertEquals("finish", finish.getStringExtra("finishaction"));
        // Still two alarms, so the rearmed sleep alarm replaced the old one rather than adding a
        // third.
        assertEquals(2, alarms.getScheduledAlarms().size());

        // The wake alarm starts the launcher and arms the next one in its place.
        new SleepReceiver().onReceive(app, new Intent(app, SleepReceiver.class).putExtra("timetosleep", false));
        Intent wake = shadowOf(app).getNextStartedActivity();
        assertEquals(WeatherServer.class.getName(), wake.getComponent().getClassName());
        // "autostart" marks this launcher start as coming from the wake alarm.
        assertTrue(wake.getBooleanExtra("autostart", false));
        assertEquals(2, alarms.getScheduledAlarms().size());
        open(SleepActivity.class, null).pause().stop();
        // Reopening and stopping the screen rearms both alarms and still leaves two, with no
        // duplicates.
        assertEquals(2, alarms.getScheduledAlarms().size());
    }

    private void install(String pkg, String label) {
        // A minimal installed package whose label is what the lists show as the app name.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        // Each package gets an icon so its row can draw one.
        shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(0xFF3080FF));
    }

    private static List<TextView> names(ListView list) {
        // Idles first so pending list work is done; only the rows currently laid out as children
        // are read.
        idle();
        List<TextView> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add((TextView) list.getChildAt(i).findViewById(R.id.appName));
        return out;
    }

    private static View row(ListView list, String name) {
        // The row is the direct parent of its name view.
        for (TextView t : names(list)) if (t.getText().toString().equals(name)) return (View) t.getParent();
        throw new AssertionError(name + " not listed");
    }

    private static boolean marked(ListView list, String name) {
        // A row counts as chosen when its appMark view is VISIBLE.
        return row(list, name).findViewById(R.id.appMark).getVisibility() == View.VISIBLE;
    }

    @Test
    public void callAndSmsScreensListAppsStoreTheTappedOneAndNotificationsFollow() {
        // Runs the screens' AsyncTasks inline, so their app lists are filled within setup and the
        // idle in names.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        install("com.example.dialer", "Dialer");
        install("com.example.talk", "Talk");
        install("com.example.chat", "Chat");
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), new ColorDrawable(0xFF30C060));
        // A tablet has no dialer: the call screen still opens and lists the apps, none marked.
        assertFalse(marked(open(SMSCallActivity.class, null).get().findViewById(R.id.listV), "Dialer"));
        // Several dialers and no default: the system chooser answers, and it is no call app.
        ResolveInfo dial = new ResolveInfo();
        dial.activityInfo = new ActivityInfo();
        // An ACTION_DIAL resolution that points at package "android" rather than at any of the
        // installed apps.
        dial.activityInfo.packageName = "android";
        dial.activityInfo.name = "Dial";
        dial.activityInfo.applicationInfo = new ApplicationInfo();
        dial.activityInfo.applicationInfo.packageName = "android";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL), dial);
        open(SMSCallActivity.class, null);
        // That resolution stores no "callapp".
        assertFalse(prefs.contains("callapp"));
        // Repoints the same registered ResolveInfo at the Dialer package, so the next screen marks
        // Dialer as the call default.
        dial.activityInfo.packageName = dial.activityInfo.applicationInfo.packageName = "com.example.dialer";
        // Chat becomes the default SMS package, which the SMS screen marks.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.example.chat");

        ActivityController<SMSCallActivity> call = open(SMSCallActivity.class, null);
        ListView list = call.get().findViewById(R.id.listV);
        // Opened without a "key" extra the screen is the call screen, titled calltitle.
        assertEquals(app.getString(R.string.calltitle), ((TextView) call.get().findViewById(R.id.textViewTitle)).getText().toString());
        assertTrue(marked(list, "Dialer"));
        assertFalse(marked(list, "Talk"));

        ((EditText) call.get().findViewById(R.id.inputSearch)).setText("TA");
        // "TA" leaves only Talk, so the filter ignores case; Chat and Dialer do not contain those
        // letters.
        assertEquals(1, names(list).size());
        row(list, "Talk").performClick();
        assertTrue(marked(list, "Talk"));
        // Tapping marks the row and stores its package under "callapp".
        assertEquals("com.example.talk", prefs.getString("callapp", null));

        // Leaving the call screen opens the SMS one.
        call.pause().stop();
        Intent next = shadowOf(call.get()).getNextStartedActivity();
        // Stopping the call screen starts the SMS screen; the "key" extra names the preference it
        // writes, "smsapp".
        assertEquals("smsapp", next.getStringExtra("key"));
        ActivityController<SMSCallActivity> sms = Robolectric.buildActivity(SMSCallActivity.class, next).setup();
        list = sms.get().findViewById(R.id.listV);
        assertTrue(marked(list, "Chat"));
        row(list, "Dialer").performClick();
        // Only one row is marked at a time; tapping Dialer unmarks Chat.
        assertTrue(marked(list, "Dialer") && !marked(list, "Chat"));
        assertEquals("com.example.dialer", prefs.getString("smsapp", null));
        // The SMS choice leaves "callapp" unchanged.
        assertEquals("com.example.talk", prefs.getString("callapp", null));
        // Reopened, each screen keeps the tapped app rather than the system default.
        assertTrue(marked(Robolectric.buildActivity(SMSCallActivity.class, next).setup().get().findViewById(R.id.listV), "Dialer"));
        assertTrue(marked(open(SMSCallActivity.class, null).get().findViewById(R.id.listV), "Talk"));

        // NLService reports the chosen apps' notifications while "smscall" is on.
        prefs.edit().putBoolean("smscall", true).commit();
        // Only created; onNotificationPosted is called directly, one notification per package.
        NLService service = Robolectric.buildService(NLService.class).create().get();
        for (String pkg : new String[]{"com.example.chat", "com.example.talk", "com.example.dialer", "com.whatsapp"}) {
            service.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 0, 0, new Notification(), UserHandle.CURRENT, null, 0));
        }
        List<String> events = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            // Counts only broadcasts with the NOTIFICATION action, reading their
            // "notification_event" extra.
            if ("prinodor.weathernightdock.NOTIFICATION".equals(i.getAction())) events.add(i.getStringExtra("notification_event"));
        }
        // Talk, the call app, gives "calls" and Dialer, the SMS app, gives "sms". Chat, no longer
        // chosen, gives nothing, and the fourth package gives its own event, in posting order.
        assertEquals(List.of("calls", "sms", "whatsapp"), events);
    }

    /** Switch off: pickers locked; on: they store both times; the screen reopens with them. */
    private <T extends Activity> SharedPreferences switchAndTimes(Class<T> cls) {
        View root = open(cls, null).get().findViewById(android.R.id.content);
        // The first switch in the tree is the on/off control; the first picker is the start time
        // and the second the end time.
        CompoundButton onoff = find(root, CompoundButton.class, new ArrayList<>()).get(0);
        List<TimePicker> pickers = find(root, TimePicker.class, new ArrayList<>());
        assertFalse(onoff.isChecked() || pickers.get(0).isEnabled() || pickers.get(1).isEnabled());
        onoff.performClick();
        assertTrue(pickers.get(0).isEnabled() && pickers.get(1).isEnabled());
        pickers.get(0).setHour(23);
        pickers.get(0).setMinute(5);
        pickers.get(1).setHour(6);
        pickers.get(1).setMinute(45);
        // A freshly opened screen restores the switch and both times from preferences.
        root = open(cls, null).get().findViewById(android.R.id.content);
        pickers = find(root, TimePicker.class, new ArrayList<>());
        assertTrue(pickers.get(0).isEnabled());
        assertEquals(23, pickers.get(0).getHour());
        assertEquals(45, pickers.get(1).getMinute());
        // Turning the switch off again disables both pickers and stores the off state, which the
        // callers check.
        find(root, CompoundButton.class, new ArrayList<>()).get(0).performClick();
        assertFalse(pickers.get(0).isEnabled() || pickers.get(1).isEnabled());
        return prefs;
    }

    @Test
    public void nightVolumeScreenStoresSwitchAndTimes() {
        switchAndTimes(VolumeActivity.class);
        // The switch ends off because the helper turns it off last, while the times stay stored.
        assertFalse(prefs.getBoolean("nightvolume", true));
        assertEquals(23, prefs.getInt("volumenighthour", 0));
        assertEquals(5, prefs.getInt("volumenightmin", 0));
        assertEquals(6, prefs.getInt("volumedayhour", 0));
        assertEquals(45, prefs.getInt("volumedaymin", 0));
    }

    @Test
    public void timerScreenStoresSwitchAndTimes() {
        switchAndTimes(TimerActivity.class);
        // The timer's switch is stored as a string, "0" once turned off.
        assertEquals("0", prefs.getString("timetostart", null));
        assertEquals(23, prefs.getInt("chasstart", 0));
        assertEquals(5, prefs.getInt("minstart", 0));
        assertEquals(6, prefs.getInt("chasstop", 0));
        assertEquals(45, prefs.getInt("minstop", 0));
    }

    @Test
    public void slideshowListsPictureFoldersAndATapStoresItThenReturnsToSettings() {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs returns false for a directory that already exists, so both folders must be new.
        assertTrue(new File(pictures, "Holidays").mkdirs() && new File(pictures, "Cats").mkdirs());
        SlideshowActivity screen = open(SlideshowActivity.class, "Permission").get();
        ListView list = find(screen.getWindow().getDecorView(), ListView.class, new ArrayList<>()).get(0);
        // Two folders give two rows, with "Holidays" at position 1.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Holidays", list.getAdapter().getItem(1));
        // The ListView itself stands as the clicked view, and the position doubles as the id.
        list.performItemClick(list, 1, 1);
        // The tap stores the position as "slideshowid" and the folder's absolute path as
        // "slideshowdir".
        assertEquals("1", prefs.getString("slideshowid", null));
        assertEquals(new File(pictures, "Holidays").getAbsolutePath(), prefs.getString("slideshowdir", null));
        assertTrue(ShadowToast.getLatestToast() != null);
        Intent back = shadowOf(app).getNextStartedActivity();
        // The tap returns to PreferencesActivity with the same action the screen was opened with.
        assertEquals(PreferencesActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("Permission", back.getAction());
    }

    @Test
    public void slideshowWithoutFoldersShowsAMessageRowThatIgnoresTaps() {
        SlideshowActivity screen = open(SlideshowActivity.class, null).get();
        ListView list = find(screen.getWindow().getDecorView(), ListView.class, new ArrayList<>()).get(0);
        // With no folders there is one message row, and tapping it stores nothing and leaves the
        // screen open.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(app.getString(R.string.slideshownofolders), list.getAdapter().getItem(0));
        list.performItemClick(list, 0, 0);
        assertNull(prefs.getString("slideshowid", null));
        assertFalse(screen.isFinishing());
    }
}
