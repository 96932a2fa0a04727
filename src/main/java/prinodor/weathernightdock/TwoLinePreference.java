/*
 * A plain preference whose title may wrap over several lines. It mirrors the three platform
 * constructors for code and XML inflation, and only changes how the title view is bound.
 */
package prinodor.weathernightdock;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

// ************************************************************************************************
// Class    : TwoLinePreference
// Action   : Allows multiple line labels for preference lines
// ************************************************************************************************

public class TwoLinePreference extends Preference
{
    public TwoLinePreference(Context context)
    {
        super (context);
    }

    public TwoLinePreference(Context context, AttributeSet attrs)
    {
        super (context, attrs);
    }

    public TwoLinePreference(Context context, AttributeSet attrs, int defStyle)
    {
        super (context, attrs, defStyle);
    }

    /**
     * super binds the row first, and then the title found by android.R.id.title gets single-line
     * mode turned off so long labels wrap; if a row layout has no such view, nothing changes.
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
