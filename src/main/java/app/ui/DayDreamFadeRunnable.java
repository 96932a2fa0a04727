/*
 * Plays the image animation on the image view. It then starts one shared animation, loaded from a
 * numeric resource id, on each visible non-table child among the first count children of the
 * container. An error while loading ends the run before any child is touched. An error on a child
 * stops the loop at that child.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import prinodor.weathernightdock.DayDreamService;
import prinodor.weathernightdock.R;

/**
 * Animates the image and every visible non-table child of the container.
 */
public final class DayDreamFadeRunnable implements Runnable {
    public final View imageView;
    public final ViewGroup container;
    public final int count;
    public final Context service;

    public DayDreamFadeRunnable(DayDreamService service, ImageView imageView, int count, RelativeLayout container) {
        this.service = service;
        this.imageView = imageView;
        this.count = count;
        this.container = container;
    }

    public void run() {
        int i = DayDreamService.ZERO_VALUE;
        Context context = this.service;
        context.getClass();
        Animation animation = null;
        int index = 0;
        try {
            this.imageView.startAnimation(AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.image_animation));
            // One Animation object is reused for every child, so all the children follow the same
            // timing.
            animation = AnimationUtils.loadAnimation(context.getApplicationContext(), 2130772001);
        } catch (Throwable ignored) {
            return;
        }
        while (true) {
            // count is fixed at construction, and the run ends once index reaches it. An index
            // past the current number of children yields a null child; its visibility check
            // throws, and the catch ends the run.
            if (index >= this.count) {
                return;
            }
            try {
                View childAt = this.container.getChildAt(index);
                if (!(childAt instanceof TableLayout) && childAt.getVisibility() == View.VISIBLE) {
                    childAt.startAnimation(animation);
                }
                index++;
            } catch (Throwable ignored) {
                return;
            }
        }
    }
}
