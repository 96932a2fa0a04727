/*
 * Starts entrance animations on an image view, a table view and the first count children of a
 * container, with the set of animations chosen by kind. Kind 0 treats the wrapper as the dream
 * service and uses the image, slide-in-right and upward slide animations. Every other kind treats
 * the wrapper as the full-screen activity, slides the image up and slides the table down. In both
 * paths, every animated child shares one Animation instance, and table layouts and non-visible
 * children are not animated.
 */
package app.ui;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import prinodor.weathernightdock.DayDreamService;
import prinodor.weathernightdock.FullscreenActivity;
import prinodor.weathernightdock.R;

/**
 * Runs the entrance animations for the dream service (kind 0) or the activity (any other kind).
 */
public final class ContextAnimationRunnable implements Runnable {
    public final View imageView;
    public final View tableView;
    public final int count;
    public final ViewGroup container;
    public final ContextWrapper wrapper;

    /**
     * A value of 0 selects the dream service path and any other value selects the activity path.
     * The wrapper must be of the matching type, or the cast fails.
     */
    public final int kind;
    public ContextAnimationRunnable(ContextWrapper dayDreamService, ImageView imageView, TableLayout tableLayout, int count, RelativeLayout container, int kind) {
        this.kind = kind;
        this.wrapper = dayDreamService;
        this.imageView = imageView;
        this.tableView = tableLayout;
        this.count = count;
        this.container = container;
    }

    public void run() {
        switch(this.kind){

        case 0:
            int i = DayDreamService.ZERO_VALUE;
            Context context = (DayDreamService)this.wrapper;
            context.getClass();
            // Any Throwable in this block is swallowed, so a failure on one child quietly leaves
            // the remaining children unanimated.
            try {
                this.imageView.startAnimation(AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.image_animation));
                this.tableView.startAnimation(AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.slidein_right));
                Animation animation = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.slidein_u_h);
                // count is fixed at construction. If the container has fewer children than that,
                // getChildAt returns null, the visibility check throws, and the catch ends the
                // loop.
                for (int index = 0; index < this.count; index++) {
                    View childAt = this.container.getChildAt(index);
                    if (!(childAt instanceof TableLayout) && childAt.getVisibility() == View.VISIBLE) {
                        childAt.startAnimation(animation);
                    }
                }
            } catch (Throwable ignored) {
            }
            return;
        default:
            FullscreenActivity activity = (FullscreenActivity)this.wrapper;
            // Nothing is animated while the activity is finishing, so no work goes to a window
            // that is being torn down.
            if (!activity.isFinishing())
            {
                this.imageView.startAnimation(AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.slidein_u_h));
                Animation animation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.slidein_u_h);
                this.tableView.startAnimation(AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.slidein_d_h));
                for (int index = 0; index < this.count; index++) {
                    View childAt = this.container.getChildAt(index);
                    // Unlike the kind 0 loop, this loop skips null children and keeps going
                    // instead of stopping through an exception.
                    if (childAt != null && !(childAt instanceof TableLayout) && childAt.getVisibility() == View.VISIBLE) {
                        childAt.startAnimation(animation);
                    }
                }
            }
    }
    }
}
