/*
 * On a long press, takes the dock out of transparent background mode. It restores a translucent
 * tint on one frame, removes the click listener of another and calls setBackgroundMode(false,
 * flags[0]) on the activity. When the activity's scaleValues[1] is above 1.0, the main image is
 * also replaced with a fixed drawable.
 */
package app.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import prinodor.weathernightdock.FullscreenActivity;
import prinodor.weathernightdock.R;

public final class LongClickResetListener implements View.OnLongClickListener {

    public final FrameLayout clickableFrame;
    /**
     * The array is read at press time, so a change made to flags[0] after construction is still
     * seen.
     */
    public final boolean[] flags;

    public final FrameLayout tintFrame;

    public final FullscreenActivity activity;

    public LongClickResetListener(FullscreenActivity activity, FrameLayout clickable, FrameLayout tint, boolean[] flags) {
        this.activity = activity;
        this.clickableFrame = clickable;
        this.tintFrame = tint;
        this.flags = flags;
    }

    public boolean onLongClick(View view) {
        if (this.activity.scaleValues[1] > 1.0f) {
            ImageView imageView = this.activity.findViewById(R.id.imageView);
            imageView.setImageDrawable(this.activity.getDrawable(R.drawable.fluoresgreen));
        }
        this.clickableFrame.setOnClickListener(null);
        int color = Color.parseColor("#77000000");
        this.tintFrame.setBackgroundColor(color);
        this.activity.setBackgroundMode(false, this.flags[0]);
        // Returning false leaves the long click unconsumed.
        return false;
    }
}
