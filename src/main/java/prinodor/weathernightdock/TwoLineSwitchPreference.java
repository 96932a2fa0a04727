/*
 * A switch preference that lets its title run over more than one line. Its constructors forward
 * unchanged to SwitchPreference for code or XML use, and the only change comes after the base
 * class has bound the row.
 */
package prinodor.weathernightdock;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

// ************************************************************************************************
// Class    : TwoLineSwitchPreference
// Action   : Allows multiple line labels for switch preference lines
// ************************************************************************************************

public class TwoLineSwitchPreference extends SwitchPreference
{
    public TwoLineSwitchPreference(Context context)
    {
        super (context);
    }

    public TwoLineSwitchPreference(Context context, AttributeSet attrs)
    {
        super (context, attrs);
    }

    public TwoLineSwitchPreference(Context context, AttributeSet attrs, int defStyle)
    {
        super (context, attrs, defStyle);
    }

    /**
     * Called whenever the row is bound; after super fills it, the title view from
     * android.R.id.title, when present, has setSingleLine(false) applied so the label wraps rather
     * than being truncated.
     */
    @Override
    protected void onBindView (View view) 
    {
    	super.onBindView(view);

        TextView textView = (TextView) view.findViewById(android.R.id.title);

        if (textView != null) 
        {
        	textView.setSingleLine (false);
        }
    }
}
