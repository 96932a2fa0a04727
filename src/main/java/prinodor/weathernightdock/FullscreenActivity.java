/*
 * Runs the dock screen. onCreate builds the views from preferences, places and colours each child
 * of the main panel for the current orientation, wires the widget menu, edit mode and background
 * listeners, registers for preference changes and the app's own broadcasts, and starts the first
 * weather fetch. Preferences are the shared state: the listeners write them, and refreshScreen and
 * showWeather read them back. Weather goes from a stored location through DataUpdateTask, which
 * fetches on a background thread and hands the JSON to showWeather on the main thread. Permission
 * results are passed to five gates, and each gate answers only its own request code.
 */
package prinodor.weathernightdock;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import app.ui.ActionClickListener;
import app.ui.AlphaSeekBarListener;
import app.ui.ClickListenerBinder;
import app.ui.ColorPickerClickListener;
import app.ui.DelayedActionRunnable;
import app.ui.EditModeExitClickListener;
import app.ui.LongClickResetListener;
import app.ui.MenuClickListener;
import app.ui.PreferenceChangeListener;
import app.ui.ToggleLayoutClickListener;
import app.ui.VisibilityToggleListener;
import app.ui.WeatherPopupClickListener;

import helper.PermissionHelper;
import util.ColorKeyHelper;
import util.PathUtil;

import org.json.JSONException;
import org.json.JSONObject;

/** The dock: a clock, the date and alarm table, and the weather for the chosen city. */
public class FullscreenActivity extends Activity {

    /**
     * Set first in onCreate; widget places, colours, the weather settings and the location are all
     * kept here.
     */
    public SharedPreferences preferences;
    /** "" in portrait, "land" in landscape: each orientation keeps its own look. */
    public String keySuffix = "";
    /**
     * Set at the end of onCreate; requestLocationUpdate reads it to decide whether the preference
     * listener will do the fetch.
     */
    public boolean ready;
    /**
     * Read by the next DataUpdateTask, which copies and clears it in onPreExecute, so one set
     * forces only one fetch.
     */
    public boolean forceUpdate;
    public View selectedView;
    public PopupWindow menuPopup;
    public PopupWindow colorDialog;
    public float[] scaleValues = {1.0f, 1.0f};
    public BroadcastReceiver batteryReceiver;
    /**
     * Built in onCreate and kept in this field; no code in this class attaches it to a view.
     */
    public View.OnTouchListener dragTouchListener;
    /** Kept here: SharedPreferences holds its listeners weakly. */
    final PreferenceChangeListener preferenceChangeListener = new PreferenceChangeListener(this);
    /** Slot 0 is true while edit mode is on. */
    final boolean[] editMode = {false};
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread posts
     * them.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Request codes 21 to 25 are distinct, so a result reaches only the gate that asked. The two
     * fine-location gates differ only by code, which keeps their waiting callbacks apart.
     */
    public final PermissionHelper.Gate storagePermission = new PermissionHelper.Gate(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 21);
    public final PermissionHelper.Gate galleryPermission = new PermissionHelper.Gate(this, Manifest.permission.READ_EXTERNAL_STORAGE, 22);
    public final PermissionHelper.Gate locationPermission = new PermissionHelper.Gate(this, Manifest.permission.ACCESS_FINE_LOCATION, 23);
    public final PermissionHelper.Gate preferencesPermission = new PermissionHelper.Gate(this, Manifest.permission.ACCESS_FINE_LOCATION, 24);
    /**
     * This gate is judged by Settings.System.canWrite inside the gate, not by a runtime grant.
     */
    public final PermissionHelper.Gate featureHelper = new PermissionHelper.Gate(this, Manifest.permission.WRITE_SETTINGS, 25);

