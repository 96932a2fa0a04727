package prinodor.weathernightdock;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.DelayedActionRunnable;
import app.ui.PreferenceChangeListener;

import helper.PermissionHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/** The dock: a clock, the date and alarm table, and the weather for the chosen city. */
public class FullscreenActivity extends Activity {
    public static int staticState;

    public SharedPreferences preferences;
    /** "" in portrait, "land" in landscape: each orientation keeps its own look. */
    public String keySuffix = "";
    public boolean ready;
    public boolean forceUpdate;
    public View selectedView;
    public PopupWindow menuPopup;
    public PopupWindow colorDialog;
    public float[] scaleValues = {1.0f, 1.0f};
    public BroadcastReceiver batteryReceiver;
    public View.OnTouchListener dragTouchListener;
    /** Kept here: SharedPreferences holds its listeners weakly. */
    final PreferenceChangeListener preferenceChangeListener = new PreferenceChangeListener(this);

    public final PermissionHelper.Gate storagePermission = new PermissionHelper.Gate(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 21);
    public final PermissionHelper.Gate galleryPermission = new PermissionHelper.Gate(this, Manifest.permission.READ_EXTERNAL_STORAGE, 22);
    public final PermissionHelper.Gate locationPermission = new PermissionHelper.Gate(this, Manifest.permission.ACCESS_FINE_LOCATION, 23);
    public final PermissionHelper.Gate preferencesPermission = new PermissionHelper.Gate(this, Manifest.permission.ACCESS_FINE_LOCATION, 24);
    public final PermissionHelper.Gate featureHelper = new PermissionHelper.Gate(this, Manifest.permission.WRITE_SETTINGS, 25);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        setContentView(R.layout.activity_fullscreen);
        // SKELETON: the dock's wiring is filled in with the dock work.
        preferences.registerOnSharedPreferenceChangeListener(preferenceChangeListener);
        new DataUpdateTask().execute("update");
        ready = true;
    }

    @Override
    protected void onDestroy() {
        preferences.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (PermissionHelper.Gate gate : new PermissionHelper.Gate[]{storagePermission, galleryPermission, locationPermission, preferencesPermission, featureHelper}) {
            gate.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /** A toast with an icon; length 0 is short, 1 long. */
    public void showMessage(Drawable icon, String message, int length) {
        LinearLayout view = new LinearLayout(this);
        view.setBackgroundColor(0xDD222222);
        view.setPadding(24, 16, 24, 16);
        ImageView image = new ImageView(this);
        image.setImageDrawable(icon);
        view.addView(image, new LinearLayout.LayoutParams(64, 64));
        TextView text = new TextView(this);
        text.setText(message);
        text.setTextColor(0xFFFFFFFF);
        text.setPadding(16, 0, 0, 0);
        view.addView(text);
        Toast toast = new Toast(getApplicationContext());
        toast.setView(view);
        toast.setDuration(length == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
    }

    public int getTableTextColor() {
        return 0;
    }

    public void setTableTextColor(int color) {
    }

    public void setBackgroundMode(boolean transparent, boolean flag) {
    }

    public boolean saveConfig(String fileName) {
        return false;
    }

    public void refreshScreen(FullscreenActivity activity) {
    }

    public int getLayoutSize(String dimension, boolean full) {
        return 0;
    }

    public void runAction(int action) {
    }

    // ---- Weather: requestLocationUpdate and DataUpdateTask (the rest of the dock stays above) ----

    /** The last weather answer shown: "" re-shows it in the current units without fetching. */
    private String lastWeather;

    /** Takes one GPS fix and stores it as "citymap" ("lon lat"); thenRefresh fetches its weather. */
    public void requestLocationUpdate(final boolean thenRefresh) {
        final LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                locationManager.removeUpdates(this);
                String citymap = location.getLongitude() + " " + location.getLatitude();
                boolean changed = !citymap.equals(preferences.getString("citymap", ""));
                preferences.edit().putString("citymap", citymap).commit();
                // A changed "citymap" already fetches through PreferenceChangeListener once ready.
                if (thenRefresh && !(changed && ready)) {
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
        private boolean force;
        /** The message shown when no answer comes. */
        private int message = R.string.weather_failed;

        @Override
        protected void onPreExecute() {
            force = forceUpdate;
            forceUpdate = false;
            new DelayedActionRunnable(FullscreenActivity.this, 2).run();
        }

        @Override
        protected String doInBackground(String... args) {
            if (args[0].equals("") && !force && lastWeather != null) {
                return lastWeather;
            }
            String[] citymap = preferences.getString("citymap", "").split(" ");
            if (citymap.length < 2) {
                message = R.string.weather_no_city;
                return null;
            }
            try {
                URL url = new URL(preferences.getString("weatherurl", "https://api.open-meteo.com")
                        + "/v1/forecast?latitude=" + citymap[1] + "&longitude=" + citymap[0]
                        + "&current=temperature_2m,surface_pressure,wind_speed_10m,wind_direction_10m,weather_code"
                        + "&daily=weather_code,temperature_2m_max,temperature_2m_min&forecast_days=3&timezone=auto");
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    return out.toString("UTF-8");
                } finally {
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
                    showWeather(new JSONObject(answer));
                    lastWeather = answer;
                    return;
                } catch (JSONException e) {
                    // Garbage: the last weather stays.
                }
            }
            showMessage(getDrawable(R.drawable.warning), getString(message), 1);
        }
    }

    /** Shows an open-meteo answer in the units the settings choose; throws before changing a view. */
    private void showWeather(JSONObject answer) throws JSONException {
        JSONObject current = answer.getJSONObject("current");
        JSONObject daily = answer.getJSONObject("daily");
        boolean labels = preferences.getBoolean("metrics", false);
        boolean kmh = preferences.getBoolean("kmeters", false);
        boolean mmhg = preferences.getBoolean("press", false);
        double wind = current.getDouble("wind_speed_10m");
        double pressure = current.getDouble("surface_pressure");
        String weather = temperature(current.getDouble("temperature_2m"), labels) + " "
                + getString(condition(current.getInt("weather_code")));
        String windText = getString(R.string.weather_wind) + " " + Math.round(kmh ? wind : wind / 3.6)
                + (labels ? " " + getString(kmh ? R.string.weather_unit_kmh : R.string.weather_unit_ms) : "")
                + "  " + Math.round(mmhg ? pressure * 0.750062 : pressure)
                + (labels ? " " + getString(mmhg ? R.string.weather_unit_mmhg : R.string.weather_unit_hpa) : "");
        float direction = (float) current.getDouble("wind_direction_10m");
        String[] days = new String[9];
        SimpleDateFormat dayName = new SimpleDateFormat("EEE", Locale.getDefault());
        for (int i = 0; i < 3; i++) {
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
        findViewById(R.id.Kompas).setRotation(direction);
        int[] dayViews = {R.id.Weather1, R.id.weather0, R.id.textView8, R.id.Weather2, R.id.weather3,
                R.id.textView10, R.id.Weather3, R.id.weather6, R.id.textView12};
        for (int i = 0; i < 9; i++) {
            ((TextView) findViewById(dayViews[i])).setText(days[i]);
        }
        int shown = preferences.getBoolean("dayforecast", true) ? View.VISIBLE : View.GONE;
        findViewById(R.id.Weather1Lay).setVisibility(shown);
        findViewById(R.id.Weather2Lay).setVisibility(shown);
        findViewById(R.id.Weather3Lay).setVisibility(shown);
    }

    /** A °C value in "gradus" units, rounded, "+" before positive ones with "plusweather". */
    private String temperature(double celsius, boolean labels) {
        boolean fahrenheit = preferences.getBoolean("gradus", false);
        long value = Math.round(fahrenheit ? celsius * 9 / 5 + 32 : celsius);
        return (value > 0 && preferences.getBoolean("plusweather", false) ? "+" : "") + value
                + (labels ? getString(fahrenheit ? R.string.weather_unit_f : R.string.weather_unit_c) : "°");
    }

    /** The condition text of a WMO weather code. */
    private static int condition(int code) {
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
