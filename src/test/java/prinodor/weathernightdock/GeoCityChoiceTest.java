/*
 * Exercises Geo_Activity, the city picker, along two paths. A typed search is answered by the web
 * geocoder at a local GeocodeStubServer, because the platform geocoder is reported absent. The GPS
 * button gets a simulated fix that is reverse-looked-up through the AddressGeocoder shadow.
 * Helpers click buttons by their label text, read list rows as "text1 | text2" and tap rows; tests
 * then check the rows and what a tap stores in "city" and "citymap". Timing matters: a fix is
 * followed by ten seconds of looper time, and with GPS off the not-found row appears only once ten
 * seconds pass.
 */
package prinodor.weathernightdock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import geocodestub.GeocodeStubServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GeoCityChoiceTest {
    /**
     * Set only by search, so stopServer skips the null case in the GPS tests.
     */
    private GeocodeStubServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static void click(Geo_Activity geo, int label) {
        ArrayList<View> found = new ArrayList<>();
        // Finds the button by its visible text, read from the same string resource, and clicks the
        // first match.
        geo.getWindow().getDecorView().findViewsWithText(found, geo.getString(label), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rows as shown: "first line | second line". */
    private static List<String> rows(Geo_Activity geo) {
        ListView list = geo.findViewById(R.id.listView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row, so rows reflect the
            // adapter's data rather than what is on screen.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(android.R.id.text1)).getText() + " | "
                    + ((TextView) row.findViewById(android.R.id.text2)).getText());
        }
        return rows;
    }

    private static void tapRow(Geo_Activity geo, int position) {
        ListView list = geo.findViewById(R.id.listView);
        // The position also serves as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Types a place and searches; the platform has no geocoder, so the web one (the stand-in) answers. */
    private Geo_Activity search(String place) throws Exception {
        // Each search starts its own server, which stopServer stops after the test.
        server = new GeocodeStubServer("target/geocode-key.p12", "geocode");
        // With no platform geocoder the picker must use the web lookup.
        ShadowGeocoder.setIsPresent(false);
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        Geo_Activity geo = Robolectric.buildActivity(Geo_Activity.class).setup().get();
        ((EditText) geo.findViewById(R.id.editText)).setText(place);
        click(geo, R.string.geo_search);
        return geo;
    }

    @Test
    public void typedKnownCityIsListedAndTapStoresItAndCloses() throws Exception {
        Geo_Activity geo = search("New York");
        // A found place shows its coordinates as "(lon lat)", the same order later stored in
        // "citymap".
        assertEquals(Collections.singletonList("New York, NY, USA | (-74.006 40.7128)"), rows(geo));

        tapRow(geo, 0);
        assertEquals("New York, NY, USA", prefs().getString("city", null));
        assertEquals("-74.006 40.7128", prefs().getString("citymap", null));
        // Tapping a found row finishes the picker.
        assertTrue(geo.isFinishing());

        // A reopened picker shows the selectedcity text followed by the stored name.
        Geo_Activity again = Robolectric.buildActivity(Geo_Activity.class).setup().get();
        assertEquals(again.getString(R.string.selectedcity) + "New York, NY, USA",
                ((TextView) again.findViewById(R.id.textView17)).getText().toString());
    }

    @Test
    public void unknownCityKeepsNotFoundRowAndTapDoesNothing() throws Exception {
        Geo_Activity geo = search("Atlantis");
        // Not-found is itself a row, so tapping it must store nothing and keep the screen open.
        assertEquals(Collections.singletonList("City not found | (Check the name or try GPS)"), rows(geo));

        tapRow(geo, 0);
        assertFalse(geo.isFinishing());
        assertNull(prefs().getString("city", null));
        assertEquals("No city chosen yet", ((TextView) geo.findViewById(R.id.textView17)).getText().toString());

        // Cancel finishes the picker without storing anything.
        click(geo, R.string.geo_cancel);
        assertTrue(geo.isFinishing());
        assertNull(prefs().getString("citymap", null));
    }

    /** The platform geocoder answers a reverse lookup with the address the test gives. */
    @Implements(Geocoder.class)
    public static class AddressGeocoder {
        /**
         * Static and shared by every Geocoder instance; locate sets it before building the
         * activity, so each test supplies its own list.
         */
        static List<Address> addresses = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Ignores the coordinates and maxResults and returns the same list object each time.
            return addresses;
        }
    }

    private static LocationManager locationManager(boolean gpsOn) {
        // Both location permissions are granted up front, so the GPS button never has to ask.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // Whether the GPS provider is on decides between locating and opening location settings.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, gpsOn);
        return manager;
    }

    /** Taps GPS with GPS on and the platform's reverse lookup giving these addresses; a fix comes, 10 s pass. */
    private static Geo_Activity locate(List<Address> addresses) {
        LocationManager manager = locationManager(true);
        AddressGeocoder.addresses = addresses;
        Geo_Activity geo = Robolectric.buildActivity(Geo_Activity.class).setup().get();
        click(geo, R.string.geo_gps);
        // Before a fix there is one placeholder row: an empty first line and " Searching…" below.
        assertEquals(Collections.singletonList(" | ( Searching…)"), rows(geo));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.1374);
        fix.setLongitude(11.5755);
        shadowOf(manager).simulateLocation(fix);
        // Advances the main looper clock by ten seconds, running the timed tasks that fall due.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        return geo;
    }

    @Test
    @Config(shadows = AddressGeocoder.class)
    public void gpsFixWithAddressListsLocalityAndAdminAreaAndTapStoresIt() {
        Address address = new Address(Locale.US);
        address.setLocality("Munich");
        address.setAdminArea("Bavaria");
        Geo_Activity geo = locate(Collections.singletonList(address));
        // The row's first line joins locality and admin area with ", ".
        assertEquals(Collections.singletonList("Munich, Bavaria | (11.5755 48.1374)"), rows(geo));

        tapRow(geo, 0);
        assertEquals("Munich, Bavaria", prefs().getString("city", null));
        assertEquals("11.5755 48.1374", prefs().getString("citymap", null));
        assertTrue(geo.isFinishing());
    }

    @Test
    @Config(shadows = AddressGeocoder.class)
    public void gpsFixWithoutAddressSavesTheCoordinatesAsCityAtOnce() {
        Geo_Activity geo = locate(new ArrayList<>());
        assertEquals(Collections.singletonList("Your location | (11.5755 48.1374)"), rows(geo));
        // With no address the picker stores "Your location" plus the coordinates as "city" at
        // once, without a tap, leaves "citymap" unset and stays open.
        assertEquals("Your location(11.5755 48.1374)", prefs().getString("city", null));
        assertNull(prefs().getString("citymap", null));
        assertFalse(geo.isFinishing());
    }

    @Test
    public void gpsOffOpensLocationSettingsAndShowsNotFoundAfter10s() {
        locationManager(false);
        Geo_Activity geo = Robolectric.buildActivity(Geo_Activity.class).setup().get();

        click(geo, R.string.geo_gps);
        // GPS off opens the location source settings and shows a toast.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(geo).getNextStartedActivity().getAction());
        assertEquals("Please turn on location", ShadowToast.getTextOfLatestToast());
        // At nine seconds the row is still searching; one more second turns it into not-found, so
        // the wait is ten seconds.
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        assertEquals(Collections.singletonList(" | ( Searching…)"), rows(geo));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(Collections.singletonList("City not found | ( Please turn on location)"), rows(geo));
    }
}
