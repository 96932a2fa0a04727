/*
 * Lets the user pick the location used by the rest of the app, either by typing a place name or
 * from a GPS fix. The choice is saved as a "city" label and a "citymap" string of longitude, a
 * space, then latitude in default shared preferences, and the activity then closes. A typed search
 * fills the shared results table from the platform Geocoder and falls back to an HTTPS JSON
 * geocoding request run in GeoLookupTask. buildResultList turns that table into list rows, and the
 * item click handler reads the same table. The GPS path registers locationListener, then chains
 * countdown timers that snapshot the last known fix, stop updates, and finally reverse-geocode and
 * show the result.
 */
package prinodor.weathernightdock;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONObject;

public class Geo_Activity extends Activity{

    final static String GOOGLE_GEOCODE_URI = "https://maps.google.com/maps/api/geocode/json";
    /**
     * Search results table shared by onClick1, GeoLookupTask and the list click handler. Column 0
     * is the display name, 1 the longitude, 2 the latitude and 3 the "longitude latitude" text. In
     * column 1, "-1" marks an empty row, and "0" in row 0 marks the not-found placeholder.
     */
    final String[][] results = new String[10][4];
    /**
     * Latest fix, written by the listener and by the timers in startLocationSearch and read by the
     * final timer. onClick3 resets it to null before each GPS search.
     */
    Location lastLocation = null;
    LocationManager locationManager;
    boolean gpsEnabled = false;
    boolean networkEnabled = false;
    /**
     * "999" means no coordinates yet. makeSingleResult returns an empty list when given this
     * latitude.
     */
    String latitude = "999";
    String longitude = "999";
    /**
     * Both provider enable and provider disable callbacks fall back to that provider's last known
     * location; status changes are ignored.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            lastLocation = location;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        @SuppressLint("MissingPermission")
        public void onProviderEnabled(String provider) {
            lastLocation= locationManager.getLastKnownLocation(provider);
        }

        @Override
        @SuppressLint("MissingPermission")
        public void onProviderDisabled(String provider) {lastLocation = locationManager.getLastKnownLocation(provider);}
    };

    /**
     * Reads the whole stream line by line, ending each line with '\n', and closes the stream
     * whether or not reading failed. A read error is logged and returns the text read so far.
     */
    private String readStream(InputStream stream) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        StringBuilder content = new StringBuilder();
        String temp;
        try {
            while ((temp = reader.readLine()) != null) {
                content.append(temp).append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return content.toString();
    }

    /**
     * Builds a one-row list for simple_list_item_2, with city on the first line and "(longitude
     * latitude)" on the second. Callers also use it for status text: with latitude set to the
     * searching label and the other arguments empty, the row shows an empty first line and "( "
     * plus that label plus ")" below it.
     */
    private List<Map<String, ?>> makeSingleResult(String latitude, String longitude, String city){
        List<Map<String, ?>> adapterlist  = new ArrayList<Map<String, ?>>();

        if (!latitude.equals("999")){
            Map<String, Object> item;
            item = new HashMap<String, Object>();
            item.put("city",city);
            item.put("coordinates", "("+longitude+" "+latitude+")");
            adapterlist.add(item);
        }
        return adapterlist;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestLocationPermissions() {
        requestPermissions(new String[]{
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION
        }, 101);
    }

    /**
     * Sends a GET to connectStr with cnt=9, the encoded address, the language code and a key. It
     * returns the body stream for a 2xx status and the error stream otherwise; readStream later
     * closes it. URLEncoder writes a space as '+', so "New York" becomes "New+York" and then
     * "New%20York". A typed '+' is already encoded as "%2B", so the replacement does not touch it.
     */
    public InputStream openGeocodeStream(String connectStr, String lang, String address) throws IOException {
        InputStream inputStream=null;
        // The address is URL-encoded; newlines and spaces go as %20.
        String use = "cnt=9" +
                "&address=" +  URLEncoder.encode(address.replace("\n", " "), "UTF-8").replace("+", "%20") +
                "&language=" + lang +
                "&key=YOUR_API_KEY";
        URL url = new URL(connectStr +"?"+ use);
        HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
        urlConnection.setRequestProperty("Connection", "Keep-Alive");
        urlConnection.setRequestProperty("Cache-Control", "max-age=0");
        urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/45.0.2454.101 Safari/537.36");

        // A read timeout of 10 s or a connect timeout of 15 s throws; fetchGeocodeJson logs the
        // error and returns null.
        urlConnection.setReadTimeout(10000 /* milliseconds */);
        urlConnection.setConnectTimeout(15000 /* milliseconds */);
        urlConnection.setDoInput(true);
        urlConnection.setRequestMethod("GET");
        urlConnection.setRequestProperty("Accept", "application/json");
        urlConnection.setRequestProperty("X-Environment", "android");

        // The verifier only delegates to the default verifier, and the socket factory is the
        // default factory, so hostname and certificate handling are those of a plain
        // HttpsURLConnection.
        urlConnection.setHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        });
        urlConnection.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());

