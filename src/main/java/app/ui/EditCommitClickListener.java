package app.ui;

import android.view.View;
import android.widget.FrameLayout;

import prinodor.weathernightdock.FullscreenActivity;

/** A tap on the dock's frame outside edit mode. SKELETON: filled in with the dock. */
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
    }
}
