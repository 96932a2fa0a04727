/*
 * Lets the user pick which installed app counts as the call app or the SMS app, saving the chosen
 * package under the preference key passed in the "key" extra, or "callapp" when started without
 * extras. onCreate sets lock-screen and orientation behaviour, fills the title and icon, and
 * stores the system default app if nothing is saved yet. It then starts a background task that
 * lists all installed apps sorted by label. When the task finishes, the list is shown and a search
 * watcher re-filters it on each keystroke. Stopping the activity finishes it, and after the call
 * screen the SMS screen opens, so the two choices run in sequence.
 */
package prinodor.weathernightdock;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.provider.Telephony;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Activity to show installed applications and allow user to choose one
 *
 */

public class SMSCallActivity extends Activity {

    /**
     * Default shared preferences, loaded at the start of onCreate before any method that reads
     * them.
     */
    SharedPreferences prefs;

    private ListView listView;
    private CallAppAdapter callAdapter;
    private SmsAppAdapter smsAdapter;
    private EditText searchField;

    /**
     * Orders AppEntry objects by name with String.compareTo, which is case-sensitive: "Zoom" sorts
     * before "alarm" because 'Z' (90) is below 'a' (97). The same comparator is used for the first
     * load and for every search.
     */
    private Comparator sortComparator;

    /**
     * Preference key this screen edits, "callapp" or "smsapp"; it also picks the title, icon,
     * loading task and what onStop does.
     */
    String appType;

    /**
     * Checks if given application is selected one
     * @param packageName application package
     * @return if it is selected or not
     */

    private Boolean isSelectedApp(String packageName) {
        // Reads the package saved under appType, with "0" when the key is unset, so an unset key
        // matches no real package name.
        String s = prefs.getString(appType, "0");
        return (s != null && s.equals(packageName));
    }

    /**
     * Filters system apps depending on text inputted in search field
     * @param search String to be searched (may contain part of the name or package name)
     * @return array of AppEntry object to be shown in the list view
     * @throws PackageManager.NameNotFoundException in case erroneos package
     */

    private ArrayList<AppEntry> filterApps(CharSequence search) throws PackageManager.NameNotFoundException {
        Drawable iconDrawable;
        AppEntry e;
        ArrayList<AppEntry> filteredApps = new ArrayList<>();

        PackageManager packageManager = getPackageManager();
        // Every installed application is scanned on each call, so every keystroke in the search
        // field repeats the full scan and icon loading.
        List<ApplicationInfo> apps = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);

