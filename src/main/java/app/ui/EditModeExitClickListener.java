/*
 * Leaves drag mode and reverses what ToggleLayoutClickListener set up. It restores the frame's
 * width and height, removes the container's click listener, border and arrow, and clears the
 * shared flag. It strips the touch listeners and backgrounds from the panel's children, then
 * re-attaches the label and frame click listeners.
 */
package app.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import prinodor.weathernightdock.FullscreenActivity;
import prinodor.weathernightdock.R;

/**
 * Leaves drag mode: restores the frame size, hides the marker image,
 * removes the drag listeners and restores the click listeners.
 */
public final class EditModeExitClickListener implements View.OnClickListener {

    public final FullscreenActivity activity;
    public final RelativeLayout.LayoutParams layoutParams;
    public final FrameLayout frame;
    public final RelativeLayout container;
    public final ImageView arrowImage;
    /**
     * One-element array shared with the listener that enters drag mode. Slot 0 is true while drag
     * mode is on.
     */
    public final boolean[] expandedFlag;
    /**
     * Fixed at construction. The loop expects the panel to still have at least this many children,
     * because getChildAt returns null past the end.
     */
    public final int childCount;
    public final RelativeLayout panel;
    public final TextView label;
    public final View.OnClickListener onDone;
    public final FrameLayout doneFrame;

    public EditModeExitClickListener(FullscreenActivity activity,
                                    RelativeLayout.LayoutParams layoutParams,
                                    FrameLayout frame,
                                    RelativeLayout container,
                                    ImageView arrowImage,
                                    boolean[] expandedFlag,
                                    int childCount,
                                    RelativeLayout panel,
                                    TextView label,
                                    MenuClickListener onDone,
                                    FrameLayout doneFrame) {
        this.activity = activity;
        this.layoutParams = layoutParams;
        this.frame = frame;
        this.container = container;
        this.arrowImage = arrowImage;
        this.expandedFlag = expandedFlag;
        this.childCount = childCount;
        this.panel = panel;
        this.label = label;
        this.onDone = onDone;
        this.doneFrame = doneFrame;
    }

    @Override
    public void onClick(View view) {
        // getLayoutSize with true supplies the sizes, replacing the zero width and height set when
        // drag mode started.
        layoutParams.width = activity.getLayoutSize("width", true);
        layoutParams.height = activity.getLayoutSize("height", true);
        frame.setLayoutParams(layoutParams);
        container.setOnClickListener(null);
        activity.showMessage(activity.getDrawable(R.drawable.ic_launcher_round), activity.getString(R.string.edit_mode_msg), 0);
        container.setBackground(null);
        arrowImage.setVisibility(View.INVISIBLE);
        expandedFlag[0] = false;
        for (int i = 0; i < childCount; i++) {
            View child = panel.getChildAt(i);
            child.setOnTouchListener(null);
            child.setBackground(null);
        }
        label.setOnClickListener(onDone);
        // Each exit builds a new commit listener that carries the same flag array and doneFrame.
        frame.setOnClickListener(new EditCommitClickListener(activity, doneFrame, expandedFlag, 0));
    }
}
