/*
 * Runs one deferred action picked by an integer code, so a single Runnable type can be posted for
 * many different jobs. The constructor stores a payload and a code. run() casts the payload to the
 * type that code expects and acts on it, so a mismatched pair fails with a ClassCastException at
 * run time. Code 1 builds and shows the screen-brightness popup from stored preferences, code 2
 * animates the first image of an array, code 3 stops location updates, and the other codes pass
 * the payload to methods of its own type.
 */
package app.popup;

import app.ui.BrightScaleSeekListener;
import listeners.BrightnessPopupDismissListener;
import listeners.LightSensorCheckListener;
import listeners.ScaleCheckListener;
import app.ui.ScreenBrightSeekListener;
import listeners.SmartDimCheckListener;
import listeners.SystemBrightnessCheckListener;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;

import com.applovin.exoplayer2.ui.f_2;
import com.vungle.ads.K;
import com.vungle.ads.internal.b_2;
import com.vungle.ads.internal.i_2;
import com.vungle.ads.t_2;

import prinodor.weathernightdock.FullscreenActivity;
import prinodor.weathernightdock.R;

/** Runs one of several deferred tasks on its payload; {@code kind} picks the task. */
public final class BrightnessPopupRunnable implements Runnable {
	/**
	 * Picks the branch of run() and is fixed at construction; codes 0 through 11 each have a case,
	 * and every other value takes the default branch.
	 */
	public final int kind;
	/**
	 * The object the chosen branch casts and works on; its runtime type must match what that
	 * branch expects.
	 */
	public final Object payload;

	public BrightnessPopupRunnable(Object payload, int kind) {
		this.kind = kind;
		this.payload = payload;
	}

