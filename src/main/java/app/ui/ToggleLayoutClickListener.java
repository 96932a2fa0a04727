/*
 * Handles a button that either opens the preferences screen or switches the layout into drag mode,
 * depending on its current text. When the text equals the app_name string, it launches
 * PreferencesActivity, or first requests the preferences permission with a
 * LocationPermissionListener. Otherwise it collapses the frame, sets the shared flag, shows the
 * arrow and border, and attaches the activity's drag touch listener to the panel's first
 * childCount children. EditModeExitClickListener reverses the drag-mode steps.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import prinodor.weathernightdock.FullscreenActivity;
import prinodor.weathernightdock.PreferencesActivity;
import prinodor.weathernightdock.R;

import helper.PermissionHelper;

/**
 * If the clicked button shows the settings label, opens PreferencesActivity
 * (asking for the permission first when needed).
 * Otherwise enters drag mode: hides the frame, makes the children draggable
 * and sets up the overlay.
 */
public final class ToggleLayoutClickListener implements View.OnClickListener {

    public final FullscreenActivity activity;
    public final RelativeLayout.LayoutParams layoutParams;
    public final FrameLayout frame;
    public final RelativeLayout container;
    public final boolean[] expandedFlag;
    public final ImageView arrowImage;
    public final int childCount;
    public final RelativeLayout panel;

    public ToggleLayoutClickListener(FullscreenActivity activity,
                                     RelativeLayout.LayoutParams layoutParams,
                                     FrameLayout frame,
                                     RelativeLayout container,
                                     boolean[] expandedFlag,
                                     ImageView arrowImage,
                                     int childCount,
                                     RelativeLayout panel) {
        this.activity = activity;
        this.layoutParams = layoutParams;
        this.frame = frame;
        this.container = container;
        this.expandedFlag = expandedFlag;
        this.arrowImage = arrowImage;
        this.childCount = childCount;
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        // The cast expects this listener to be set only on a Button.
        Button button = (Button) view;
        // The branch depends only on the button's text matching the app_name string.
        if (button.getText().equals(activity.getString(R.string.app_name))) {
            if (activity.preferencesPermission.isGranted()) {
                Context ctx = activity.getApplicationContext();
                Intent intent = new Intent(ctx, PreferencesActivity.class);
                // With CLEAR_TOP, if PreferencesActivity is already in the task, the activities
                // above it are closed and no second copy is stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.captureactivity, R.anim.thisactivity);
            } else {
                PermissionHelper.request(activity, activity.preferencesPermission, new LocationPermissionListener(activity));
            }
        } else {
            // A width and height of zero collapse the frame while in drag mode; the exit listener
            // restores both sizes.
            layoutParams.width = 0;
            layoutParams.height = 0;
            frame.setLayoutParams(layoutParams);
            // In drag mode, taps on the container go to an OverlayClickListener.
            container.setOnClickListener(new OverlayClickListener(activity, container));
            activity.showMessage(activity.getDrawable(R.drawable.ic_launcher_round), activity.getString(R.string.app_launcher_name), 0);
            expandedFlag[0] = true;
            arrowImage.setVisibility(View.VISIBLE);
            container.setBackground(activity.getDrawable(R.drawable.customborder));
            // childCount must not exceed the panel's actual child count, because getChildAt
            // returns null past the end.
            for (int i = 0; i < childCount; i++) {
                View child = panel.getChildAt(i);
                child.setOnTouchListener(activity.dragTouchListener);
                child.setBackground(null);
            }
        }
    }
}
