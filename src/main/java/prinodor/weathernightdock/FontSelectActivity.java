/*
 * Shows a radio list of clock faces and keeps the "clock_font" value in default shared preferences
 * in step with it. On start, the saved value (a font file name or "AnalogClock") is mapped to one
 * of seven fixed button ids, and that button is checked. After that, each change of selection
 * writes the matching value back. The two switch statements must list the same id-to-value pairs,
 * because the ids set here are the only link between the buttons and the stored strings.
 */
package prinodor.weathernightdock;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class FontSelectActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each window flag is added in its own try, so a failure on one flag leaves the others and
        // the layout call unaffected.
        try {this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);} catch (Throwable ignore) {}
        try {this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);} catch (Throwable ignore) {}
        try {this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);} catch (Throwable ignore) {}
        setContentView(R.layout.select_font);

        // radio buttons get fixed ids so the saved font can be mapped to them
        ((RadioButton)findViewById(R.id.radioButton1)).setId(1001);
        ((RadioButton)findViewById(R.id.radioButton2)).setId(1002);
        ((RadioButton)findViewById(R.id.radioButton3)).setId(1003);
        ((RadioButton)findViewById(R.id.radioButton4)).setId(1004);
        ((RadioButton)findViewById(R.id.radioButton5)).setId(1005);
        ((RadioButton)findViewById(R.id.radioButton6)).setId(1006);
        ((RadioButton)findViewById(R.id.radioButton7)).setId(1007);

        // The change listener below captures this same instance and writes through it.
        SharedPreferences prefs= PreferenceManager .getDefaultSharedPreferences(getApplicationContext());

        // "PTSansB.ttf" is the default, so with no saved value button 1001 is checked. A stored
        // value that matches no case checks no button.
        switch (prefs.getString("clock_font","PTSansB.ttf")){
            case "PTSansB.ttf":    ((RadioGroup)findViewById(R.id.fontradios)).check(1001);                 break;
            case "PollerOne.ttf":   ((RadioGroup)findViewById(R.id.fontradios)).check(1002);                 break;
            case "BowlbyOne.ttf": ((RadioGroup)findViewById(R.id.fontradios)).check(1003);                 break;
            case "Exo2-Black.ttf":   ((RadioGroup)findViewById(R.id.fontradios)).check(1004);                 break;
            case "RussoOne.ttf": ((RadioGroup)findViewById(R.id.fontradios)).check(1005);                 break;
            case "PrinoDor_NightDock_Bold.ttf": ((RadioGroup)findViewById(R.id.fontradios)).check(1006);                 break;
            case "AnalogClock": ((RadioGroup)findViewById(R.id.fontradios)).check(1007);                 break;
            default:                                                           break;
        }

        ((RadioGroup)findViewById(R.id.fontradios)).setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    // The listener is attached only after the initial check above, so restoring
                    // the saved font does not fire it and does not write the value back.
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        SharedPreferences.Editor editorprefs=null;
                        switch(checkedId){
                            // Ids other than 1001 to 1007, including -1 when the group is cleared,
                            // return here, so editorprefs is set whenever commit is reached.
                            default:return;
                            case 1001:  editorprefs = prefs.edit().putString("clock_font", "PTSansB.ttf");      break;
                            case 1002:  editorprefs =  prefs.edit().putString("clock_font", "PollerOne.ttf");     break;
                            case 1003: editorprefs = prefs.edit().putString("clock_font", "BowlbyOne.ttf");      break;
                            case 1004:    editorprefs = prefs.edit().putString("clock_font", "Exo2-Black.ttf");     break;
                            case 1005: editorprefs = prefs.edit().putString("clock_font", "RussoOne.ttf");      break;
                            case 1006: editorprefs = prefs.edit().putString("clock_font", "PrinoDor_NightDock_Bold.ttf");     break;
                            case 1007: editorprefs = prefs.edit().putString("clock_font", "AnalogClock");   break;
                        }
                        // commit writes synchronously, so the new value is stored before this
                        // callback returns.
                        editorprefs.commit();
                    }
                }
        );
    }

    /**
     * Neither lifecycle override adds any work beyond the superclass call.
     */
    @Override
    public void onPause() {
        super.onPause();  // Always call the superclass method first
    }

    @Override
    public void onResume() {
        super.onResume();  // Always call the superclass method first
    }

}
