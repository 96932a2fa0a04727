/*
 * Attaches a TransparentBackgroundClickListener, built from the target frame and the flag, to the
 * clickable frame when this deferred step runs.
 */
package app.ui;

import android.widget.FrameLayout;

import prinodor.weathernightdock.FullscreenActivity;

public final class ClickListenerBinder implements Runnable {
    public final FrameLayout clickableFrame;
    public final FrameLayout targetFrame;
    public final boolean flag;
    public final FullscreenActivity activity;

    public ClickListenerBinder(FullscreenActivity activity, FrameLayout clickableFrame, FrameLayout targetFrame, boolean flag) {
        this.activity = activity;
        this.clickableFrame = clickableFrame;
        this.targetFrame = targetFrame;
        this.flag = flag;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // A finishing activity gets no new listener, so no click handler is added to views that
        // are being torn down.
        if (this.activity.isFinishing()) {
            return;
        }
        this.clickableFrame.setOnClickListener(new TransparentBackgroundClickListener(this.activity, this.targetFrame, this.flag));
    }
}