        // For each package in the system...
        for (ApplicationInfo packageInfo : apps) {
            // Check if fits in the search always set as %..%
            if (((String) packageManager.getApplicationLabel(packageInfo)).toUpperCase(Locale.getDefault()).contains(search.toString().toUpperCase(Locale.getDefault()))
                    || packageInfo.packageName.toUpperCase(Locale.getDefault()).contains(search.toString().toUpperCase(Locale.getDefault()))) {
                // Matching is a case-insensitive substring test on label or package name in the
                // default locale; search "mess" matches label "Messages" because "MESSAGES"
                // contains "MESS", and an empty search matches every app. A NameNotFoundException
                // from the icon lookup leaves the method, and callers turn it into an error toast.
                iconDrawable = packageManager.getApplicationIcon(packageInfo.packageName);
                e = new AppEntry((String) packageManager.getApplicationLabel(packageInfo), packageInfo.packageName, iconDrawable, isSelectedApp(packageInfo.packageName));
                if (packageManager.getApplicationLabel(packageInfo) != null) {
                    filteredApps.add(e);
                }
            }
        }
        // Returned in installation-list order; callers sort it.
        return filteredApps;
    }

    /** The "screenorientation" setting; the dock applies it too. */
    static void applyOrientation(Activity activity, SharedPreferences prefs) {
        // Stored values "1" to "5" map to user, portrait, landscape, reverse portrait and reverse
        // landscape; "1" is the default when unset, and any other value leaves the requested
        // orientation unchanged.
        String s = prefs.getString("screenorientation", "1");
        if (s != null) {
            switch (s) {
                case "1":
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                    break;
                case "2":
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case "3":
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case "4":
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    break;
                case "5":
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        try {
            // Each window flag is added in its own try block so a failure on one does not skip the
            // others: show over the lock screen, dismiss the keyguard, keep the screen on.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        } catch (Throwable e) {
            // Be quiet on any error
        }

        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        } catch (Throwable e) {
            // Be quiet on any error
        }

        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Throwable e) {
            // Be quiet on any error
        }

        applyOrientation(this, prefs);

        // requestWindowFeature has to come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_callsmsapp);

        Bundle extras = getIntent().getExtras();
        // Without extras the call app is being chosen; with extras, the "key" value names the
        // preference key.
        appType = "0";
        if (extras != null) {
            appType = extras.getString("key");
        } else {
            appType = "callapp";
        }

        TextView textViewTitle = (TextView) findViewById(R.id.textViewTitle);
        TextView textViewTitle2 = (TextView) findViewById(R.id.textViewTitle2);

        if(appType.equals("smsapp")) {
            // Both title views get the same text, and the header image is switched to match the
            // app type.
            textViewTitle.setText(getString(R.string.smstitle));
            textViewTitle2.setText(getString(R.string.smstitle));
            ImageView imageViewOreo = (ImageView) findViewById(R.id.imageViewOreo);
            imageViewOreo.setImageResource(R.drawable.smsapp);
            String defaultSMSApp = null;
            // From KitKat the platform reports the default SMS package directly; on older versions
            // the "sms_default_application" secure setting is read and its launch activity is
            // resolved back to a package name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                defaultSMSApp = Telephony.Sms.getDefaultSmsPackage(getApplicationContext());
            } else {
                defaultSMSApp = Settings.Secure.getString(getApplicationContext().getContentResolver(), "sms_default_application");
                PackageManager pm = getApplicationContext().getPackageManager();
                Intent intent = pm.getLaunchIntentForPackage(defaultSMSApp);
                ResolveInfo mInfo = pm.resolveActivity(intent, 0);
                defaultSMSApp = mInfo.activityInfo.packageName;
            }
            if(defaultSMSApp!=null && !prefs.contains("smsapp")) {
                // Until an app is chosen, the system default is stored as the choice, so the list
                // marks it and NLService has a package to match. commit writes synchronously.
                SharedPreferences.Editor editor = prefs.edit().putString("smsapp", defaultSMSApp);
                editor.commit();
            }
        } else {
            textViewTitle.setText(getString(R.string.calltitle));
            textViewTitle2.setText(getString(R.string.calltitle));
            ImageView imageViewOreo = (ImageView) findViewById(R.id.imageViewOreo);
            imageViewOreo.setImageResource(R.drawable.callapp);
            String defaultCallApp = null;
            // The default call app is taken as whichever activity resolves ACTION_DIAL; the system
            // chooser, shown when several dialers have no default, is none.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            ResolveInfo resolveInfo = getPackageManager().resolveActivity(intent, 0);
            defaultCallApp = resolveInfo == null || "android".equals(resolveInfo.activityInfo.packageName) ? null : resolveInfo.activityInfo.applicationInfo.packageName;
            if(defaultCallApp!=null && !prefs.contains("callapp")) {
                SharedPreferences.Editor editor = prefs.edit().putString("callapp", defaultCallApp);
                editor.commit();
            }
        }

        listView = (ListView) findViewById(R.id.listV);
        searchField = (EditText) findViewById(R.id.inputSearch);
        searchField.clearFocus();

        TextView textViewAbout = (TextView) findViewById(R.id.textViewAbout);
        // The loading text stays until a task's onPostExecute swaps it for the about text.
        textViewAbout.setText(getString(R.string.loading));
        Linkify.addLinks(textViewAbout, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);

        sortComparator = new Comparator() {
            @Override
            public int compare(Object obj1, Object obj2)
            {
                AppEntry a = (AppEntry) obj1;
                AppEntry b = (AppEntry) obj2;
                return a.getName().compareTo(b.getName());
            }
        };

        if(appType.equals("smsapp")) {
            // The app list is built off the main thread; onPostExecute attaches the resulting
            // adapter.
            new SmsAppTask().execute();
        } else {
            new CallAppTask().execute();
        }
    }

    @Override
    protected void onStop() {
        // Finishing in onStop means that leaving this screen, for example by going home, closes it
        // for good. For "callapp" a new SMSCallActivity is started with key "smsapp", and
        // CLEAR_TOP closes activities above an existing instance in the task. For "smsapp" the
        // sequence ends here.
        super.onStop();
        this.finish();
        if(appType.equals("callapp")) {
            // After the call app choice, open the SMS app choice
            Intent intent = new Intent(this, SMSCallActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("key", "smsapp");
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Loads the full app list for the SMS choice; SmsAppTask and CallAppTask differ only in the
     * adapter type they build.
     */
    public class SmsAppTask extends AsyncTask<String, Void, SmsAppAdapter> {

        @Override
        protected SmsAppAdapter doInBackground(String... args) {
            for(String arg: args) {

            }
            try {
                // An empty search returns every installed app. Any throwable from listing or
                // adapter creation makes this return null, which onPostExecute reports with an
                // error toast.
                ArrayList<AppEntry> appList = filterApps("");
                try {
                    // A sorting failure is only logged, so the list is still shown, possibly out
                    // of order.
                    Collections.sort(appList, sortComparator);
                } catch (Throwable e) {
                    Log.e("WNDSort", e.getMessage());
                }

                smsAdapter = new SmsAppAdapter(getApplicationContext(), appList);

            } catch (Throwable e) {
                return null;
            }
            return smsAdapter;
        }

        @Override
        protected void onPostExecute(SmsAppAdapter smsAdapter) {
            // Runs on the main thread after doInBackground; a null adapter means loading failed.
            if(smsAdapter!=null) {
                listView.setAdapter(smsAdapter);
                TextView textViewAbout = (TextView) findViewById(R.id.textViewAbout);
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)textViewAbout.getLayoutParams();
                // The loading view is collapsed to zero height and its text replaced by the about
                // text, with web and email links made clickable.
                param.height = 0;
                textViewAbout.setLayoutParams(param);
                textViewAbout.setText(getString(R.string.abouttext));
                Linkify.addLinks(textViewAbout, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);

                // The watcher is attached only after the first load succeeds, so typing before
                // then changes nothing. Each change calls filterApps on the main thread, sorts the
                // result and swaps in a new adapter; any failure shows the error toast and leaves
                // the current list in place.
                searchField.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(final CharSequence s, int start, int before,
                                              int count) {
                        try {
                            ArrayList<AppEntry> appList = filterApps(s);
                            try {
                                Collections.sort(appList, sortComparator);
                            } catch (Throwable e) {
                                Log.e("WNDSort", e.getMessage());
                            }
                            SmsAppAdapter adapterSms = new SmsAppAdapter(getApplicationContext(), appList);
                            try {
                                adapterSms.sort(sortComparator);
                            } catch (Throwable e) {
                                Log.e("WNDSort", e.getMessage());
                            }
                            listView.setAdapter(adapterSms);
                        } catch (Throwable e) {
                            Toast.makeText(getApplicationContext(), R.string.ErrorText, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }
                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            } else {
                Toast.makeText(getApplicationContext(), R.string.ErrorText, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same flow as SmsAppTask, but it builds a CallAppAdapter for the call-app choice.
     */
    public class CallAppTask extends AsyncTask<String, Void, CallAppAdapter> {

        @Override
        protected CallAppAdapter doInBackground(String... args) {
            for(String arg: args) {

            }
            try {
                ArrayList<AppEntry> appList = filterApps("");
                try {
                    Collections.sort(appList, sortComparator);
                } catch (Throwable e) {
                    Log.e("WNDSort", e.getMessage());
                }
                callAdapter = new CallAppAdapter(getApplicationContext(), appList);

            } catch (Throwable e) {
                return null;
            }
            return callAdapter;
        }

        @Override
        protected void onPostExecute(CallAppAdapter callAdapter) {
            if(callAdapter!=null) {
                listView.setAdapter(callAdapter);
                TextView textViewAbout = (TextView) findViewById(R.id.textViewAbout);
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)textViewAbout.getLayoutParams();
                param.height = 0;
                textViewAbout.setLayoutParams(param);
                textViewAbout.setText(getString(R.string.abouttext));
                Linkify.addLinks(textViewAbout, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);

                // Same as the SMS watcher, but each filtered result goes into a new
                // CallAppAdapter.
                searchField.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(final CharSequence s, int start, int before,
                                              int count) {
                        try {
                            ArrayList<AppEntry> appList = filterApps(s);
                            try {
                                Collections.sort(appList, sortComparator);
                            } catch (Throwable e) {
                                Log.e("WNDSort", e.getMessage());
                            }
                            CallAppAdapter adapterCall = new CallAppAdapter(getApplicationContext(), appList);
                            try {
                                adapterCall.sort(sortComparator);
                            } catch (Throwable e) {
                                Log.e("WNDSort", e.getMessage());
                            }
                            listView.setAdapter(adapterCall);
                        } catch (Throwable e) {
                            Toast.makeText(getApplicationContext(), R.string.ErrorText, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            } else {
                // Shown when the app list could not be built; the list stays empty and no search
                // watcher is attached.
                Toast.makeText(getApplicationContext(), R.string.ErrorText, Toast.LENGTH_SHORT).show();
            }
        }
    }


}
