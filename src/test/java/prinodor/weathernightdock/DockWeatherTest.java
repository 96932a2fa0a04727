/*
 * Drives FullscreenActivity under Robolectric against a local HTTP server started by
 * WeatherStubServer. It checks the shown temperature, wind, pressure, compass and three-day
 * forecast against that same server's answer for the stored place. setUp points the "weatherurl"
 * preference at the server and stores Berlin as "city" and as a "lon lat" "citymap" before each
 * test. open builds the activity and drains the main looper. Because AsyncTask bodies run inline,
 * a refresh through MenuClickListener, a preference change or a simulated GPS fix is finished
 * after one idle.
 */
package prinodor.weathernightdock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.ActionClickListener;
import app.ui.MenuClickListener;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import weatherstub.WeatherStubServer;

@RunWith(RobolectricTestRunner.class)
public class DockWeatherTest {
    /**
     * Places are written "longitude latitude", the order "citymap" and answer use; BERLIN is
     * longitude 13.41, latitude 52.52.
     */
    private static final String BERLIN = "13.41 52.52";
    private static final String SYDNEY = "151.21 -33.87";

    /**
     * One test stops this server and assigns a fresh one, so tearDown stops whichever server is
     * current when the test ends.
     */
    private WeatherStubServer stub;
    private SharedPreferences prefs;
    /**
     * Set by open; text and assertShows read their views from it, so open must run before either.
     */
    private FullscreenActivity dock;

