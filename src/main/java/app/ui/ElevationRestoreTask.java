/*
 * Moves a text view, an image view and three grids into a given container and gives each one a
 * stored elevation when the task runs. Elevation also decides drawing order among siblings, so
 * this sets which of these views draw on top.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import prinodor.weathernightdock.FullscreenActivity;

public final class ElevationRestoreTask implements Runnable {
    public final TextView textView;
    public final RelativeLayout container;
    public final float textElevation;
    public final ImageView imageView;
    public final float imageElevation;
    public final GridLayout firstGrid;
    public final float firstGridElevation;
    public final GridLayout secondGrid;
    public final float secondGridElevation;
    public final GridLayout thirdGrid;
    public final float thirdGridElevation;
    public final FullscreenActivity activity;

    public ElevationRestoreTask(FullscreenActivity activity, TextView textView, RelativeLayout container, float textElevation, ImageView imageView, float imageElevation, GridLayout firstGrid, float firstGridElevation, GridLayout secondGrid, float secondGridElevation, GridLayout thirdGrid, float thirdGridElevation) {
        this.activity = activity;
        this.textView = textView;
        this.container = container;
        this.textElevation = textElevation;
        this.imageView = imageView;
        this.imageElevation = imageElevation;
        this.firstGrid = firstGrid;
        this.firstGridElevation = firstGridElevation;
        this.secondGrid = secondGrid;
        this.secondGridElevation = secondGridElevation;
        this.thirdGrid = thirdGrid;
        this.thirdGridElevation = thirdGridElevation;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Skips all view changes once the activity is finishing.
        if (this.activity.isFinishing()) {
            return;
        }
        // Moves the views from their current parent into the container and sets their elevation.
        try {
            // Only the text view's parent is looked up. The other four views are removed from that
            // same parent, and removeView does nothing for a view that is not its child.
            ViewGroup viewGroup = (ViewGroup) this.textView.getParent();
            // A detached text view means nothing is moved. After one run the parent is the
            // container itself, so running again removes each view and re-adds it at the end of
            // the child list.
            if (viewGroup != null) {
                viewGroup.removeView(this.textView);
                // addView throws if this view still has some other parent; the empty catch below
                // then ends the run, leaving the later views unmoved.
                this.container.addView(this.textView);
                this.textView.setElevation(this.textElevation);
                viewGroup.removeView(this.imageView);
                this.container.addView(this.imageView);
                this.imageView.setElevation(this.imageElevation);
                viewGroup.removeView(this.firstGrid);
                this.container.addView(this.firstGrid);
                this.firstGrid.setElevation(this.firstGridElevation);
                viewGroup.removeView(this.secondGrid);
                this.container.addView(this.secondGrid);
                this.secondGrid.setElevation(this.secondGridElevation);
                viewGroup.removeView(this.thirdGrid);
                this.container.addView(this.thirdGrid);
                this.thirdGrid.setElevation(this.thirdGridElevation);
            }
        } catch (Throwable unused) {
        }
    }
}
