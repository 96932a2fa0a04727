/*
 * Runs one of several unrelated actions on the object passed in, chosen by kind, so one Runnable
 * class serves many call sites. The target is cast to the type its kind expects, and pairing a
 * kind with the wrong object throws ClassCastException when the task runs. Kinds 0 to 6 hold their
 * own logic, which includes a messaging setup guarded by a stored flag, an image fade, a popup, a
 * locale sync and a toolbar collapse. Kinds 7 and up forward to a static helper on the target's
 * class.
 */
package app.tasks

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.LocaleList
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.appcompat.widget.Toolbar
import androidx.work.CoroutineWorker
import app.ui.ActionClickListener
import app.ui.BoxCheckListener
import app.ui.BoxCheckListenerAlt
import app.ui.ButtonClickListener
import app.ui.DismissListener
import com.google.android.gms.common.util.PlatformVersion
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import com.vungle.ads.`K$b`
import com.vungle.ads.`t_2$a`
import java.lang.ref.WeakReference
import prinodor.weathernightdock.FullscreenActivity

class ActionRunner(@JvmField val target: Any, @JvmField val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val messaging: FirebaseMessaging = target as FirebaseMessaging
                val context: Context = messaging.d
                val applicationContext: Context? = context.applicationContext
                val sharedPreferences = (applicationContext ?: context).getSharedPreferences("com.google.firebase.messaging", 0)
                // Preferences are read through the application context when there is one, falling
                // back to the messaging object's own context. The branch ends at once when
                // proxy_notification_initialized is stored as true.
                if (sharedPreferences.getBoolean("proxy_notification_initialized", false)) return
                // Starts as true. It is overwritten only when the manifest meta-data holds the
                // delegation key, so a missing package or key keeps true.
                var shouldMutableImage = true
                try {
                    val context2 = context.applicationContext
                    val packageManager = context2.packageManager
                    if (packageManager != null) {
                        val applicationInfo = packageManager.getApplicationInfo(context2.packageName, 128)
                        if (applicationInfo != null) {
                            val bundle = applicationInfo.metaData
                            if (bundle != null && bundle.containsKey("firebase_messaging_notification_delegation_enabled")) {
                                shouldMutableImage = applicationInfo.metaData.getBoolean("firebase_messaging_notification_delegation_enabled")
                            }
                        }
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    // Falls back to the default value.
                }
                if (!PlatformVersion.isAtLeastQ()) {
                    Tasks.forResult(null)
                    return
                }
                // From Android Q on, the flag and a new TaskCompletionSource are handed to O2.y_2,
                // which runs on this thread through run().
                val taskCompletionSource = TaskCompletionSource<Void>()
                O2.y_2(context, shouldMutableImage, taskCompletionSource).run()
                taskCompletionSource.task
            }

            1 -> {
                val holder = target as U3.c_2
                // The call happens only while d is set. Clearing d afterwards means a second run
                // does nothing until d is set again.
                if (holder.d) holder.a(holder.a, true)
                holder.d = false
            }

            2 -> {
                @Suppress("UNCHECKED_CAST")
                val views = target as Array<ImageView>
                try {
                    // Only views[0] is animated. Over 3000 ms it fades from 0.8 to 0 alpha and
                    // grows from 1.0 to 1.2 on both axes, and fill-after keeps it invisible and
                    // enlarged once the animation ends. An empty array throws inside the try and
                    // is ignored.
                    val animationSet = AnimationSet(true)
                    animationSet.isFillEnabled = true
                    animationSet.setFillAfter(true)
                    val alphaAnimation = AlphaAnimation(0.8f, 0.0f)
                    alphaAnimation.duration = 3000L
                    alphaAnimation.fillAfter = true
                    animationSet.addAnimation(alphaAnimation)
                    val scaleAnimation = ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, 1, 0.0f, 1, 1.0f)
                    scaleAnimation.duration = 3000L
                    scaleAnimation.fillAfter = true
                    animationSet.addAnimation(scaleAnimation)
                    views[0].startAnimation(animationSet)
                } catch (e: Throwable) {
                    // Animation failures are ignored.
                }
            }

            3 -> {
                val activity = target as FullscreenActivity
                // Nothing is shown for a finishing activity. The set extra picks the first state.
                // A value of 0 tries to load current_set from the files directory and disables
                // both boxes if that throws, 1 checks box, 2 checks box1, and any other value
                // leaves both unchecked.
                if (!activity.isFinishing) {
                    val intExtra = activity.intent.getIntExtra("set", 0)
                    val layout = activity.findViewById<LinearLayout>(2131361853)
                    val view = (activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                        .inflate(2131558617, layout)
                    val window = PopupWindow(activity)
                    window.contentView = view
                    window.isFocusable = true
                    window.showAtLocation(view, 0, 1, 2)
                    val box = view.findViewById<CheckBox>(2131361953)
                    val box1 = view.findViewById<CheckBox>(2131361831)
                    if (intExtra == 0) {
                        try {
                            activity.loadSet("${activity.filesDir}/current_set")
                        } catch (e: Throwable) {
                            box.isEnabled = false
                            box1.isEnabled = false
                        }
                    }
                    if (intExtra == 1) {
                        box.isChecked = true
                    }
                    if (intExtra == 2) {
                        box1.isChecked = true
                    }
                    // Listeners are attached only after the first checked state is applied, so the
                    // isChecked assignments above do not fire them. Each box's listener also
                    // receives the other box.
                    box.setOnCheckedChangeListener(BoxCheckListener(activity, box1))
                    box1.setOnCheckedChangeListener(BoxCheckListenerAlt(activity, box))
                    view.findViewById<View>(2131361844).setOnClickListener(ActionClickListener(activity, 1))
                    view.findViewById<View>(2131361852).setOnClickListener(ButtonClickListener(activity, 0))
                    window.setOnDismissListener(DismissListener(activity, 0))
                }
            }

            4 -> androidx.activity.g_2.a(target as androidx.activity.g_2)

            5 -> {
                if (Build.VERSION.SDK_INT >= 33) {
                    val context = target as Context
                    val componentName = ComponentName(context, "androidx.appcompat.app.AppLocalesMetadataHolderService")
                    val packageManager = context.packageManager

                    // This block runs only while the component is not yet in the state it is set
                    // to at the end. After one complete pass, later runs skip it.
                    if (packageManager.getComponentEnabledSetting(componentName) != 1) {
                        var supportedLocales: M.i_2? = null
                        // When M.a_2.a() is true, the locales come from the locale service of the
                        // first weakly held entry in h_2.i whose g() returns a context. Cleared
                        // references and null contexts are skipped. Otherwise h_2.e_4 is used, and
                        // both paths fall back to M.i_2.b.
                        val context2 = if (M.a_2.a()) {
                            // Locale service of the first delegate that still has a context
                            var runningLocales: Any? = null
                            val iterator = androidx.appcompat.app.h_2.i.iterator()
                            while (iterator.hasNext()) {
                                val next = iterator.next()
                                val h = (next as WeakReference<*>).get() as androidx.appcompat.app.h_2?
                                val delegateContext = h?.g() ?: continue
                                runningLocales = delegateContext.getSystemService("locale")
                                break
                            }
                            if (runningLocales != null) {
                                val locales: LocaleList = androidx.appcompat.app.h_2.b_2.a(runningLocales)
                                supportedLocales = M.i_2(M.l_2(locales))
                            }
                            supportedLocales ?: M.i_2.b
                        } else {
                            val exportedPreferences = androidx.appcompat.app.h_2.e_4
                            exportedPreferences ?: M.i_2.b
                        }
                        // The value from v_2.b(context) is pushed to the locale service only when
                        // the resolved list is empty, and only when that service is available.
                        if (context2.a.isEmpty()) {
                            val servicePreferenceKey = androidx.appcompat.app.v_2.b(context)
                            val locales2 = context.getSystemService("locale")
                            if (locales2 != null) {
                                androidx.appcompat.app.h_2.b_2.b(locales2, androidx.appcompat.app.h_2.a_2.a(servicePreferenceKey))
                            }
                        }
                        packageManager.setComponentEnabledSetting(componentName, 1, 1)
                    }
                }
                // This is set on every run of this kind, including below API 33 and when the sync
                // was skipped.
                androidx.appcompat.app.h_2.h = true
            }

            6 -> {
                // The expanded item is collapsed only when the Toolbar's O and its d are both
                // present; otherwise nothing happens.
                val presenter = (target as Toolbar).O
                var expandedItem: Any?
                if (presenter != null) {
                    expandedItem = presenter.d
                } else {
                    expandedItem = null
                }
                if (expandedItem != null) {
                    (expandedItem as androidx.appcompat.view.menu.h_2).collapseActionView()
                }
            }

            // Kinds 7 to 11 and the else branch hand the target to a static method on its class.
            // Any kind not listed, even a negative one, reaches the else branch.
            7 -> CoroutineWorker.a(target as CoroutineWorker)
            8 -> com.monetization.ads.mediation.banner.e_2.b(target as com.monetization.ads.mediation.banner.d_2)
            9 -> com.vungle.ads.r_2.b(target as com.vungle.ads.r_2)
            10 -> `t_2$a`.d(target as com.vungle.ads.t_2)
            11 -> `K$b`.f(target as com.vungle.ads.K)

            else -> com.vungle.ads.internal.presenter.e_2.h(target as com.vungle.ads.internal.presenter.e_2)
        }
    }
}
