/*
 * A checkbox preference whose title wraps onto several lines instead of being cut to one. The
 * constructors pass through to the platform ones, so it can be built in code or inflated from
 * preference XML with attributes and a style. onBindView lets the base class fill the row, then
 * lifts the single-line limit on the title.
 */
package prinodor.weathernightdock;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

// ************************************************************************************************
// Class    : TwoLineCheckBoxPreference
// Action   : Allows multiple line labels for check box preference lines
// ************************************************************************************************

public class TwoLineCheckBoxPreference extends CheckBoxPreference
{
    public TwoLineCheckBoxPreference(Context context)
    {
        super (context);
    }

    public TwoLineCheckBoxPreference(Context context, AttributeSet attrs)
    {
        super (context, attrs);
    }

    public TwoLineCheckBoxPreference(Context context, AttributeSet attrs, int defStyle)
    {
        super (context, attrs, defStyle);
    }

    /**
     * Runs each time the row view is bound, after super has set the title text; android.R.id.title
     * is the title id in the standard preference row, and the null check skips a layout without
     * it.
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