	@Override
	public final void run() {
		int marker;
		switch(this.kind) {
		case 0:
			androidx.work.impl.background.systemalarm.DelayMetCommandHandler.b((androidx.work.impl.background.systemalarm.DelayMetCommandHandler)this.payload);
			return;
		case 1:
			marker = FullscreenActivity.classMarker;
			final FullscreenActivity activity = (FullscreenActivity)this.payload;
			// Nothing is built once the activity is finishing, so no popup window is attached to
			// an activity that is going away.
			if(!activity.isFinishing()) {
				final WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
				// A negative value lets the window follow the system brightness again, which
				// clears any override while the popup is open.
				layoutParams.screenBrightness = -1f;
				activity.getWindow().setAttributes(layoutParams);
				final LinearLayout linearLayout = (LinearLayout)activity.findViewById(R.id.popup_brightness_container);
				// With a non-null root, inflate attaches the layout to the container and returns
				// that root view, which becomes the popup's content.
				View view = ((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup, linearLayout);
				PopupWindow popupWindow = new PopupWindow(activity);
				LinearLayout.LayoutParams seekLayoutParams = (LinearLayout.LayoutParams)view.findViewById(R.id.seekScreenBright).getLayoutParams();
				// Both sliders share this one LayoutParams object, sized to half the display
				// width; on a display 1080 pixels wide, each slider gets 540.
				seekLayoutParams.width = activity.getDisplaySize("width", false) / 2;
				view.findViewById(R.id.seekScreenBright).setLayoutParams(seekLayoutParams);
				view.findViewById(R.id.seekBrightScale).setLayoutParams(seekLayoutParams);
				popupWindow.setContentView(view);
				// Focusable lets the popup take touches and back presses and be dismissed, which
				// then runs the dismiss listener set at the end.
				popupWindow.setFocusable(true);
				popupWindow.showAtLocation(view, 0, 1, 2);
				final CheckBox checkBox = (CheckBox)view.findViewById(R.id.checkBoxSysBrightness);
				final CheckBox checkBox2 = (CheckBox)view.findViewById(R.id.checkBoxLightSensor);
				final CheckBox checkBox3 = (CheckBox)view.findViewById(R.id.checkBoxSmartDim);
				final CheckBox checkBox4 = (CheckBox)view.findViewById(R.id.checkBoxScale);
				final TextView textView = (TextView)view.findViewById(R.id.textScreenBright);
				final TextView textView2 = (TextView)view.findViewById(R.id.textBrightScale);
				final SeekBar seekBar = (SeekBar)view.findViewById(R.id.seekScreenBright);
				final SeekBar seekBar2 = (SeekBar)view.findViewById(R.id.seekBrightScale);
				final FrameLayout frameLayout = (FrameLayout)activity.findViewById(R.id.screenoff);
				// Each control starts from its stored preference: system brightness on; scale,
				// light sensor and smart dim off; brightness scale 50; screen brightness 60.
				checkBox.setChecked(activity.prefs.getBoolean("systembrightness", true));
				checkBox4.setChecked(activity.prefs.getBoolean("scale", false));
				checkBox2.setChecked(activity.prefs.getBoolean("lightsensor", false));
				checkBox3.setChecked(activity.prefs.getBoolean("smartdim", false));
				seekBar2.setProgress(activity.prefs.getInt("brightscale", 50));
				seekBar.setProgress(activity.prefs.getInt("screenbright", 60));
				// The slider listeners are attached only after setProgress, so restoring the
				// stored values does not fire them.
				seekBar2.setOnSeekBarChangeListener(new BrightScaleSeekListener(activity));
				seekBar.setOnSeekBarChangeListener(new ScreenBrightSeekListener(activity));
				// Sets the starting enabled state. System brightness greys out and disables both
				// sliders plus the sensor and dim boxes. Otherwise, the light sensor disables only
				// the manual slider. Otherwise, manual mode disables the scale slider and smart
				// dim.
				if(checkBox.isChecked()) {
					textView.setTextColor(Color.parseColor("#EEEDE5"));
					textView.setTextColor(Color.parseColor("#666666"));
					textView2.setTextColor(Color.parseColor("#666666"));
					checkBox2.setTextColor(Color.parseColor("#666666"));
					checkBox3.setTextColor(Color.parseColor("#666666"));
					checkBox2.setEnabled(false);
					checkBox3.setEnabled(false);
					seekBar.setEnabled(false);
					seekBar2.setEnabled(false);
					seekBar.setAlpha(0.5f);
					seekBar2.setAlpha(0.5f);
				}
				else if(checkBox2.isChecked()) {
					textView.setTextColor(Color.parseColor("#666666"));
					seekBar.setEnabled(false);
					seekBar.setAlpha(0.5f);
					// Rate 3 is SensorManager.SENSOR_DELAY_NORMAL; readings start only in
					// light-sensor mode.
					activity.sensorManager.registerListener(activity.sensorListener, activity.lightSensor, 3);
				}
				else {
					checkBox3.setTextColor(Color.parseColor("#666666"));
					checkBox3.setEnabled(false);
					seekBar2.setEnabled(false);
					seekBar2.setAlpha(0.5f);
				}
				// Check listeners go on after setChecked so the restored states do not trigger
				// them; the system and sensor listeners receive the views they enable and grey
				// out.
				checkBox4.setOnCheckedChangeListener(new ScaleCheckListener(activity));
				checkBox.setOnCheckedChangeListener(new SystemBrightnessCheckListener(activity, textView, textView2, checkBox2, checkBox3, seekBar, seekBar2, frameLayout));
				checkBox2.setOnCheckedChangeListener(new LightSensorCheckListener(activity, textView, seekBar, checkBox3, textView2, seekBar2, frameLayout));
				checkBox3.setOnCheckedChangeListener(new SmartDimCheckListener(activity, frameLayout));
				popupWindow.setOnDismissListener(new BrightnessPopupDismissListener(activity));
			}
			return;
		case 2:
			// Only element 0 is animated; an empty array throws, and the catch below swallows the
			// exception.
			final ImageView[] array = (ImageView[])this.payload;
			marker = FullscreenActivity.classMarker;
			try {
				// Over 3000 ms the image fades from 0.8 opacity to fully transparent while growing
				// to 1.2 times its size, pivoting on its own bottom-left corner (pivot type 1 is
				// relative to self, with x 0 and y 1); fill-after keeps the final state.
				final AnimationSet animationSet = new AnimationSet(true);
				animationSet.setFillEnabled(true);
				animationSet.setFillAfter(true);
				final AlphaAnimation alphaAnimation = new AlphaAnimation(0.8f, 0.0f);
				alphaAnimation.setDuration(3000L);
				alphaAnimation.setFillAfter(true);
				animationSet.addAnimation(alphaAnimation);
				final ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.2f, 1f, 1.2f, 1, 0f, 1, 1f);
				scaleAnimation.setDuration(3000L);
				scaleAnimation.setFillAfter(true);
				animationSet.addAnimation(scaleAnimation);
				array[0].startAnimation(animationSet);
			}
			catch (Throwable ignored) {}
			return;
		case 3:
			final FullscreenActivity.LocationUpdateListener locationUpdateListener = (FullscreenActivity.LocationUpdateListener)this.payload;
			// The listener payload holds a reference to its activity, and through it the
			// activity's location listener is unregistered.
			locationUpdateListener.activity.locationManager.removeUpdates(locationUpdateListener.activity.locationListener);
			return;
		case 4: {
			marker = ContentLoadingProgressBar.e;
			final ContentLoadingProgressBar contentLoadingProgressBar = (ContentLoadingProgressBar)this.payload;
			System.currentTimeMillis();
			// Makes the progress bar visible at once.
			contentLoadingProgressBar.setVisibility(View.VISIBLE);
			return;
		}
		case 5:
			// Codes 5 to 11 and the default pass the payload straight to a method of its own type.
			com.applovin.exoplayer2.a.a_2.x((com.applovin.exoplayer2.a.a_2)this.payload);
			return;
		case 6:
			((f_2)this.payload).b();
			return;
		case 7:
			t_2.a.a((t_2)this.payload);
			return;
		case 8:
			K.b.d((K)this.payload);
			return;
		case 9:
			b_2.a.a((b_2)this.payload);
			return;
		case 10:
			i_2.b((i_2)this.payload);
			return;
		case 11:
			com.vungle.ads.internal.load.c_2.a((com.vungle.ads.internal.load.c_2)this.payload);
			return;
		default:
			com.vungle.ads.internal.presenter.e_2.e((com.vungle.ads.internal.presenter.e_2)this.payload);
		}
	}
}
