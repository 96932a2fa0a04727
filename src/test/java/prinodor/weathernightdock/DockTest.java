/*
 * Runs end-to-end Robolectric tests of the dock. Each test opens FullscreenActivity from the
 * intent that WeatherServer starts and checks one area: the clock, date, alarm, battery and
 * notification toasts; the sleep receiver; menu actions; permission-gated image, config and
 * settings actions; per-orientation widget looks; background tint taps; and edit-mode dragging.
 * Settings are written to default shared preferences before openDock so the dock reads them at
 * startup. menu, toast and grantAsked model a menu tap, reading the latest toast's text, and
 * granting whatever the dock asked for last.
 */
package prinodor.weathernightdock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import app.ui.ActivityResultCallback;

@RunWith(RobolectricTestRunner.class)
public class DockTest {
    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /** Opens the dock as the launcher does; its weather task runs inline, so its toast comes first. */
    ActivityController<FullscreenActivity> openDock() {
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        WeatherServer launcher = Robolectric.buildActivity(WeatherServer.class).setup().get();
        // The dock is built from the intent the launcher started, so it gets the launcher's
        // extras.
        ActivityController<FullscreenActivity> dock = Robolectric.buildActivity(FullscreenActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return dock;
    }

    /** Taps a widget, then a row of its menu. */
    static void menu(FullscreenActivity dock, int widget, int row) {
        dock.findViewById(widget).performClick();
        // Fails early if the widget tap did not open its menu.
        assertTrue(dock.menuPopup.isShowing());
        dock.menuPopup.getContentView().findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String toast() {
        // The message is read from the second child of the toast's layout, so this depends on that
        // layout's order.
        return ((TextView) ((LinearLayout) ShadowToast.getLatestToast().getView()).getChildAt(1)).getText().toString();
    }

    /** Grants the permission the dock asked for last and hands it the result. */
    void grantAsked(FullscreenActivity dock) {
        ShadowActivity.PermissionsRequest asked = shadowOf(dock).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // 0 is PackageManager.PERMISSION_GRANTED. The shadow grant comes first, so checks the dock
        // makes in its callback pass.
        dock.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dockShowsClockDateAlarmBatteryAndNotifications() throws Exception {
        prefs.edit().putString("clock_font", "RussoOne.ttf").commit();
        // Sets the system to 12-hour time, which the first assertions expect as "h:mm a".
        android.provider.Settings.System.putString(app.getContentResolver(), android.provider.Settings.System.TIME_12_24, "12");
        // An alarm one hour ahead gives the dock a next alarm to show.
        long alarm = System.currentTimeMillis() + 3600000;
        ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).setAlarmClock(new AlarmManager.AlarmClockInfo(alarm, null),
                android.app.PendingIntent.getBroadcast(app, 0, new Intent("alarm"), android.app.PendingIntent.FLAG_IMMUTABLE));
        // Because the battery broadcast is sticky, a receiver registered later still gets it;
        // level 57 of scale 100 shows as "57%".
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100));
        ActivityController<FullscreenActivity> controller = openDock();
        FullscreenActivity dock = controller.get();
        // The font name is loaded from the fonts/ asset folder.
        assertEquals("fonts/RussoOne.ttf", shadowOf(((TextView) dock.findViewById(R.id.clock)).getTypeface()).getFontDescription().getFamilyName());
        assertNull(dock.findViewById(R.id.analogClock));
        assertEquals("d MMMM", ((android.widget.TextClock) dock.findViewById(R.id.tvMON)).getFormat24Hour());
        assertTrue(((TextView) dock.findViewById(R.id.tvALN)).getText().toString().endsWith(android.text.format.DateFormat.format("h:mm a", alarm).toString()));
        assertTrue(((TextView) dock.findViewById(R.id.clock)).getText().toString().matches("\\d+:\\d\\d [AP]M"));
        // Settings changed meanwhile show on return: 24-hour time, a fixed orientation.
        controller.pause();
        prefs.edit().putBoolean("ampm", true).putString("screenorientation", "3").commit();
        // After resume, ampm true switches the clock and alarm to 24-hour text despite the system
        // setting. screenorientation "3" requests landscape.
        controller.resume();
        assertTrue(((TextView) dock.findViewById(R.id.clock)).getText().toString().matches("\\d\\d:\\d\\d"));
        assertTrue(((TextView) dock.findViewById(R.id.tvALN)).getText().toString().endsWith(android.text.format.DateFormat.format("HH:mm", alarm).toString()));
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, dock.getRequestedOrientation());
        assertEquals("57%", ((TextView) dock.findViewById(R.id.battery)).getText().toString());