    @Before
    public void setUp() throws Exception {
        // Makes AsyncTask bodies run on the calling thread, so a single looper idle delivers the
        // result the task posts back; it has to be in place before any activity is built.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // Port 0 lets the system choose a free port, and getUrl carries the chosen one.
        stub = WeatherStubServer.start(0);
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // commit writes synchronously, so the activity built afterwards already sees the server
        // URL and Berlin.
        prefs.edit().putString("weatherurl", stub.getUrl()).putString("city", "Berlin").putString("citymap", BERLIN).commit();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    private FullscreenActivity open() {
        dock = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
        // setup has created and resumed the activity; the idle then runs the fetch result posted
        // to the main looper.
        idle();
        return dock;
    }

    private static void idle() {
        // Runs the tasks already queued on the main looper, such as results handed back by the
        // inline AsyncTasks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) dock.findViewById(id)).getText().toString();
    }

    /** What the stand-in answers for a "lon lat" place, read directly. */
    private JSONObject answer(String citymap) throws Exception {
        // place[0] is longitude and place[1] latitude, so BERLIN becomes
        // latitude=52.52&longitude=13.41 in the query.
        String[] place = citymap.split(" ");
        // try-with-resources closes the stream whether or not parsing succeeds.
        try (InputStream in = new URL(stub.getUrl() + "/v1/forecast?latitude=" + place[1] + "&longitude=" + place[0]).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static long current(JSONObject answer, String field) throws Exception {
        // Rounds to the nearest whole number the way the screen is expected to, e.g. 21.5 gives 22
        // and -3.5 gives -3, since Math.round rounds halves upward.
        return Math.round(answer.getJSONObject("current").getDouble(field));
    }

    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        // Null when no toast has been shown; otherwise the message is read from the second child
        // of the toast's LinearLayout.
        return toast == null ? null : ((TextView) ((LinearLayout) toast.getView()).getChildAt(1)).getText().toString();
    }

    /** Current weather in the default units: °, m/s, hPa, no labels. */
    private void assertShows(String citymap) throws Exception {
        JSONObject answer = answer(citymap);
        // Only the first space-separated token of WeatherLay is compared, so anything after the
        // temperature is ignored.
        assertEquals(current(answer, "temperature_2m") + "°", text(R.id.WeatherLay).split(" ")[0]);
        // The server's wind speed is divided by 3.6, converting km/h to m/s, e.g. 18 km/h is
        // expected as 5.
        long wind = Math.round(answer.getJSONObject("current").getDouble("wind_speed_10m") / 3.6);
        // Default format: two spaces between wind and pressure, and no unit labels on either.
        assertEquals("Wind " + wind + "  " + current(answer, "surface_pressure"), text(R.id.Wind));
        // The compass view's rotation, rounded, must equal the wind direction in degrees.
        assertEquals(current(answer, "wind_direction_10m"), Math.round(dock.findViewById(R.id.Kompas).getRotation()));
    }

    @Test
    public void openShowsTheWeatherAndThreeDaysOfTheCity() throws Exception {
        open();
        assertShows(BERLIN);
        // Index 2 of each daily array is the third day.
        JSONObject daily = answer(BERLIN).getJSONObject("daily");
        assertEquals(View.VISIBLE, dock.findViewById(R.id.Weather3Lay).getVisibility());
        // weather6 holds the third day as "max° / min°", each rounded.
        assertEquals(Math.round(daily.getJSONArray("temperature_2m_max").getDouble(2)) + "° / "
                + Math.round(daily.getJSONArray("temperature_2m_min").getDouble(2)) + "°", text(R.id.weather6));
        // Only the length of Weather3 is checked, exactly three characters.
        assertEquals(3, text(R.id.Weather3).length());
        // After a successful load updateText is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, dock.findViewById(R.id.updateText).getVisibility());

        // Finishing and reopening with Sydney stored shows that a new activity reads the current
        // city when it starts.
        dock.finish();
        prefs.edit().putString("city", "Sydney").putString("citymap", SYDNEY).commit();
        open();
        assertShows(SYDNEY);
    }

    @Test
    public void refreshFetchesAndTheDayActionHidesAndShowsTheDays() throws Exception {
        open();
        dock.ready = false; // a city stored unseen: only the refresh brings its weather
        prefs.edit().putString("citymap", SYDNEY).commit();
        dock.ready = true;
        // Menu item 0 acts as the refresh: it fetches the "citymap" stored just before, although
        // no city change was announced.
        new MenuClickListener(dock, 0).onClick(null);
        idle();
        assertShows(SYDNEY);

        // Action 0 toggles Weather1Lay between GONE and VISIBLE, so two clicks return it to where
        // it began.
        new ActionClickListener(dock, 0).onClick(null);
        idle();
        assertEquals(View.GONE, dock.findViewById(R.id.Weather1Lay).getVisibility());
        new ActionClickListener(dock, 0).onClick(null);
        idle();
        assertEquals(View.VISIBLE, dock.findViewById(R.id.Weather1Lay).getVisibility());
        // No toast was shown, so neither the refresh nor the toggles reported an error.
        assertNull(toastText());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths
    public void unitSettingsReshowTheWeatherAndANewCityFetches() throws Exception {
        open();
        JSONObject answer = answer(BERLIN);
        // This change is idled while the server still runs, so any work it starts can still reach
        // the server.
        prefs.edit().putBoolean("gradus", true).commit();
        idle();
        stub.stop(); // the other units need no fetch
        prefs.edit().putBoolean("metrics", true).commit();
        prefs.edit().putBoolean("plusweather", true).commit();
        prefs.edit().putBoolean("kmeters", true).commit();
        prefs.edit().putBoolean("press", true).commit();
        idle();
        // Celsius to Fahrenheit as C * 9 / 5 + 32, e.g. 20.0 gives 68.
        long fahrenheit = Math.round(answer.getJSONObject("current").getDouble("temperature_2m") * 9 / 5 + 32);
        // With these flags a positive temperature gains a leading "+", e.g. "+68°F"; zero and
        // below have none.
        assertEquals((fahrenheit > 0 ? "+" : "") + fahrenheit + "°F", text(R.id.WeatherLay).split(" ")[0]);
        // hPa to mmHg by the factor 0.750062, e.g. 1013 hPa gives 760.
        long mmhg = Math.round(answer.getJSONObject("current").getDouble("surface_pressure") * 0.750062);
        // With these flags the wind is the server's raw km/h value, and both values carry unit
        // labels.
        assertEquals("Wind " + current(answer, "wind_speed_10m") + " km/h  " + mmhg + " mmHg", text(R.id.Wind));
        TextView wind = dock.findViewById(R.id.Wind);
        // Uses the real drawn text width to check that the longer labelled line still ends left of
        // the compass.
        assertTrue(wind.getLeft() + wind.getPaint().measureText(text(R.id.Wind)) < dock.findViewById(R.id.Kompas).getLeft());
        assertNull(toastText());

        // A new server on a new port; its URL is stored in the same commit that resets every unit
        // flag.
        stub = WeatherStubServer.start(0);
        prefs.edit().putString("weatherurl", stub.getUrl()).putBoolean("metrics", false).putBoolean("plusweather", false)
                .putBoolean("gradus", false).putBoolean("kmeters", false).putBoolean("press", false).commit();
        // Storing a new "citymap" alone, without a menu click, makes the open activity fetch that
        // place.
        prefs.edit().putString("citymap", SYDNEY).commit();
        idle();
        assertShows(SYDNEY);
    }

    @Test
    public void alwaysGpsRefreshTakesOneFixAskingForPermissionFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With "alwaysgps" on, the refresh below takes a location and stores it as "citymap"
        // before the weather is shown.
        prefs.edit().putBoolean("alwaysgps", true).commit();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        open();
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        new MenuClickListener(dock, 0).onClick(null);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-33.87);
        fix.setLongitude(151.21);
        // The fix at latitude -33.87, longitude 151.21 is expected back as "151.21 -33.87", equal
        // to SYDNEY.
        shadowOf(locations).simulateLocation(fix);
        idle();
        assertEquals(SYDNEY, prefs.getString("citymap", ""));
        assertShows(SYDNEY);

        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        new MenuClickListener(dock, 0).onClick(null);
        // With the permission denied, the refresh requests it instead of locating.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(dock).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The grant is replayed with the recorded request code, after which the refresh takes the
        // next fix.
        dock.onRequestPermissionsResult(shadowOf(dock).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        fix.setLatitude(52.52);
        fix.setLongitude(13.41);
        shadowOf(locations).simulateLocation(fix);
        idle();
        assertEquals(BERLIN, prefs.getString("citymap", ""));
        assertShows(BERLIN);
        // A fresh Location has latitude and longitude 0; this later fix must be ignored, so
        // "citymap" stays BERLIN.
        shadowOf(locations).simulateLocation(new Location(LocationManager.GPS_PROVIDER)); // one fix only
        idle();
        assertEquals(BERLIN, prefs.getString("citymap", ""));
    }

    @Test
    public void aServerDownOrGarbageShowsAMessageAndKeepsTheWeather() throws Exception {
        open();
        // The shown line before any failure, which each failed refresh must leave unchanged.
        String weather = text(R.id.WeatherLay);
        stub.stop();
        new MenuClickListener(dock, 0).onClick(null);
        idle();
        // An unreachable server yields the weather_failed toast and keeps the old weather.
        assertEquals(dock.getString(R.string.weather_failed), toastText());
        assertEquals(weather, text(R.id.WeatherLay));

        HttpServer garbage = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers every path with JSON whose outer object is never closed and whose temperature is
        // text, so parsing fails.
        garbage.createContext("/", exchange -> {
            byte[] body = "{\"current\":{\"temperature_2m\":\"warm\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        garbage.start();
        prefs.edit().putString("weatherurl", "http://127.0.0.1:" + garbage.getAddress().getPort()).commit();
        // Clears the earlier toast so the check below sees only this refresh's message.
        ShadowToast.reset();
        new MenuClickListener(dock, 0).onClick(null);
        idle();
        // Stopping after the idle is enough, because the inline fetch has already finished.
        garbage.stop(0);
        assertEquals(dock.getString(R.string.weather_failed), toastText());
        assertEquals(weather, text(R.id.WeatherLay));

        // With no "citymap" stored, the refresh shows weather_no_city instead.
        prefs.edit().remove("citymap").commit();
        new MenuClickListener(dock, 0).onClick(null);
        idle();
        assertEquals(dock.getString(R.string.weather_no_city), toastText());
    }
}
