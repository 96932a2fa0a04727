// Stand-in for androidx.appcompat's AppCompatActivity (an AAR that Maven can't put on the class
// path): a plain Activity, which is all RateActivity uses of it.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