        NLService service = Robolectric.buildService(NLService.class).create().get();
        service.onNotificationPosted(new StatusBarNotification("com.viber.voip", "com.viber.voip", 1, null, 0, 0,
                new Notification(), Process.myUserHandle(), null, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // A notification posted to the listener service shows a toast naming the app it came from.
        assertTrue(toast().contains("Viber"));

        prefs.edit().putString("clock_font", "AnalogClock").commit();
        // The AnalogClock value replaces the text clock with an analog one in a newly opened dock.
        FullscreenActivity analog = openDock().get();
        assertNull(analog.findViewById(R.id.clock));
        assertNotNull(analog.findViewById(R.id.analogClock));
    }

    @Test
    public void sleepReceiverWakesAndClosesTheDock() {
        prefs.edit().putBoolean("waketime", true).putBoolean("sleeptime", true).commit();
        // With waketime and sleeptime on, an intent with no extra starts the launcher with
        // autostart set.
        new SleepReceiver().onReceive(app, new Intent());
        Intent wake = shadowOf(app).getNextStartedActivity();
        assertTrue(wake.getBooleanExtra("autostart", false));
        WeatherServer launcher = Robolectric.buildActivity(WeatherServer.class, wake).setup().get();
        FullscreenActivity dock = Robolectric.buildActivity(FullscreenActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        assertFalse(dock.isFinishing());
        // The timetosleep extra makes the open dock finish once the looper runs.
        new SleepReceiver().onReceive(app, new Intent().putExtra("timetosleep", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dock.isFinishing());
    }

    @Test
    public void menuRefreshAlarmsDayForecastAndReset() {
        // alwaysgps makes Refresh ask for fine location first. The other values are later
        // overwritten by Reset.
        prefs.edit().putBoolean("alwaysgps", true).putString("city", "Oslo").putInt("backcolor", 0xFF00FF00)
                .putString("clock_font", "RussoOne.ttf").commit();
        FullscreenActivity dock = openDock().get();
        menu(dock, R.id.WeatherLay, R.id.menuRefresh);
        assertEquals("android.permission.ACCESS_FINE_LOCATION", shadowOf(dock).getLastRequestedPermission().requestedPermissions[0]);
        menu(dock, R.id.WeatherLay, R.id.menuAlarms);
        assertEquals(dock.getString(R.string.dock_off_mode), toast());
        menu(dock, R.id.Wind, R.id.menuDayForecast);
        // The value is read with default true, so false proves the row stored false.
        assertFalse(prefs.getBoolean("dayforecast", true));
        menu(dock, R.id.table, R.id.menuReset);
        // Reset replaces the seeded green with 0x55000000 in preferences and on screen, and brings
        // the clock font back to PTSansB.ttf.
        assertEquals(0x55000000, prefs.getInt("backcolor", 0));
        assertEquals(0x55000000, ((ColorDrawable) dock.findViewById(R.id.fourthLay).getBackground()).getColor());
        assertEquals("PTSansB.ttf", prefs.getString("clock_font", ""));
        assertEquals(dock.getString(R.string.font_reset_label), toast());
    }

    @Test
    public void menuImageSaveConfigAndSettingsAskPermissionFirst() throws Exception {
        ActivityController<FullscreenActivity> controller = openDock();
        FullscreenActivity dock = controller.get();
        menu(dock, R.id.WeatherLay, R.id.menuImage);
        grantAsked(dock);
        ShadowActivity.IntentForResult pick = shadowOf(dock).getNextStartedActivityForResult();
        // After the grant, the dock starts a picker for a result under request code 11.
        assertEquals(11, pick.requestCode);
        Uri image = Uri.parse("android.resource://prinodor.weathernightdock/drawable/thumbsup");
        shadowOf(dock).receiveResult(pick.intent, FullscreenActivity.RESULT_OK, new Intent().setData(image));
        // The returned URI is saved as a string and shown at once in the background image.
        assertEquals(image.toString(), prefs.getString("backgroundimage", ""));
        ImageView background = dock.findViewById(R.id.backgroundimageView);
        assertEquals(R.drawable.thumbsup, shadowOf(background.getDrawable()).getCreatedFromResId());

        menu(dock, R.id.WeatherLay, R.id.menuSaveConfig);
        grantAsked(dock);
        // Saving the config writes exactly one file under Documents/WND2_CFG on external storage.
        File[] saved = new File(android.os.Environment.getExternalStorageDirectory(), "Documents/WND2_CFG").listFiles();
        assertEquals(1, saved.length);
        assertEquals(dock.getString(R.string.config_saved), toast());

        menu(dock, R.id.WeatherLay, R.id.menuSettings);
        grantAsked(dock);
        assertEquals(PreferencesActivity.class.getName(), shadowOf(dock).getNextStartedActivity().getComponent().getClassName());

        // Code 1 given to ActivityResultCallback starts BrightnessActivity.
        new ActivityResultCallback(dock, 1).onAction();
        assertEquals(BrightnessActivity.class.getName(), shadowOf(dock).getNextStartedActivity().getComponent().getClassName());

        controller.pause().stop().destroy();
        // A new dock reads the saved URI, so the chosen background survives a full destroy.
        background = openDock().get().findViewById(R.id.backgroundimageView);
        assertEquals(R.drawable.thumbsup, shadowOf(background.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void widgetLookIsKeptPerOrientation() {
        ActivityController<FullscreenActivity> controller = openDock();
        FullscreenActivity dock = controller.get();
        menu(dock, R.id.Wind, R.id.menuHide);
        // Hide on Wind's menu hides the Kompas view but keeps its space.
        assertEquals(View.INVISIBLE, dock.findViewById(R.id.Kompas).getVisibility());
        dock.findViewById(R.id.WeatherLay).performClick();
        // WeatherLay's menu has no Hide row.
        assertEquals(View.GONE, dock.menuPopup.getContentView().findViewById(R.id.menuHide).getVisibility());
        // Progress 50 sets WeatherLay's alpha to 0.5, as the reopened dock shows.
        shadowOf((SeekBar) dock.menuPopup.getContentView().findViewById(R.id.menuAlpha)).getOnSeekBarChangeListener()
                .onProgressChanged(dock.menuPopup.getContentView().findViewById(R.id.menuAlpha), 50, true);
        controller.pause().stop().destroy();

        controller = openDock();
        assertEquals(View.INVISIBLE, controller.get().findViewById(R.id.Kompas).getVisibility());
        assertEquals(0.5f, controller.get().findViewById(R.id.WeatherLay).getAlpha(), 0.001f);
        controller.get().findViewById(R.id.Wind).performClick();
        // After hiding, Wind's menu offers to show the compass again.
        assertEquals(controller.get().getString(R.string.show_kompas), ((TextView) controller.get().menuPopup.getContentView().findViewById(R.id.hideid)).getText().toString());
        controller.pause().stop().destroy();

        // With the land qualifier, keySuffix becomes "land", so none of the looks saved above
        // apply: Kompas is visible and the alpha is 1.
        RuntimeEnvironment.setQualifiers("+land");
        FullscreenActivity land = openDock().get();
        assertEquals("land", land.keySuffix);
        assertEquals(View.VISIBLE, land.findViewById(R.id.Kompas).getVisibility());
        assertEquals(1f, land.findViewById(R.id.WeatherLay).getAlpha(), 0.001f);
    }

    @Test
    public void backgroundTurnsTransparentOnTapAndTintedOnLongTap() {
        FullscreenActivity dock = openDock().get();
        View frame = dock.findViewById(R.id.frameLayout);
        View tint = dock.findViewById(R.id.fourthLay);
        assertEquals(0x55000000, ((ColorDrawable) tint.getBackground()).getColor());
        frame.performClick();
        // A tap clears the tint to fully transparent.
        assertEquals(0, ((ColorDrawable) tint.getBackground()).getColor());
        frame.performLongClick();
        assertEquals(0x77000000, ((ColorDrawable) tint.getBackground()).getColor());
        frame.performClick();
        // Right after a long tap, a tap leaves the tint alone. Once two seconds of looper time
        // have passed, a tap clears it again.
        assertEquals(0x77000000, ((ColorDrawable) tint.getBackground()).getColor());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        frame.performClick();
        assertEquals(0, ((ColorDrawable) tint.getBackground()).getColor());
    }

    @Test
    public void editModeMovesAWidgetAndKeepsItsPlace() {
        ActivityController<FullscreenActivity> controller = openDock();
        FullscreenActivity dock = controller.get();
        View weather = dock.findViewById(R.id.WeatherLay);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) weather.getLayoutParams();
        int left = params.leftMargin;
        int top = params.topMargin;
        menu(dock, R.id.WeatherLay, R.id.menuEdit);
        View done = dock.findViewById(R.id.editDone);
        assertEquals(View.VISIBLE, done.getVisibility());
        // Edit mode collapses frameLayout to width 0, and Done restores it from getLayoutSize.
        assertEquals(0, dock.findViewById(R.id.frameLayout).getLayoutParams().width);
        weather.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        weather.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 40, 70, 0));
        weather.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 40, 70, 0));
        // A drag from (10,10) to (40,70) moves the left margin by 30 and the top margin by 60.
        assertEquals(left + 30, params.leftMargin);
        done.performClick();
        assertEquals(View.INVISIBLE, done.getVisibility());
        assertEquals(dock.getLayoutSize("width", true), dock.findViewById(R.id.frameLayout).getLayoutParams().width);
        weather.performClick();
        // After Done, a tap opens the widget's menu again instead of moving the widget.
        assertTrue(dock.menuPopup.isShowing());
        controller.pause().stop().destroy();

        params = (RelativeLayout.LayoutParams) openDock().get().findViewById(R.id.WeatherLay).getLayoutParams();
        assertEquals(left + 30, params.leftMargin);
        // The reopened dock reads back both dragged margins.
        assertEquals(top + 60, params.topMargin);
    }
}
