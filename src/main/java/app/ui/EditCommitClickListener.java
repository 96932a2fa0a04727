package app.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import prinodor.weathernightdock.FullscreenActivity;

/**
 * The dock frame's tap once edit mode is left (EditModeExitClickListener sets it, kind 0): like
 * TransparentBackgroundClickListener it makes the tint frame transparent, with the edit flag.
 */
public final class EditCommitClickListener implements View.OnClickListener {
    public final FullscreenActivity activity;
    public final FrameLayout frame;
    public final boolean[] expandedFlag;
    public final int kind;

    public EditCommitClickListener(FullscreenActivity activity, FrameLayout frame, boolean[] expandedFlag, int kind) {
        this.activity = activity;
        this.frame = frame;
        this.expandedFlag = expandedFlag;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        frame.setBackgroundColor(Color.TRANSPARENT);
        activity.setBackgroundMode(true, expandedFlag[0]);
    }
}
