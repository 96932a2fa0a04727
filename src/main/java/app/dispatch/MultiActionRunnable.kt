/*
 * Runs one of several UI or housekeeping actions on a single target object, choosing the action by
 * an integer kind given at construction, so one Runnable type can be posted to a Handler for many
 * jobs. Each branch casts the target to the type it needs, and a mismatched target throws
 * ClassCastException. Kind 0 relaunches an Activity, trying a reflective relaunch through
 * ActivityRecreateHelper before falling back to recreate(). Kind 3 redraws a clock and schedules
 * its own next tick.
 */
package app.dispatch

import app.functions.ZeroArgAction
import android.app.Activity
import android.os.Build
import android.os.SystemClock
import android.util.Log
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedDispatcher
import androidx.appcompat.widget.d0_2
import app.tasks.MessagingIntentHandler
import com.vungle.ads.t_2
import com.vungle.ads.internal.util.a_2
import app.widgets.RequestLayoutView
import prinodor.weathernightdock.DayDreamService
import prinodor.weathernightdock.R
import java.text.SimpleDateFormat

/**
 * The target is untyped, so each kind must be paired with a target of the matching class; any kind
 * outside 0 to 8 treats the target as a ZeroArgAction.
 */
class MultiActionRunnable(val target: Any?, val kind: Int) : Runnable {
    override fun run() {
        val value = target
        when (kind) {
            0 -> {
                val activity = value as Activity
                // A finishing Activity is left alone rather than relaunched.
                if (activity.isFinishing) {
                    return
                }
                // Example: on API 28 or later recreate() runs directly; on API 26 with no
                // reflected method it also runs directly; on API 24 the code continues only if one
                // of the two helper fields was found.
                val sdk = Build.VERSION.SDK_INT
                if (sdk >= Build.VERSION_CODES.P) {
                    activity.recreate()
                    return
                }

                // On API 26 and 27 the relaunch goes through the reflected method instead of recreate().
                val isO = sdk == Build.VERSION_CODES.O || sdk == Build.VERSION_CODES.O_MR1
                val invoke = ActivityRecreateHelper.invokeMethod
                if (isO && invoke == null) {
                    activity.recreate()
                    return
                }

                // Without either reflected field the relaunch hook cannot be tracked, so the plain
                // path is used.
                val t = ActivityRecreateHelper.primaryField != null || ActivityRecreateHelper.secondaryField != null
                if (!t) {
                    activity.recreate()
                    return
                }

                // Falls back to a plain recreate() when the reflected state is missing or anything fails.
                val relaunched = try {
                    // The thread object is read only when a token exists; a missing token or
                    // thread yields false and ends in recreate().
                    val token = ActivityRecreateHelper.tokenField.get(activity)
                    val at = if (token != null) ActivityRecreateHelper.activityThreadField.get(activity) else null
                    if (token == null || at == null) {
                        false
                    } else {
                        val cbApp = activity.application
                        // The lifecycle callbacks are registered before the relaunch so they
                        // observe it.
                        val cb2 = ActivityRecreateHelper.RecreateLifecycleCallbacks(activity)
                        cbApp.registerActivityLifecycleCallbacks(cb2)
                        // The token is handed to the helper's handler, so pairing the callbacks
                        // with this activity runs later on that handler's thread.
                        ActivityRecreateHelper.handler.post(RegisterCallbacksTask(cb2, token))
                        try {
                            if (isO) {
                                // The reflected call receives the thread object as receiver, then
                                // the token, then fixed nulls, zero and false flags.
                                invoke?.invoke(
                                    at,
                                    token,
                                    null as Any?,
                                    null as Any?,
                                    0,
                                    false,
                                    null as Any?,
                                    null as Any?,
                                    false,
                                    false,
                                )
                            } else {
                                activity.recreate()
                            }
                        } finally {
                            // Unregistration is posted in finally, so it is queued whether or not
                            // the relaunch call throws.
                            ActivityRecreateHelper.handler.post(UnregisterCallbacksTask(cbApp, cb2))
                        }
                        true
                    }
                } catch (t2: Throwable) {
                    false
                }
                // Any Throwable from reflection or the relaunch leaves relaunched false and ends
                // in a plain recreate().
                if (!relaunched) {
                    activity.recreate()
                }
            }

            1 -> {
                (value as RequestLayoutView).requestLayout()
            }

            2 -> {
                val intentTask = value as MessagingIntentHandler.IntentTask
                // The task is completed with a null result after the warning.
                Log.w("FirebaseMessaging", "Service took too long to process intent: ${intentTask.intent.action} Releasing WakeLock.")
                intentTask.taskSource.trySetResult(null as Void?)
            }

            3 -> {
                val daydream = value as DayDreamService
                // The hour pattern follows the service's 12 or 24 hour setting.
                val hourFormat = if (daydream.is12Hour) SimpleDateFormat("h") else SimpleDateFormat("H")
                // Every displayed field is formatted for one second ahead of the current time.
                val time = hourFormat.format(System.currentTimeMillis() + 1000)
                // When the window is null nothing is drawn and no next tick is posted, so the
                // clock loop stops.
                if (daydream.getWindow() != null) {
                    val secondTextView = daydream.findViewById<TextView?>(R.id.tvUpperSecond)
                    if (secondTextView != null) {
                        secondTextView.text = "." + SimpleDateFormat("ss").format(System.currentTimeMillis() + 1000)
                    }
                    val hourTextView = daydream.findViewById<TextView?>(R.id.tvUpperHour)
                    hourTextView?.text = time
                    val minuteTextView = daydream.findViewById<TextView?>(R.id.tvUpperMinute)
                    minuteTextView?.text = SimpleDateFormat("mm").format(System.currentTimeMillis() + 1000)
                    val j = SystemClock.uptimeMillis()
                    // Rounds uptime down to a whole second and adds one; for example 12345 ms
                    // gives 12000 + 1000 = 13000, so ticks stay aligned to second boundaries.
                    daydream.tickHandler.postAtTime(daydream.tickRunnable, (j - (j % 1000)) + 1000)
                }
            }

            4 -> {
                (value as ComponentActivity).invalidateMenu()
            }

            5 -> {
                (value as OnBackPressedDispatcher).b()
            }

            6 -> {
                val cb = value as d0_2
                cb.a()
            }

            7 -> {
                t_2.a.e(value as t_2)
            }

            8 -> {
                a_2.a(value as a_2)
            }

            else -> {
                (value as ZeroArgAction).invoke()
            }
        }
    }
}
