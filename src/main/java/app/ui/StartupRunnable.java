/*
 * Runs one of several deferred start-up steps on a single target object, with the step picked by
 * kind. The steps can play a weather animation on the dream service, start the activity's update
 * task, or restart the full-screen activity from the weather server screen. Other steps call
 * helpers of library classes or queue a task controller action. The target must have the type that
 * its kind expects, or the cast throws.
 */
package app.ui;

import android.content.Intent;
import android.util.Log;

import com.vungle.ads.t_2$a;

import actions.ActionRunnable;

import prinodor.weathernightdock.DayDreamService;
import prinodor.weathernightdock.FullscreenActivity;
import prinodor.weathernightdock.R;
import prinodor.weathernightdock.WeatherServer;

import tasks.TaskController;

public final class StartupRunnable implements Runnable {

    public final Object target;
    public final int kind;

    public StartupRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        Object obj = this.target;
        switch (this.kind) {
            case 0 -> {
                int i = DayDreamService.ZERO_VALUE;
                DayDreamService dayDreamService = (DayDreamService) obj;
                dayDreamService.getClass();
                try {
                    // Errors from the animation are swallowed, so the thread that posted this
                    // runnable never sees them.
                    dayDreamService.playWeatherAnimation("moroz");
                } catch (Throwable ignored) {
                }
            }
            case 1 ->
                ((FullscreenActivity) obj).new UpdateTask().execute("update");

            case 2 ->
            {
                WeatherServer WNDServ = (WeatherServer) obj;
                // No restart is attempted once this screen is already finishing.
                if (!WNDServ.isFinishing())
                {
                    try {
                        Intent aIntent = new Intent(WNDServ.getApplicationContext(), FullscreenActivity.class);
                        // NEW_TASK is required to start an activity from the application context.
                        // Together with CLEAR_TASK, it clears the existing task so that
                        // FullscreenActivity becomes its root.
                        aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        aIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        WNDServ.getApplicationContext().startActivity(aIntent);
                        WNDServ.finish();
                        // The transition override comes right after finish, so the fade applies to
                        // this screen closing and the new one opening.
                        WNDServ.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                    } catch (Throwable t) {
                        // Failures are only logged, and the current screen stays as it is unless
                        // finish already ran.
                        Log.e("WNDStart", "" + t.getMessage());
                    }
                }
            }
            case 3 -> ((androidx.appcompat.widget.d0_2) obj).c(false);
            case 4 -> com.applovin.exoplayer2.ui.d_2.b((com.applovin.exoplayer2.ui.d_2) obj);
            case 5 -> t_2$a.g((com.vungle.ads.t_2) obj);
            case 6 -> com.vungle.ads.internal.presenter.e_2.f((com.vungle.ads.internal.presenter.e_2) obj);
            default ->
            {
                TaskController controller = (TaskController) obj;
                controller.getClass();
                // Action 11 is handed to the controller's executor rather than run here, so it
                // runs on whichever thread that executor uses.
                controller.executor.execute(new ActionRunnable(controller, 11));
            }

        }
    }
}
