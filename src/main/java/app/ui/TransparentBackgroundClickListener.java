/*
 * Turns transparent background mode on. On click, the given frame's background becomes fully
 * transparent, and setBackgroundMode on the activity receives true plus the flag fixed at
 * construction.
 */
package app.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import prinodor.weathernightdock.FullscreenActivity;

public final class TransparentBackgroundClickListener implements View.OnClickListener {
    public final FullscreenActivity activity;

    public final FrameLayout backgroundFrame;
    /**
     * Captured once at construction, so later changes made elsewhere are not seen by this
     * listener.
     */
    public final boolean flag;

    public TransparentBackgroundClickListener(FullscreenActivity activity, FrameLayout backgroundFrame, boolean flag) {
        this.activity = activity;
        this.backgroundFrame = backgroundFrame;
        this.flag = flag;
    }

    public void onClick(View view) {
        int color = Color.parseColor("#00000000");
        this.backgroundFrame.setBackgroundColor(color);
        this.activity.setBackgroundMode(true, this.flag);
    }
}
