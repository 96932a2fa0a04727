/*
 * Runs one of several deferred actions picked by an integer code, with its own numbering and the
 * same payload-casting scheme as the brightness runnable. Code 0 moves a work command whose delay
 * has been met into its started state and, when the start succeeds, arms a ten-minute timer. Code
 * 2 builds the burn-in effect popup from stored preferences, and code 3 plays the same
 * fade-and-grow image animation. Code 4 starts an update task on the activity, and the remaining
 * codes pass the payload to methods of its own type.
 */
package app.popup;

import workutil.DelayedWorkScheduler;

import workmodel.WorkId;

import util.PathUtil;
import util.PreferencesUtil;

import app.ui.BurnEffectOffListener;
import app.ui.BurnEffectOneListener;
import app.ui.BurnEffectTwoListener;
import app.ui.BurnEffectThreeListener;
import app.ui.BurnIntervalStepListener;
import app.ui.BurnPopupDismissListener;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.work.Logger;

import com.google.firebase.messaging.FirebaseMessaging;
import com.vungle.ads.internal.b_2;
import com.vungle.ads.internal.executor.h_2;
import com.vungle.ads.internal.i_2;
import com.vungle.ads.internal.presenter.e_2;
import com.vungle.ads.n_2;

import app.clicks.ClickActionHandler;

import helpers.WorkerTaskHelper;

import prinodor.weathernightdock.FullscreenActivity;
import prinodor.weathernightdock.R;

/** Runs one of several deferred tasks on its payload; {@code kind} picks the task. */
public final class BurnEffectPopupRunnable implements Runnable {
	/**
	 * Picks the branch of run(); codes 0 through 8 have cases, and any other value goes to the
	 * default branch.
	 */
	public final int kind;
	/**
	 * Cast by each branch to the type it needs; a wrong type throws ClassCastException.
	 */
	public final Object payload;

	public BurnEffectPopupRunnable(Object payload, int kind) {
		this.kind = kind;
		this.payload = payload;
	}