        // Integer division by 100 picks the status class. For example, 200 or 204 give 2 and read
        // the body, while 404 gives 4 and reads the error stream instead.
        urlConnection.connect();if ((((int) (urlConnection.getResponseCode() / 100)) == 2)) /* 2xx. */ inputStream = urlConnection.getInputStream(); else {inputStream = urlConnection.getErrorStream(); }
        // Any status above 200 is logged with the full request URL, and the chosen stream is still
        // returned.
        if (((int) (urlConnection.getResponseCode()) > 200)) Log.e("WNDGeoHTTPSConnError", url + " : " + urlConnection.getResponseCode());

        return inputStream;
    }


    /**
     * Turns the results table into list rows. It stops at the first row with an empty name or at
     * row 9, and skips rows whose longitude column is "-1". After onClick1 resets the table, row 0
     * holds "0" in that column, so it is listed as the not-found text over its summary in
     * parentheses.
     */
    public List<Map<String, ?>> buildResultList(String[][]results){
        List<Map<String, ?>> adapterlist  = new ArrayList<Map<String, ?>>();

        for(int i=0;((results[i][0].length()>0)&&(i<9));i++) if (!results[i][1].equals("-1")){
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("city",results[i][0]);
            item.put("coordinates", "("+results[i][3]+")");
            adapterlist.add(item);
        }
        return adapterlist;
    }

    /**
     * Takes lng, lat and formatted_address from the first element of "results" and returns them as
     * lon, lat and point. A missing key, an empty results array, or a null argument from
     * fetchGeocodeJson each throw inside the try, so the method logs and returns null.
     */
    public Properties  parseGeocodeResponse(JSONObject geocode) {
        String longitude =null;
        String latitude =null;
        String point =null;
        try {
            longitude = ((JSONArray)geocode.get("results")).getJSONObject(0)
                    .getJSONObject("geometry").getJSONObject("location")
                    .getString("lng");
            latitude = ((JSONArray)geocode.get("results")).getJSONObject(0)
                    .getJSONObject("geometry").getJSONObject("location")
                    .getString("lat");
            point = ((JSONArray)geocode.get("results")).getJSONObject(0)
                    .getString("formatted_address");
        } catch (Throwable e) {
            Log.i("WND", "Error getGeoPoint\n" + e.getMessage());return null;
        }
        Properties result=new Properties();
        result.setProperty("lon",longitude);result.setProperty("lat",latitude);result.setProperty("point",point);
        return result;
    }

    /**
     * Opens the geocoding request with the device language and parses the whole body as one JSON
     * object. A failure in either step is logged and returns null instead of throwing.
     */
    public JSONObject fetchGeocodeJson(String searchText){
        String lang = Locale.getDefault().getLanguage();
        JSONObject geocode = new JSONObject();
        InputStream inputStream=null;
        try { inputStream = openGeocodeStream(GOOGLE_GEOCODE_URI, lang, searchText); }
        catch (Throwable e) { Log.i("WND", "Error getInputSream\n" + e.getMessage()); return null; }
        try { geocode = new JSONObject(readStream(inputStream)); }
        catch (Throwable e) { Log.i("WND", "Error getLocationInfo\n" + e.getMessage()); return null; }
        return geocode;
    }

    /**
     * Also stores the location service in locationManager, which startLocationSearch and the
     * listener callbacks use afterwards. Any failure counts as GPS disabled.
     */
    public void checkGpsEnabled() {
        try {
            locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            Log.i("WNDGPSCheck", ""+gpsEnabled);
        } catch (Throwable e) {
            Log.e("WNDGPSCheck", "Error get provider enabled");
            gpsEnabled=false;
        }
    }

    /**
     * Same pattern as checkGpsEnabled for the network provider, and it also sets locationManager.
     */
    public void checkNetworkEnabled() {
        try {
            locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            Log.i("WNDNetCheck", ""+networkEnabled);
        } catch (Throwable e) {
            Log.e("WNDNetCheck", "Error get provider enabled");
            networkEnabled=false;
        }
    }

    /**
     * Shows a searching row, then starts GPS updates and timers measured from the call. At 5 s the
     * provider's last known fix replaces lastLocation, at 7 s onClick3 removes the updates, and at
     * 10 s the result is shown. When GPS is off, the settings screen opens and the 10 s timer
     * still runs. With lastLocation reset by onClick3, that timer then shows the enable-GPS row.
     */
    public void startLocationSearch(){
        ListAdapter adapter = new SimpleAdapter(this,
                makeSingleResult(getString(R.string.searching), "", ""),
                android.R.layout.simple_list_item_2,
                new String[] {"city", "coordinates"},
                new int[] {android.R.id.text1, android.R.id.text2});
        ListView listView = (ListView)findViewById(R.id.listView);
        listView.setAdapter(adapter);

        checkNetworkEnabled();
        // the network provider branch is switched off; only GPS is used
        networkEnabled = false;
        if (networkEnabled){

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {requestLocationPermissions();return;}
            }
            try {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 10, locationListener);
            new CountDownTimer(5000, 1000) {
            public void onTick(long millisUntilFinished) {}
            @SuppressLint("MissingPermission")
            public void onFinish() {
                lastLocation= locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            }.start();
            } catch (Throwable e) {}
        }
        else {
            checkGpsEnabled();
            if (gpsEnabled){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The permission request is made only when both fine and coarse location are
                    // denied. The method then returns before any timer starts, so the search has
                    // to be started again after the user answers.
                    if (checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {requestLocationPermissions();return;}
                }
                try {
                // Updates arrive at most every 1000 ms and only after 10 m of movement; the
                // listener stores each fix in lastLocation.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 10, locationListener);
                new CountDownTimer(5000, 1000) {
                public void onTick(long millisUntilFinished) {
                    }
                @SuppressLint("MissingPermission")
                public void onFinish() {
                    // The provider's cached fix overwrites lastLocation. This keeps a result when
                    // no new update arrived, or sets null when the provider has no cached fix.
                    lastLocation= locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
                }.start();
                } catch (Throwable e) {}
            } else {
                // Without GPS the user is sent to the location settings, and the 10 s timer below
                // still runs.
                try {
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));} catch (Throwable e) {}
                Toast.makeText(this, R.string.enableGPS, Toast.LENGTH_LONG).show();
            }


            new CountDownTimer(10000, 1000) {
                public void onTick(long millisUntilFinished) {}
                public void onFinish() {
                    if (lastLocation!=null){
                        final SharedPreferences prefs= PreferenceManager .getDefaultSharedPreferences(getApplicationContext());
                        // The coordinates are stored as plain decimal text in the longitude and
                        // latitude fields, which the click handler below saves as "longitude
                        // latitude".
                        longitude=""+lastLocation.getLongitude();
                        latitude=""+lastLocation.getLatitude();
                        Log.i("WNDGPS", "Found Location ("+longitude+","+latitude+")");

                        Geocoder geocoder = new Geocoder(Geo_Activity.this, Locale.getDefault());
                        List<Address> addresses = null;
                        // Reverse geocoding asks for one address. A failure leaves addresses null
                        // and falls through to the coordinate label.
                        try {addresses = geocoder.getFromLocation(lastLocation.getLatitude(), lastLocation.getLongitude(), 1);}catch (Throwable e){Log.e("WND", e.getLocalizedMessage());}
                        String city = getString(R.string.gpscoordtext);
                        if (addresses!=null&&addresses.size()!=0){
                            // Locality and admin area are joined when both exist and differ, for
                            // example "Lyon, Auvergne-Rhône-Alpes". When they are equal or either
                            // is missing, the first address line is used.
                            if (addresses.get(0).getLocality()!=null&&addresses.get(0).getAdminArea()!=null&&!(addresses.get(0).getLocality().equals(addresses.get(0).getAdminArea()))) city = addresses.get(0).getLocality() + ", " + addresses.get(0).getAdminArea(); else city = addresses.get(0).getAddressLine(0);
                        } else {
                            // With no address, the label plus coordinates is saved as the city
                            // right away, before the user taps anything. For example, the
                            // gpscoordtext label is followed by "(4.83 45.76)". citymap is not
                            // written here.
                            prefs.edit().putString("city",city+"(" + longitude + " " + latitude+")").commit();
                            Log.e("WNDS", "0 addresses");
                        }
                        Log.i("WNDGPS", "City: "+city);
                        ListAdapter adapter = new SimpleAdapter(Geo_Activity.this,
                                makeSingleResult(latitude, longitude, city),
                                android.R.layout.simple_list_item_2,
                                new String[]{"city", "coordinates"},
                                new int[]{android.R.id.text1, android.R.id.text2});
                        ListView listView = (ListView) findViewById(R.id.listView);
                        listView.setAdapter(adapter);
                        // The label is copied to a final local so the click handler can use it; a
                        // tap saves it together with citymap and closes the activity.
                        final String selectedCity = city;
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
                                    SharedPreferences.Editor editorprefs = prefs.edit();
                                    editorprefs.putString("city", selectedCity);
                                    editorprefs.putString("citymap", longitude + " " + latitude);
                                    editorprefs.commit();
                                    finish();
                            }
                        });
                    } else {
                        // The not-found text becomes the first line. The enable-GPS text is passed
                        // as latitude, so the second line reads "( " plus that text plus ")".
                        ListAdapter adapter = new SimpleAdapter(Geo_Activity.this,
                                makeSingleResult(getString(R.string.enableGPS), "", getString(R.string.citynotfound)),
                                android.R.layout.simple_list_item_2,
                                new String[]{"city", "coordinates"},
                                new int[]{android.R.id.text1, android.R.id.text2});
                        ListView listView = (ListView) findViewById(R.id.listView);
                        listView.setAdapter(adapter);
                        Log.i("WNDGPS","null Location");
                    }
                }
            }.start();
        }
    }

    /**
     * Background fallback for typed searches. It geocodes the last of its arguments over HTTPS,
     * then on the UI thread puts a non-null result into row 0 of the results table and rebuilds
     * the list. A null result leaves the list unchanged.
     */
    public class GeoLookupTask extends AsyncTask<String, Void, Properties> {

        @Override
        protected Properties doInBackground(String... params) {
            String use = "";
            for (String param : params) {
                use = param;
            }
            return parseGeocodeResponse(fetchGeocodeJson(use));
        }

        @Override
        protected void onPostExecute(Properties result) {
            if (result!=null) {
                results[0][0] = result.getProperty("point");
                results[0][1] = result.getProperty("lon");
                results[0][2] = result.getProperty("lat");
                results[0][3] = result.getProperty("lon") + " " + result.getProperty("lat");

                // Only the adapter is replaced. The click listener set by onClick1 stays on the
                // same ListView and reads the table at tap time, so row 0 becomes selectable once
                // it is filled.
                ListAdapter adapter = new SimpleAdapter(Geo_Activity.this,
                        buildResultList(results),
                        android.R.layout.simple_list_item_2,
                        new String[]{"city", "coordinates"},
                        new int[]{android.R.id.text1, android.R.id.text2});
                ListView listView = (ListView) findViewById(R.id.listView);
                listView.setAdapter(adapter);
            }
        }
    }


    /**
     * Searches for the typed text. It resets the table, fills up to nine rows from the platform
     * Geocoder when one is present, and starts GeoLookupTask when there is no Geocoder or it
     * filled nothing. The list is shown at once from the table, and an asynchronous lookup updates
     * it later.
     */
    public void onClick1(View view) {
        // Reset: row 0 becomes the not-found placeholder with "0" as its longitude, and rows 1 to
        // 9 become empty with "-1". buildResultList therefore shows only the placeholder until a
        // lookup overwrites row 0.
        results[0][0] = getString(R.string.citynotfound);
        results[0][1] = "0";results[0][2] = "-1";
        results[0][3] = getString(R.string.citynotfoundsummary);
        for(int i=1;i<10;i++) results[i][0] = "";
        results[1][1] = "-1";
        results[2][1] = "-1";
        results[3][1] = "-1";
        results[4][1] = "-1";
        results[5][1] = "-1";
        results[6][1] = "-1";
        results[7][1] = "-1";
        results[8][1] = "-1";
        results[9][1] = "-1";
        PreferenceManager .getDefaultSharedPreferences(getApplicationContext());
        Geocoder geocoder = new Geocoder(Geo_Activity.this, Locale.getDefault());
        boolean pref = false;
        if (Geocoder.isPresent()) {
            try{
                // Asks for at most 9 matches, so row index i stays within the 10-row table.
                List<Address> addresses = geocoder.getFromLocationName(((EditText)findViewById(R.id.editText)).getText().toString(),9);

                for(int i=0;i<addresses.size();i++){
                    Address addr=addresses.get(i);
                    if (addr!=null) {
                        // Same label rule as the GPS path, except that empty strings also count as
                        // missing.
                        if (addr.getAdminArea() != null && addr.getLocality() != null && !addr.getAdminArea().equals("") && !addr.getLocality().equals("") && !addr.getAdminArea().equals(addr.getLocality())) results[i][0] = addr.getLocality() + ", " + addr.getAdminArea(); else results[i][0] = addr.getAddressLine(0);
                            // The fields are overwritten by every match and end up holding the
                            // last one; each row keeps its own match's coordinates.
                            latitude = "" + addr.getLatitude();
                            longitude = "" + addr.getLongitude();
                            results[i][1] = longitude;
                            results[i][2] = latitude;
                            results[i][3] = longitude + " " + latitude;
                    }
                }
            } catch(Throwable e) {
                Log.e("WND GeoCode", e.toString());
            }
            // pref records that the platform Geocoder was tried. Without it, the fallback below
            // would start a second GeoLookupTask when no Geocoder exists.
            pref = true;
        }
        else
        {
            // no geocoder available
            new GeoLookupTask().execute(((EditText)findViewById(R.id.editText)).getText().toString());
            pref = false;
        }
        // fall back to the web lookup when the platform geocoder found nothing
        if (pref && results[0][1].equals("0")) new GeoLookupTask().execute(((EditText)findViewById(R.id.editText)).getText().toString());

        ListAdapter adapter = new SimpleAdapter(Geo_Activity.this,
                buildResultList(results),
                android.R.layout.simple_list_item_2,
                new String[]{"city", "coordinates"},
                new int[]{android.R.id.text1, android.R.id.text2});
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
                // The list position is used directly as the table row. A tap is saved only for a
                // filled row, and only when row 0 no longer carries the "0" placeholder.
                if (!results[position][1].equals("-1")&&(results[position][1]!=null)&&(!results[0][1].equals("0"))) {
                    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    final SharedPreferences.Editor editorprefs = prefs.edit();
                    editorprefs.putString("citymap", results[position][1] + " " + results[position][2]);
                    editorprefs.putString("city", results[position][0]);
                    editorprefs.commit();
                    finish();
                }
            }
        });
    }

    /**
     * Closes without saving anything.
     */
    public void onClick2(View view) {
        finish();
    }

    /**
     * Starts a GPS search. It clears the previous fix, asks for each missing location permission
     * separately, runs startLocationSearch, and stops the listener's updates after 7 s.
     */
    public void onClick3(View view) {

        lastLocation = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)  requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 114);
            if (checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)  requestPermissions(new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, 115);
        }
        findViewById(R.id.button2).requestFocus();
        startLocationSearch();
        new CountDownTimer(7000, 1000) {
            public void onTick(long millisUntilFinished) {}
            public void onFinish() {
                try{locationManager.removeUpdates(locationListener);}catch (Throwable e){}
            }
        }.start();
        Log.i("WNDGPS", "Start Search Location");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);} catch (Throwable ignore) {}
        // setFlags with identical mask and value turns both flags on, as addFlags would.
        try {this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                                      |WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                      ,
                                       WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                                      |WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }catch (Throwable ignore) {}
        setContentView(R.layout.activity_geo);

        final SharedPreferences prefs= PreferenceManager .getDefaultSharedPreferences(getApplicationContext());
        // "999 999" is the no-saved-city marker; a saved city is shown after the selectedcity
        // prefix.
        String city_temp = prefs.getString("city","999 999");
        if (!city_temp.equals("999 999")){
            city_temp=getString(R.string.selectedcity)+city_temp;
            ((TextView)findViewById(R.id.textView17)).setText(city_temp);
        }

        // sw1 gets half of the real screen height minus 10 px. For example, 1920 px gives 1910 and
        // a height of 955; if the lookup fails, the 600 default gives 300.
        Point size = new Point(600, 600);
        Display display =  getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Up to API 16 the raw height comes from Display.getRawHeight through reflection; later
        // versions read the full height from getRealMetrics.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                Display.class.getMethod("getRawWidth");
                size.y = (Integer) mGetRawH.invoke(display);
                size.y = size.y - 10;
            } catch (Throwable ignored) {}
        }else{
            display.getRealMetrics(metrics);size.y = metrics.heightPixels; size.y = size.y-10;}
        GridLayout.LayoutParams params = (GridLayout.LayoutParams) (findViewById(R.id.sw1)).getLayoutParams();
        params.height=size.y/2;
        (findViewById(R.id.sw1)).setLayoutParams(params);

    }
}
