/*
 * Runs one of several actions on the target chosen by kind, casting the target to that kind's
 * type. Kind 1 decides whether a constraint-tracking worker starts its delegate, kind 0 saves a
 * queue to SharedPreferences, and kind 3 registers a battery receiver. The remaining kinds forward
 * to static helpers.
 */
package app.tasks

import android.content.IntentFilter
import androidx.work.impl.workers.ConstraintTrackingWorker
import androidx.work.multiprocess.RemoteCoroutineWorker
import com.vungle.ads.`K$b`
import com.vungle.ads.internal.`b_2$a`
import com.vungle.ads.`t_2$a`
import prinodor.weathernightdock.DayDreamService

class TaskRunner(@JvmField val target: Any, @JvmField val kind: Int) : Runnable {
    /**
     * Past the first check, each failure path sets d.f. It uses a_3 for a missing class name,
     * delegate or work spec, and b_2 for unmet constraints. On success, an E0.I_2 listener on the
     * background executor watches the startWork result instead.
     */
    private fun runDelegatedWork() {
        val d = target as ConstraintTrackingWorker
        if (d.f.c is O0.a_2.b_2) return

        val delegateClassName = d.getInputData().b("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME")
        val logger = androidx.work.m_2.e()
        val isNullOrEmpty = delegateClassName.isNullOrEmpty()
        val error = Q0.a_2.a
        if (isNullOrEmpty) {
            logger.c(error, "No worker to delegate to.")
            d.f.i(androidx.work.l_2.a_2.a_3())
            return
        }

        // A null delegate from the factory ends the run the same way as a missing class name.
        d.g = d.workerFactory.a(d.applicationContext, delegateClassName, d.c)
        if (d.g == null) {
            logger.a(error, "No worker to delegate to.")
            d.f.i(androidx.work.l_2.a_2.a_3())
            return
        }

        val workManagerImpl = E0.B_2.c(d.applicationContext)
        val workSpec = workManagerImpl.c.v().s(d.getId().toString())
        if (workSpec == null) {
            d.f.i(androidx.work.l_2.a_2.a_3())
            return
        }

        val workConstraintsTracker = I0.d_2(workManagerImpl.k, d)
        workConstraintsTracker.d(O5.k_2.b(workSpec))
        if (!workConstraintsTracker.c(d.getId().toString())) {
            logger.a(error, "Constraints not met for delegate $delegateClassName. Requesting retry.")
            d.f.i(androidx.work.l_2.a_2.b_2())
            return
        }

        logger.a(error, "Constraints met for delegate $delegateClassName")
        try {
            val startWork = d.g!!.startWork()
            startWork.addListener(E0.I_2(1, d, startWork), d.getBackgroundExecutor())
        } catch (e: Throwable) {
            logger.b(error, "Delegated worker $delegateClassName threw exception in startWork.", e)
            // If startWork throws, d.e is read under the d.d lock. When it is true, b_2, the value
            // used on the retry path, is chosen over a_3.
            synchronized(d.d) {
                if (d.e) {
                    logger.a(error, "Constraints were unmet, Retrying.")
                    d.f.i(androidx.work.l_2.a_2.b_2())
                } else {
                    d.f.i(androidx.work.l_2.a_2.a_3())
                }
            }
        }
    }

    override fun run() {
        when (kind) {
            0 -> {
                val queue = target as O2.F_2
                // The lock on d keeps the list from changing while it is joined. Each item is
                // followed by separator c, so items a and b with separator "," give "a,b," with a
                // trailing separator. commit writes synchronously.
                synchronized(queue.d) {
                    val editor = queue.a.edit()
                    val sb = StringBuilder()
                    queue.d.forEach { item ->
                        sb.append(item)
                        sb.append(queue.c)
                    }
                    editor.putString(queue.b, sb.toString()).commit()
                }
            }

            1 -> runDelegatedWork()

            2 -> {
                val worker = target as RemoteCoroutineWorker
                // g is completed with null only when h.c is an O0.a_2.b_2.
                if (worker.h.c is O0.a_2.b_2) {
                    worker.g.a(null)
                }
            }

            3 -> {
                val service = target as DayDreamService
                // Any failure to register the receiver is swallowed, and the service then runs
                // with no battery receiver.
                try {
                    service.registerReceiver(service.batteryReceiver, IntentFilter("android.intent.action.BATTERY_CHANGED"))
                } catch (e: Throwable) {
                    // Registration failures are ignored.
                }
            }
            4 -> com.applovin.exoplayer2.m.a.i_2.a(target as com.applovin.exoplayer2.m.a.i_2)
            5 -> `t_2$a`.f(target as com.vungle.ads.t_2)
            6 -> `K$b`.a(target as com.vungle.ads.K)
            7 -> `b_2$a`.b(target as com.vungle.ads.internal.b_2)
            8 -> com.vungle.ads.internal.presenter.e_2.g(target as com.vungle.ads.internal.presenter.e_2)
            else -> q3.b_2.a(target as q3.b_2)
        }
    }
}
