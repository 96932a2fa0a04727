/*
 * Turns seek-bar progress into a view's alpha and stores it. Each progress change above 20 sets
 * the alpha to progress/100 and commits the value at once under a key that ColorKeyHelper builds
 * from the view with the tag "alpha", followed by the activity's keySuffix.
 */
package app.ui;

import util.ColorKeyHelper;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.SeekBar;

import prinodor.weathernightdock.FullscreenActivity;

/**
 * SeekBar listener for adjusting view alpha transparency.
 * Only applies alpha above a minimum threshold of 20.
 */
public final class AlphaSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final FullscreenActivity activity;
    public final View view;

    public AlphaSeekBarListener(FullscreenActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBarSlid, int progressSeek, boolean byTouch) {
        // Progress of 20 or less is ignored: the alpha is not changed and nothing is saved. This
        // listener therefore never sets an alpha below 0.21, which is progress 21.
        if (progressSeek > 20) {
            // Float division maps progress to alpha; for example, 55 becomes 0.55.
            view.setAlpha((float) progressSeek / 100);
            SharedPreferences.Editor editor = activity.preferences.edit();
            StringBuilder builder = new StringBuilder();
            ColorKeyHelper.appendKey(view, activity.getResources(), builder, "alpha");
            // The stored value is read back from the view. commit writes synchronously on every
            // progress step while dragging, and its boolean result is ignored.
            editor.putFloat(builder.append(activity.keySuffix).toString(), view.getAlpha()).commit();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBarSlid) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBarSlid) {}
}
