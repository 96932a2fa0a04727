/*
 * Slides content in for the dream service. The image slides in upward and the table uses the
 * downward slide animation. Each visible non-table child among the first count children of the
 * container starts one shared upward slide. An error while loading or starting the first
 * animations ends the run before any child is animated. An error on a child stops the loop at that
 * child.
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
 * Slides in the image, the table and every visible non-table child of the container.
 */
public final class DayDreamSlideRunnable implements Runnable {
    public final View imageView;
    public final ViewGroup container;
    public final View tableView;
    public final int count;
    public final Context service;

    public DayDreamSlideRunnable(DayDreamService service, ImageView imageView, TableLayout tableLayout, int count, RelativeLayout container) {
        this.service = service;
        this.imageView = imageView;
        this.tableView = tableLayout;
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
            this.imageView.startAnimation(AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.slidein_u_h));
            // This animation is loaded separately from the image's, so the children share their
            // own instance rather than the one running on the image.
            animation = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.slidein_u_h);
            this.tableView.startAnimation(AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.slidein_d_h));
        } catch (Throwable ignored) {
            return;
        }
        while (true) {
            if (index >= this.count) {
                return;
            }
            try {
                View childAt = this.container.getChildAt(index);
                // Table layouts are skipped here; the table view passed in gets its own animation
                // above.
                if (!(childAt instanceof TableLayout) && childAt.getVisibility() == View.VISIBLE) {
                    childAt.startAnimation(animation);
                }
                // index only advances after the child is handled, so a throw leaves the rest of
                // the children unanimated.
                index++;
            } catch (Throwable ignored) {
                return;
            }
        }
    }
}
