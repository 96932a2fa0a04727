/*
 * Carries out one scheduled action on the activity, chosen by the int given at construction. Each
 * branch first checks isFinishing, so a runnable that fires after the activity has begun finishing
 * has no effect.
 */
package app.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import prinodor.weathernightdock.FullscreenActivity;
import prinodor.weathernightdock.R;

/**
 * Generic delayed runnable for various scheduled activity actions.
 *
 * actionType: 0 = finish activity, 1 = register battery receiver, anything else = blink text
 */
public final class DelayedActionRunnable implements Runnable {

    public final FullscreenActivity activity;
    public final int actionId;

    public DelayedActionRunnable(FullscreenActivity activity, int actionType) {
        this.activity = activity;
        this.actionId = actionType;
    }

    @Override
    public void run() {
        switch (actionId) {
            case 0:
                if (!activity.isFinishing()) {
                    activity.finish();
                    // The transition is overridden right after finish, so the exit uses these two
                    // animations instead of the default one.
                    activity.overridePendingTransition(R.anim.captureactivity, R.anim.thisactivity);
                }
                break;
            case 1:
                if (!activity.isFinishing()) {
                    activity.registerReceiver(activity.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                }
                break;
            default:
                if (!activity.isFinishing()) {
                    // Fades the text from fully opaque to fully transparent over 500 ms, after a
                    // 500 ms offset. It repeats without end, so the update text keeps blinking
                    // until its animation is cleared.
                    Animation anim = new AlphaAnimation(1.0f, 0.0f);
                    anim.setDuration(500);
                    anim.setStartOffset(500);
                    anim.setRepeatCount(Animation.INFINITE);
                    activity.findViewById(R.id.updateText).setVisibility(View.VISIBLE);
                    activity.findViewById(R.id.updateText).startAnimation(anim);
                }
                break;
        }
    }
}