    /** SleepReceiver's sleep time closes the dock. */
    final BroadcastReceiver sleepReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other extra is ignored. The close is posted to the handler rather than run
            // inside onReceive.
            if ("finish".equals(intent.getStringExtra("finishaction"))) {
                handler.post(new DelayedActionRunnable(FullscreenActivity.this, 0));
            }
        }
    };

    /** NLService's events name the app that posted a notification. */
    final BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only these four event names give a toast, each a long one; any other event leaves
            // the screen unchanged.
            String event = intent.getStringExtra("notification_event");
            if ("calls".equals(event)) {
                showMessage(getDrawable(R.drawable.callapp), getString(R.string.dock_notification, getString(R.string.calltitle)), 1);
            } else if ("sms".equals(event)) {
                showMessage(getDrawable(R.drawable.smsapp), getString(R.string.dock_notification, getString(R.string.smstitle)), 1);
            } else if ("viber".equals(event)) {
                showMessage(getDrawable(R.drawable.ic_launcher_round), getString(R.string.dock_notification, getString(R.string.dock_viber)), 1);
            } else if ("whatsapp".equals(event)) {
                showMessage(getDrawable(R.drawable.ic_launcher_round), getString(R.string.dock_notification, getString(R.string.dock_whatsapp)), 1);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences and keySuffix must exist before anything below, because widgetKey and
        // refreshScreen build every key from both.
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        keySuffix = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "land" : "";
        // A dock stays lit.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_fullscreen);
        RelativeLayout container = findViewById(R.id.dockLay);
        FrameLayout frame = findViewById(R.id.frameLayout);
        FrameLayout tint = findViewById(R.id.fourthLay);
        RelativeLayout panel = findViewById(R.id.RelativeLayoutMain);
        ImageView editDone = findViewById(R.id.editDone);

        // The clock: digital in the "clock_font" font, or the analog face.
        String clockFont = preferences.getString("clock_font", "PTSansB.ttf");
        // Exactly one clock stays in the panel. The unused one is removed before the widget loop,
        // so it gets no saved place, colour or tap, and onResume finds no digital clock when the
        // analog one is chosen.
        if (clockFont.equals("AnalogClock")) {
            panel.removeView(findViewById(R.id.clock));
        } else {
            panel.removeView(findViewById(R.id.analogClock));
            ((TextView) findViewById(R.id.clock)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + clockFont));
        }
        // Widgets sit where they were dragged to in this orientation; a tap opens their menu.
        View.OnClickListener widgetTap = new View.OnClickListener() {
            @Override
            public void onClick(View widget) {
                showMenu(widget);
            }
        };
        // Each remaining panel child takes its saved margins for this orientation. A missing key
        // falls back to the layout's own margin, so a widget never dragged keeps its XML place.
        for (int index = 0; index < panel.getChildCount(); index++) {
            View widget = panel.getChildAt(index);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) widget.getLayoutParams();
            params.leftMargin = preferences.getInt(widgetKey(widget, "left"), params.leftMargin);
            params.topMargin = preferences.getInt(widgetKey(widget, "top"), params.topMargin);
            widget.setOnClickListener(widgetTap);
        }
        // Called only after setContentView and the clock removal, since it walks the same panel
        // children.
        refreshScreen(this);

        // Dragging in edit mode moves a widget; the place is kept when the finger lifts.
        dragTouchListener = new View.OnTouchListener() {
            float downX;
            float downY;
            int startLeft;
            int startTop;

            @Override
            public boolean onTouch(View widget, MotionEvent event) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) widget.getLayoutParams();
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw screen coordinates are used because the widget moves under the
                        // finger, and coordinates relative to the view would shift with each step.
                        downX = event.getRawX();
                        downY = event.getRawY();
                        startLeft = params.leftMargin;
                        startTop = params.topMargin;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // For example, startLeft 40, a down at raw x 100 and the finger now at 130
                        // give leftMargin 70.
                        params.leftMargin = startLeft + (int) (event.getRawX() - downX);
                        params.topMargin = startTop + (int) (event.getRawY() - downY);
                        widget.setLayoutParams(params);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Written once per drag, at lift, under keys with the orientation suffix,
                        // so portrait and landscape keep separate places.
                        preferences.edit().putInt(widgetKey(widget, "left"), params.leftMargin)
                                .putInt(widgetKey(widget, "top"), params.topMargin).commit();
                        break;
                }
                // Consuming the gesture is what lets MOVE and UP arrive here; it also keeps the
                // widget's tap from firing during a drag.
                return true;
            }
        };

        // The menu of a tapped widget; showMenu binds the rows that act on the widget.
        View menu = getLayoutInflater().inflate(R.layout.dock_menu, null);
        // One focusable popup is reused for every widget; with a background drawable set, a touch
        // outside it closes it.
        menuPopup = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        menuPopup.setBackgroundDrawable(new ColorDrawable(0xEE202020));
        // Held in a variable because the same instance is also passed to the edit-mode exit
        // listener below.
        MenuClickListener refresh = new MenuClickListener(this, 0);
        menu.findViewById(R.id.menuRefresh).setOnClickListener(refresh);
        menu.findViewById(R.id.menuAlarms).setOnClickListener(new MenuClickListener(this, 1));
        menu.findViewById(R.id.menuImage).setOnClickListener(new MenuClickListener(this, 2));
        menu.findViewById(R.id.menuDayForecast).setOnClickListener(new ActionClickListener(this, 0));
        menu.findViewById(R.id.menuSaveConfig).setOnClickListener(new ActionClickListener(this, 1));
        menu.findViewById(R.id.menuReset).setOnClickListener(new ActionClickListener(this, 2));
        menu.findViewById(R.id.menuBackColor).setOnClickListener(new ColorPickerClickListener(this, this));
        // One listener for both buttons: the app_name one opens the settings, the other edit mode.
        RelativeLayout.LayoutParams frameParams = (RelativeLayout.LayoutParams) frame.getLayoutParams();
        // The child count passed here is taken after the clock removal, so it counts only the
        // widgets that remain.
        ToggleLayoutClickListener toggle = new ToggleLayoutClickListener(this, frameParams, frame, container, editMode, editDone, panel.getChildCount(), panel);
        menu.findViewById(R.id.menuSettings).setOnClickListener(toggle);
        menu.findViewById(R.id.menuEdit).setOnClickListener(toggle);
        // Leaving edit mode hands the menu's refresh row its listener again and the frame its tap.
        editDone.setOnClickListener(new EditModeExitClickListener(this, frameParams, frame, container, editDone, editMode,
                panel.getChildCount(), panel, (TextView) menu.findViewById(R.id.menuRefresh), refresh, tint));

        // The background: a tap makes it transparent, a long tap tints it again.
        frame.setOnLongClickListener(new LongClickResetListener(this, frame, tint, editMode));
        // Run at once with the current edit flag, false at start, so the frame gets its first tap
        // listener without the delay that setBackgroundMode adds.
        new ClickListenerBinder(this, frame, tint, editMode[0]).run();

        // Unregistered again in onDestroy.
        preferences.registerOnSharedPreferenceChangeListener(preferenceChangeListener);
        // "update" always goes to the network unless no city is stored.
        new DataUpdateTask().execute("update");
        batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // EXTRA_SCALE defaults to 100, so a missing scale reads the level as a percentage.
                // Integer math truncates: for example, level 3 with scale 4 gives 75.
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                ((TextView) findViewById(R.id.battery)).setText(level + "%");
            }
        };
        // Posted rather than run, so its work happens one second after onCreate returns.
        handler.postDelayed(new DelayedActionRunnable(this, 1), 1000);
        // Each receiver listens to one of these two app-defined actions.
        IntentFilter sleepFilter = new IntentFilter("prinodor.weathernightdock.action");
        IntentFilter notificationFilter = new IntentFilter("prinodor.weathernightdock.NOTIFICATION");
        // Both come from this app only.
        if (Build.VERSION.SDK_INT >= 33) {
            // RECEIVER_NOT_EXPORTED exists from API 33; older versions use the two-argument form,
            // which has no such flag.
            registerReceiver(sleepReceiver, sleepFilter, Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(notificationReceiver, notificationFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(sleepReceiver, sleepFilter);
            registerReceiver(notificationReceiver, notificationFilter);
        }
        // Set last: from here on, a changed "citymap" is left to the preference listener to fetch.
        ready = true;
    }

    /** Settings may have changed meanwhile: "ampm" on shows 24-hour time, and "screenorientation" turns the dock. */
    @Override
    protected void onResume() {
        super.onResume();
        boolean hours24 = preferences.getBoolean("ampm", false);
        SMSCallActivity.applyOrientation(this, preferences);
        // Null when the analog clock was chosen, since onCreate removed the digital one from the
        // panel.
        TextClock clock = findViewById(R.id.clock);
        if (clock != null) {
            // Only the 12-hour pattern is set. With "ampm" on it becomes HH:mm; otherwise it is
            // the locale's best hour-minute pattern, such as h:mm a.
            clock.setFormat12Hour(hours24 ? "HH:mm" : DateFormat.getBestDateTimePattern(Locale.getDefault(), "hm"));
        }
        // The table: the date (tvMO, tvMON keep it current) and the next alarm.
        AlarmManager.AlarmClockInfo alarm = ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).getNextAlarmClock();
        ((TextView) findViewById(R.id.tvALN)).setText(alarm == null ? getString(R.string.dock_no_alarm)
                : DateFormat.format(hours24 || DateFormat.is24HourFormat(this) ? "EEE HH:mm" : "EEE h:mm a", alarm.getTriggerTime()));
    }

    @Override
    protected void onDestroy() {
        // Undoes each onCreate registration. The two app receivers were always registered, so only
        // the battery receiver needs a guard.
        preferences.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
        unregisterReceiver(sleepReceiver);
        unregisterReceiver(notificationReceiver);
        try {
            unregisterReceiver(batteryReceiver);
        } catch (IllegalArgumentException notRegistered) {
            // The dock closed before DelayedActionRunnable registered it.
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every gate sees every result; each ignores other request codes and results that do not
        // grant its permission.
        for (PermissionHelper.Gate gate : new PermissionHelper.Gate[]{storagePermission, galleryPermission, locationPermission, preferencesPermission, featureHelper}) {
            gate.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /** The gallery's pick (request 11) becomes this orientation's background image. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one with no URI, changes nothing.
        if (requestCode == 11 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // Stored as the URI string under this orientation's key; refreshScreen parses it back.
            preferences.edit().putString("backgroundimage" + keySuffix, data.getData().toString()).commit();
            ((ImageView) findViewById(R.id.backgroundimageView)).setImageURI(data.getData());
        }
    }

    /** Selects the tapped widget and opens the menu with the rows that act on it. */
    void showMenu(View widget) {
        selectedView = widget;
        View menu = menuPopup.getContentView();
        // The popup is shared, so every row that acts on a widget is rebound on each opening;
        // otherwise it would act on the widget tapped before.
        menu.findViewById(R.id.menuColor).setOnClickListener(new WeatherPopupClickListener(widget, this, this));
        // Showing or hiding is offered for the compass and wind: the one "windmodification" picks
        // toggles, and can be shown again from the other.
        View hideRow = menu.findViewById(R.id.menuHide);
        // Only the Wind and Kompas widgets show the hide row.
        hideRow.setVisibility(widget.getId() == R.id.Wind || widget.getId() == R.id.Kompas ? View.VISIBLE : View.GONE);
        hideRow.setOnClickListener(new VisibilityToggleListener(this, widget, menu));
        // A "windmodification" of 1, which is also the default, checks the compass; any other
        // value checks the wind view. Its visibility picks the label and icon: a visible compass
        // shows hide_kompas with h24whiteoff.
        boolean shown = findViewById(PathUtil.readInt(new StringBuilder("windmodification"), keySuffix, preferences, 1) == 1 ? R.id.Kompas : R.id.Wind).getVisibility() == View.VISIBLE;
        ((TextView) menu.findViewById(R.id.hideid)).setText(shown ? R.string.hide_kompas : R.string.show_kompas);
        ((ImageView) menu.findViewById(R.id.ImgShowHide)).setImageDrawable(getDrawable(shown ? R.drawable.h24whiteoff : R.drawable.h24whiteopen));
        SeekBar alpha = menu.findViewById(R.id.menuAlpha);
        // Detached first, so setProgress below does not reach the listener bound to the previous
        // widget. For example, alpha 0.45 becomes progress 45.
        alpha.setOnSeekBarChangeListener(null);
        alpha.setProgress(Math.round(widget.getAlpha() * 100));
        alpha.setOnSeekBarChangeListener(new AlphaSeekBarListener(this, widget));
        // The widget only supplies the window; the popup is centred in that window, not at the
        // widget.
        menuPopup.showAtLocation(widget, Gravity.CENTER, 0, 0);
    }

    /** A widget's preference key: prefix, its id name, then keySuffix. */
    String widgetKey(View widget, String prefix) {
        StringBuilder builder = new StringBuilder();
        ColorKeyHelper.appendKey(widget, getResources(), builder, prefix);
        return builder.append(keySuffix).toString();
    }

    /** A toast with an icon; length 0 is short, 1 long. */
    public void showMessage(Drawable icon, String message, int length) {
        showMessage(this, icon, message, length);
    }

    /** The same toast for another screen of the app. */
    public static void showMessage(Context context, Drawable icon, String message, int length) {
        // Built in code for each toast: a 64 by 64 pixel icon on the left and white text to its
        // right, on a dark translucent bar.
        LinearLayout view = new LinearLayout(context);
        view.setBackgroundColor(0xDD222222);
        view.setPadding(24, 16, 24, 16);
        ImageView image = new ImageView(context);
        image.setImageDrawable(icon);
        view.addView(image, new LinearLayout.LayoutParams(64, 64));
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(0xFFFFFFFF);
        text.setPadding(16, 0, 0, 0);
        view.addView(text);
        // Built on the application context, so the toast does not hold this activity.
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(view);
        // Only 1 gives the long duration; 0 and any other value give the short one.
        toast.setDuration(length == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
    }

    /** The colour of the table's labels. */
    public int getTableTextColor() {
        // tvMO stands for all four labels, because setTableTextColor sets them together.
        return ((TextView) findViewById(R.id.tvMO)).getCurrentTextColor();
    }

    public void setTableTextColor(int color) {
        ((TextView) findViewById(R.id.tvMO)).setTextColor(color);
        ((TextView) findViewById(R.id.tvMON)).setTextColor(color);
        ((TextView) findViewById(R.id.tvAL)).setTextColor(color);
        ((TextView) findViewById(R.id.tvALN)).setTextColor(color);
    }

    /**
     * A tap made the background transparent; a long tap tinted it and took the tap away, which
     * comes back once the finger is surely up, so the long tap's own click does not undo it.
     */
    public void setBackgroundMode(boolean transparent, boolean flag) {
        // A true call posts nothing and leaves the tap listener as it is. The flag is passed
        // through to ClickListenerBinder.
        if (!transparent) {
            handler.postDelayed(new ClickListenerBinder(this, (FrameLayout) findViewById(R.id.frameLayout), (FrameLayout) findViewById(R.id.fourthLay), flag), 1500);
        }
    }

    /** Writes all preferences to fileName; true when that worked. */
    public boolean saveConfig(String fileName) {
        // Opening the file can fail too; FileNotFoundException is an IOException, so that also
        // returns false. try-with-resources closes the stream on both paths.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileName))) {
            // Copied into a HashMap, which is Serializable, whatever Map type getAll returns.
            out.writeObject(new HashMap<>(preferences.getAll()));
            return true;
        } catch (IOException failed) {
            return false;
        }
    }

    /** Re-applies this orientation's saved look: each widget's colour, alpha and hidden state, the background colour and image. */
    public void refreshScreen(FullscreenActivity activity) {
        RelativeLayout panel = findViewById(R.id.RelativeLayoutMain);
        for (int index = 0; index < panel.getChildCount(); index++) {
            View widget = panel.getChildAt(index);
            String colorKey = widgetKey(widget, "color");
            // Only widgets with a saved colour are recoloured, so the 0 default is never used; the
            // others keep the colour they have.
            if (preferences.contains(colorKey)) {
                int color = preferences.getInt(colorKey, 0);
                // The type checks run in this order, and a widget takes only the first branch that
                // matches.
                if (widget instanceof TextView) {
                    ((TextView) widget).setTextColor(color);
                } else if (widget instanceof TableLayout) {
                    setTableTextColor(color);
                } else if (widget instanceof GridLayout) {
                    // Every cell of a grid is cast to TextView and takes the one colour.
                    GridLayout grid = (GridLayout) widget;
                    for (int cell = 0; cell < grid.getChildCount(); cell++) {
                        ((TextView) grid.getChildAt(cell)).setTextColor(color);
                    }
                } else if (widget instanceof ImageView) {
                    ((ImageView) widget).setColorFilter(color);
                }
            }
            // Alpha is always applied, 1.0 when none is saved.
            widget.setAlpha(preferences.getFloat(widgetKey(widget, "alpha"), 1.0f));
            // This only hides a widget: a false or missing flag leaves its current visibility
            // unchanged.
            if (preferences.getBoolean(widgetKey(widget, "hide"), false)) {
                widget.setVisibility(View.INVISIBLE);
            }
        }
        // The default is black at alpha 0x55, about a third opaque. It is painted on both the back
        // layer and the tint frame.
        int backColor = preferences.getInt("backcolor" + keySuffix, 0x55000000);
        findViewById(R.id.backlay).setBackgroundColor(backColor);
        findViewById(R.id.fourthLay).setBackgroundColor(backColor);
        // "default" marks the built-in launcher icon, so a stored URI is parsed only when
        // something else was saved.
        String image = preferences.getString("backgroundimage" + keySuffix, "default");
        ImageView imageView = findViewById(R.id.backgroundimageView);
        try {
            if (image.equals("default")) {
                imageView.setImageDrawable(getDrawable(R.drawable.ic_launcher_round));
            } else {
                imageView.setImageURI(Uri.parse(image));
            }
        } catch (SecurityException grantLost) {
            // The gallery's read grant may not outlive the dock that picked the image.
            imageView.setImageDrawable(getDrawable(R.drawable.ic_launcher_round));
        }
    }

    /** The screen's width or height in pixels ("width" or "height"), with the system bars when full. */
    public int getLayoutSize(String dimension, boolean full) {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        if (full) {
            // Real metrics include the system bars; getMetrics leaves out the space they take.
            display.getRealMetrics(metrics);
        } else {
            display.getMetrics(metrics);
        }
        // Any dimension other than "width" returns the height.
        return dimension.equals("width") ? metrics.widthPixels : metrics.heightPixels;
    }

    /** 18 opens BrightnessActivity. */
    public void runAction(int action) {
        // Any other action number does nothing.
        if (action == 18) {
            startActivity(new Intent(this, BrightnessActivity.class));
        }
    }

    /** The last weather answer shown: "" re-shows it in the current units without fetching. */
    private String lastWeather;

    /** Takes one GPS fix and stores it as "citymap" ("lon lat"); thenRefresh fetches its weather. */
    public void requestLocationUpdate(final boolean thenRefresh) {
        final LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // A minimum time and distance of 0 take the first GPS fix as soon as it comes; callbacks
        // arrive on the main looper.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Removed in the first callback, so each call takes one fix.
                locationManager.removeUpdates(this);
                // Longitude is stored first, and DataUpdateTask reads index 0 as longitude and
                // index 1 as latitude; for example, "30.5 50.4".
                String citymap = location.getLongitude() + " " + location.getLatitude();
                // Compared before the write, because after it the stored value always matches.
                boolean changed = !citymap.equals(preferences.getString("citymap", ""));
                preferences.edit().putString("citymap", citymap).commit();
                // A changed "citymap" already fetches through PreferenceChangeListener once ready.
                if (thenRefresh && !(changed && ready)) {
                    // For example, with thenRefresh true and the same place already stored,
                    // nothing changed, so this fetch is the only one.
                    new DataUpdateTask().execute("update");
                }
            }

            // Abstract before API 30, as in Geo_Activity's listener.
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        }, Looper.getMainLooper());
    }

    /**
     * Fetches and shows the weather for "citymap". "update" (open, refresh) and "new" (a new city,
     * °F) fetch; "" (other units, day forecast) re-shows the last answer, fetching only when
     * forceUpdate is set or nothing was fetched yet.
     */
    public class DataUpdateTask extends AsyncTask<String, Void, String> {
        /**
         * A copy of forceUpdate taken on the main thread before the background work starts.
         */
        private boolean force;
        /** The message shown when no answer comes. */
        private int message = R.string.weather_failed;

        @Override
        protected void onPreExecute() {
            force = forceUpdate;
            forceUpdate = false;
            // Run synchronously on the main thread before the fetch; onPostExecute later stops the
            // updateText animation and hides the view.
            new DelayedActionRunnable(FullscreenActivity.this, 2).run();
        }

        @Override
        protected String doInBackground(String... args) {
            // The re-show path: "" returns the cached answer. "update", "new", a forced run or an
            // empty cache fall through to the network.
            if (args[0].equals("") && !force && lastWeather != null) {
                return lastWeather;
            }
            String[] citymap = preferences.getString("citymap", "").split(" ");
            // A citymap with no space, including none stored, gives fewer than two parts and shows
            // the no-city message instead of fetching.
            if (citymap.length < 2) {
                message = R.string.weather_no_city;
                return null;
            }
            try {
                // The base address comes from "weatherurl", and the paths of the same API follow
                // it. The query asks for three days of daily values in the location's own time
                // zone.
                URL url = new URL(preferences.getString("weatherurl", "https://api.open-meteo.com")
                        + "/v1/forecast?latitude=" + citymap[1] + "&longitude=" + citymap[0]
                        + "&current=temperature_2m,surface_pressure,wind_speed_10m,wind_direction_10m,weather_code"
                        + "&daily=weather_code,temperature_2m_max,temperature_2m_min&forecast_days=3&timezone=auto");
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                // Each timeout is 15 s. A timeout is an IOException, so it ends as null.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                // An HTTP error status makes getInputStream throw, which also ends as null.
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    // Decoded only once the whole body is read, so multi-byte characters split
                    // across reads stay intact.
                    return out.toString("UTF-8");
                } finally {
                    // Runs after try-with-resources has closed the stream.
                    connection.disconnect();
                }
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String answer) {
            TextView updateText = (TextView) findViewById(R.id.updateText);
            updateText.clearAnimation();
            updateText.setVisibility(View.INVISIBLE);
            if (answer != null) {
                try {
                    // lastWeather is replaced only after showWeather succeeds, so the cache always
                    // holds an answer that was displayed.
                    showWeather(new JSONObject(answer));
                    lastWeather = answer;
                    return;
                } catch (JSONException e) {
                    // Garbage: the last weather stays.
                }
            }
            // Reached for a null answer and for one that cannot be parsed. message is
            // weather_no_city when no location was stored, otherwise weather_failed.
            showMessage(getDrawable(R.drawable.warning), getString(message), 1);
        }
    }

    /** Shows an open-meteo answer in the units the settings choose; throws before changing a view. */
    private void showWeather(JSONObject answer) throws JSONException {
        // Every value is read and every string built before the first setText. Any new field read
        // must stay above the view updates, so a missing field throws while the screen is still
        // untouched.
        JSONObject current = answer.getJSONObject("current");
        JSONObject daily = answer.getJSONObject("daily");
        // "metrics" adds unit labels. Without it, temperatures end in a bare degree sign and wind
        // and pressure are bare numbers.
        boolean labels = preferences.getBoolean("metrics", false);
        boolean kmh = preferences.getBoolean("kmeters", false);
        boolean mmhg = preferences.getBoolean("press", false);
        double wind = current.getDouble("wind_speed_10m");
        double pressure = current.getDouble("surface_pressure");
        String weather = temperature(current.getDouble("temperature_2m"), labels) + " "
                + getString(condition(current.getInt("weather_code")));
        // The code treats wind as km/h and shows m/s unless "kmeters" is set: 18 km/h becomes 5.
        // With "press", hPa becomes mmHg: 1013 times 0.750062 rounds to 760.
        String windText = getString(R.string.weather_wind) + " " + Math.round(kmh ? wind : wind / 3.6)
                + (labels ? " " + getString(kmh ? R.string.weather_unit_kmh : R.string.weather_unit_ms) : "")
                + "  " + Math.round(mmhg ? pressure * 0.750062 : pressure)
                + (labels ? " " + getString(mmhg ? R.string.weather_unit_mmhg : R.string.weather_unit_hpa) : "");
        float direction = (float) current.getDouble("wind_direction_10m");
        // Three groups of three, one group per day: the short day name, max / min, and the
        // condition.
        String[] days = new String[9];
        SimpleDateFormat dayName = new SimpleDateFormat("EEE", Locale.getDefault());
        for (int i = 0; i < 3; i++) {
            // The pattern uses Locale.US so the digits parse whatever the device locale is.
            // Parsing with a ParsePosition returns null instead of throwing, which is why the null
            // check follows.
            Date day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(daily.getJSONArray("time").getString(i), new ParsePosition(0));
            if (day == null) {
                throw new JSONException("Not a day: " + daily.getJSONArray("time").getString(i));
            }
            days[i * 3] = dayName.format(day);
            days[i * 3 + 1] = temperature(daily.getJSONArray("temperature_2m_max").getDouble(i), labels)
                    + " / " + temperature(daily.getJSONArray("temperature_2m_min").getDouble(i), labels);
            days[i * 3 + 2] = getString(condition(daily.getJSONArray("weather_code").getInt(i)));
        }
        ((TextView) findViewById(R.id.WeatherLay)).setText(weather);
        ((TextView) findViewById(R.id.Wind)).setText(windText);
        // The view rotates clockwise by the wind direction in degrees; for example, 90 turns it a
        // quarter.
        findViewById(R.id.Kompas).setRotation(direction);
        // Listed in day order: day i fills dayViews[3i] to dayViews[3i+2], matching days.
        int[] dayViews = {R.id.Weather1, R.id.weather0, R.id.textView8, R.id.Weather2, R.id.weather3,
                R.id.textView10, R.id.Weather3, R.id.weather6, R.id.textView12};
        for (int i = 0; i < 9; i++) {
            ((TextView) findViewById(dayViews[i])).setText(days[i]);
        }
        // "dayforecast" defaults to on. Off hides the three day grids with GONE, so they take no
        // space.
        int shown = preferences.getBoolean("dayforecast", true) ? View.VISIBLE : View.GONE;
        findViewById(R.id.Weather1Lay).setVisibility(shown);
        findViewById(R.id.Weather2Lay).setVisibility(shown);
        findViewById(R.id.Weather3Lay).setVisibility(shown);
    }

    /** A °C value in "gradus" units, rounded, "+" before positive ones with "plusweather". */
    private String temperature(double celsius, boolean labels) {
        boolean fahrenheit = preferences.getBoolean("gradus", false);
        // With "gradus", 20 °C gives 68. Zero and negative values never get the plus sign: -0.4
        // rounds to 0 and shows as 0.
        long value = Math.round(fahrenheit ? celsius * 9 / 5 + 32 : celsius);
        return (value > 0 && preferences.getBoolean("plusweather", false) ? "+" : "") + value
                + (labels ? getString(fahrenheit ? R.string.weather_unit_f : R.string.weather_unit_c) : "°");
    }

    /** The condition text of a WMO weather code. */
    private static int condition(int code) {
        // For example, 63 falls in 61..67 and gives weather_rain. Codes outside the listed values
        // and ranges, such as 4 or 50, give weather_unknown.
        if (code == 0) return R.string.weather_clear;
        if (code == 1) return R.string.weather_mainly_clear;
        if (code == 2) return R.string.weather_partly_cloudy;
        if (code == 3) return R.string.weather_overcast;
        if (code == 45 || code == 48) return R.string.weather_fog;
        if (code >= 51 && code <= 57) return R.string.weather_drizzle;
        if (code >= 61 && code <= 67) return R.string.weather_rain;
        if (code >= 71 && code <= 77) return R.string.weather_snow;
        if (code >= 80 && code <= 82) return R.string.weather_showers;
        if (code == 85 || code == 86) return R.string.weather_snow_showers;
        if (code >= 95 && code <= 99) return R.string.weather_thunderstorm;
        return R.string.weather_unknown;
    }
}