	@Override
	public final void run() {
		switch(this.kind) {
		case 0: {
			final androidx.work.impl.background.systemalarm.DelayMetCommandHandler commandHandler = (androidx.work.impl.background.systemalarm.DelayMetCommandHandler)this.payload;
		    // State 0 means not started. Setting it to 1 first means a second run of this task
		    // only logs "Already started".
		    if (commandHandler.i == 0) {
				commandHandler.i = 1;
				Logger.e().a(androidx.work.impl.background.systemalarm.DelayMetCommandHandler.o, "onAllConstraintsMet for " + commandHandler.e);
				// When f.f.j(n, null) returns true, a timeout is armed; otherwise c() is called on
				// the handler.
				if (commandHandler.f.f.j(commandHandler.n, null)) {
					final DelayedWorkScheduler timer = commandHandler.f.e;
					final WorkId id = commandHandler.e;
					// Timer maps change under the scheduler's lock, and any earlier timer for the
					// same id is stopped first, so one id has at most one pending timer.
					synchronized (timer.lock) {
						Logger.e().a(DelayedWorkScheduler.TAG, "Starting timer for " + id);
						timer.stopTimer(id);
						// The timer task is recorded for the id, with the command handler as its
						// listener, then posted to fire after 600000 ms, which is ten minutes.
						final DelayedWorkScheduler.DelayedWorkTimerTask delayedWorkTimerTask = new DelayedWorkScheduler.DelayedWorkTimerTask(timer, id);
						timer.timerTasks.put(id, delayedWorkTimerTask);
						timer.listeners.put(id, commandHandler);
						((Handler)timer.scheduler.handler).postDelayed(delayedWorkTimerTask, 600000L);
					}
				}
				else {
					commandHandler.c();
				}
			}
			else {
				Logger.e().a(androidx.work.impl.background.systemalarm.DelayMetCommandHandler.o, "Already started work for " + commandHandler.e);
			}
			return;
		}
        case 1: {
			final FirebaseMessaging firebaseMessaging = (FirebaseMessaging)this.payload;
		    // f() runs only when g.b() returns true; otherwise this case does nothing.
		    if (firebaseMessaging.g.b()) {
				firebaseMessaging.f();
			}
			return;
		}
		case 2: {
			final int marker = FullscreenActivity.classMarker;
			final FullscreenActivity activity = (FullscreenActivity)this.payload;
			// A finishing activity gets no popup; break leaves run() just as return does.
			if(activity.isFinishing()) {
				break;
			}
			final WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
			// A negative brightness returns control of the window's brightness to the system
			// setting while the popup is shown.
			layoutParams.screenBrightness = -1f;
			activity.getWindow().setAttributes(layoutParams);
			final View inflate = ((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.burneffectpopup, (LinearLayout)activity.findViewById(R.id.popup_burneffect_container));
			final PopupWindow popupWindow = new PopupWindow(activity);
			popupWindow.setContentView(inflate);
			popupWindow.setFocusable(true);
			popupWindow.showAtLocation(inflate, 0, 1, 2);
			final CheckBox checkBox = (CheckBox)inflate.findViewById(R.id.checkBox00);
			final CheckBox checkBox2 = (CheckBox)inflate.findViewById(R.id.checkBox01);
			final CheckBox checkBox3 = (CheckBox)inflate.findViewById(R.id.checkBox02);
			final CheckBox checkBox4 = (CheckBox)inflate.findViewById(R.id.checkBox03);
			final TextView textView = (TextView)inflate.findViewById(R.id.textBurnInterval);
			final Button button = (Button)inflate.findViewById(R.id.butPlusBurnInterval);
			final Button button2 = (Button)inflate.findViewById(R.id.butMinBurnInterval);
			// A missing or non-integer "burneffect" value is replaced with 1 first, so getInt
			// below cannot throw ClassCastException on a value stored as another type.
			if(!(activity.prefs.getAll().get("burneffect") instanceof Integer)) {
				PreferencesUtil.putInt(activity.prefs, "burneffect", 1);
			}
			// Stored values 0 to 3 each check exactly one box; for example, 2 checks checkBox3
			// only. Any other value leaves the boxes as inflated.
			switch(activity.prefs.getInt("burneffect", 1)) {
			case 3: {
				checkBox.setChecked(false);
				checkBox2.setChecked(false);
				checkBox3.setChecked(false);
				checkBox4.setChecked(true);
				break;
			}
			case 2: {
				checkBox.setChecked(false);
				checkBox2.setChecked(false);
				checkBox3.setChecked(true);
				checkBox4.setChecked(false);
				break;
			}
			case 1: {
				checkBox.setChecked(false);
				checkBox2.setChecked(true);
				checkBox3.setChecked(false);
				checkBox4.setChecked(false);
				break;
			}
			case 0: {
				checkBox.setChecked(true);
				checkBox2.setChecked(false);
				checkBox3.setChecked(false);
				checkBox4.setChecked(false);
				break;
			}
			}
			final StringBuilder sb = new StringBuilder();
			textView.setText(PathUtil.appendInt(activity.prefs, "burninterval", 30, sb, ""));
			// Each box's listener receives the other three boxes, so checking one can update the
			// rest.
			checkBox.setOnCheckedChangeListener(new BurnEffectOffListener(activity, checkBox2, checkBox3, checkBox4, 0));
			checkBox2.setOnCheckedChangeListener(new BurnEffectOneListener(activity, checkBox, checkBox3, checkBox4));
			checkBox3.setOnCheckedChangeListener(new BurnEffectTwoListener(activity, checkBox2, checkBox, checkBox4));
			checkBox4.setOnCheckedChangeListener(new BurnEffectThreeListener(activity, checkBox2, checkBox3, checkBox));
			// Both interval buttons get the activity and the interval text view.
			button.setOnClickListener(new ClickActionHandler(1, activity, textView));
			button2.setOnClickListener(new BurnIntervalStepListener(activity, textView));
			popupWindow.setOnDismissListener(new BurnPopupDismissListener(activity));
			break;
		}
		case 3: {
			final ImageView[] array = (ImageView[])this.payload;
			final int marker = FullscreenActivity.classMarker;
			try {
				// Same 3000 ms fade from 0.8 to 0 and 1.2 times growth about the bottom-left
				// corner as the brightness runnable; failures are swallowed.
				final AnimationSet animationSet = new AnimationSet(true);
				animationSet.setFillEnabled(true);
				animationSet.setFillAfter(true);
				final AlphaAnimation alphaAnimation = new AlphaAnimation(0.8f, 0.0f);
				alphaAnimation.setDuration(3000L);
				alphaAnimation.setFillAfter(true);
				animationSet.addAnimation(alphaAnimation);
				final ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, 1, 0.0f, 1, 1.0f);
				scaleAnimation.setDuration(3000L);
				scaleAnimation.setFillAfter(true);
				animationSet.addAnimation(scaleAnimation);
				array[0].startAnimation(animationSet);
			}
			catch (Throwable ignored) {
			}
			return;
		}
		// Starts a new UpdateTask on the listener's activity with the single argument "update".
		case 4:
			((FullscreenActivity.LocationUpdateListener)this.payload).activity.new UpdateTask().execute(new String[]{"update"});
			return;
		// Codes 5 to 8 and the default pass the payload to a method of its own type.
		case 5:
			n_2.b((h_2)this.payload);
			return;
		case 6:
			b_2.a.d((b_2)this.payload);
			return;
		case 7:
			i_2.d((i_2)this.payload);
			return;
		case 8:
			e_2.d((e_2)this.payload);
			return;
		default:
			WorkerTaskHelper.handle((WorkerTaskHelper)this.payload);
			break;
		}
	}
}
