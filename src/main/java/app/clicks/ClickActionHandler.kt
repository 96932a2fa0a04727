/*
 * Routes a view click to one of several behaviours chosen by action, with target and extra cast to
 * whatever that behaviour needs. Action 1 raises the burn interval shown in a text view and saves
 * it. Action 2 copies a text color from a clicked swatch (extra) onto whichever view the activity
 * has selected, stores that color in preferences under a key built from the selected view plus the
 * activity's key suffix, and then closes the color dialog. Action 0 and every other value hand off
 * to calls on the target and extra objects.
 */
package app.clicks

import util.PreferencesUtil
import util.PathUtil
import util.ViewIdHelper
import util.ColorKeyHelper

import android.view.View
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.TableLayout
import android.widget.TextView

import com.yandex.mobile.ads.impl.eu
import com.yandex.mobile.ads.impl.ps0
import com.zipoapps.premiumhelper.e_2
import com.zipoapps.premiumhelper.ui.startlikepro.StartLikeProActivity
import com.zipoapps.premiumhelper.util.n_2

import prinodor.weathernightdock.FullscreenActivity
import prinodor.weathernightdock.R

/**
 * One listener class serves unrelated buttons, so pairing an action with target or extra objects
 * of the wrong type fails with ClassCastException at click time, not at construction.
 */
class ClickActionHandler(
    // Selects which of the click behaviours below runs
    @JvmField val action: Int,
    @JvmField val target: Any,
    @JvmField val extra: Any
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> { // Start like Pro button
                val activity = target as StartLikeProActivity
                val helper = extra as e_2
                // If the activity holds no offer, the click does nothing.
                val offer = activity.c ?: return
                // When the debug check is true and offer.a() is empty, activity.i() runs in place
                // of recording the sku and making the call below.
                if (helper.i.b.isDebugMode() && offer.a().isEmpty()) {
                    activity.i()
                    return
                }
                val sku = offer.a()
                helper.j.m("onboarding", sku)
                A3.a_2.t(n_2.o(activity), null, null, StartLikeProActivity.a(helper, activity, offer, null), 3)
            }

            1 -> { // PlusButton (burninterval)
                val activity = target as FullscreenActivity
                val textView = extra as TextView
                // Text that is not an integer makes Integer.valueOf throw NumberFormatException.
                val value = Integer.valueOf(textView.getText().toString())
                // Caps the stored value at 61: a click at 60 shows and saves 61, while a click at
                // 61 leaves both the text and the preference unchanged.
                if (value < 61) {
                    val increased = value + 1
                    textView.setText("" + increased)
                    // The text and the preference stay in step, because the same incremented
                    // number goes to both.
                    PreferencesUtil.putInt(activity.preferences, "burninterval", increased)
                }
            }

            2 -> { // ColorButtons
                // Each of the four selectedView checks below is a separate if, but TextView,
                // FrameLayout, TableLayout and GridLayout don't inherit from one another, so at
                // most one runs. A selection of any other type only closes the dialog.
                val activity = target as FullscreenActivity
                activity.findViewById<View>(R.id.brightness)
                if (PathUtil.readInt(StringBuilder("windmodification"), activity.keySuffix, activity.preferences, 1) == 1) {
                    activity.findViewById<View>(R.id.switch9)
                }
                // In this branch the target is the text color of R.id.button, and btn supplies the
                // color according to its type. A FrameLayout btn has no case here, so the button's
                // current color is simply stored again.
                val frameSelected = activity.selectedView is FrameLayout
                val btn = extra as View
                if (frameSelected) {
                    if (btn is TextView) {
                        activity.findViewById<TextView>(R.id.button).setTextColor(btn.currentTextColor)
                    }
                    if (btn is TableLayout) {
                        activity.findViewById<TextView>(R.id.button).setTextColor(activity.getTableTextColor())
                    }
                    if (btn is GridLayout) {
                        // Picks the weather label tied to btn: textView8 by default, replaced by
                        // textView10 when btn matches Weather2Lay and by textView12 when it
                        // matches Weather3Lay. The last match wins, and textView12 holds the
                        // result.
                        val btnTextView = activity.findViewById<TextView>(R.id.textView8)
                        val textView8 = if (ViewIdHelper.matchesId(btn, activity.getResources(), "prinodor.weathernightdock:id/Weather1Lay")) {
                            activity.findViewById<TextView>(R.id.textView8)
                        } else btnTextView
                        val textView10 = if (ViewIdHelper.matchesId(btn, activity.getResources(), "prinodor.weathernightdock:id/Weather2Lay")) {
                            activity.findViewById<TextView>(R.id.textView10)
                        } else textView8
                        val textView12 = if (ViewIdHelper.matchesId(btn, activity.getResources(), "prinodor.weathernightdock:id/Weather3Lay")) {
                            activity.findViewById<TextView>(R.id.textView12)
                        } else textView10
                        val btnTv = activity.findViewById<TextView>(R.id.button)
                        val builder = StringBuilder()
                        // Reads the color saved for btn under the key that appendKey builds plus
                        // keySuffix. If nothing is saved yet, the chosen label's current color is
                        // used, so a Weather2Lay btn with no saved entry yields textView10's
                        // color.
                        ColorKeyHelper.appendKey(btn, activity.getResources(), builder, "color")
                        val colorInt = activity.preferences.getInt(
                            builder.append(activity.keySuffix).toString(),
                            textView12.currentTextColor
                        )
                        btnTv.setTextColor(colorInt)
                    }
                    // Persists the result under the selected view's key plus keySuffix. commit()
                    // writes synchronously on the click thread.
                    val editor = activity.preferences.edit()
                    val builder = StringBuilder()
                    ColorKeyHelper.appendKey(activity.selectedView, activity.getResources(), builder, "color")
                    // R.id.button is read back after any change above, so what gets saved is its
                    // current color even when no btn case applied.
                    editor.putInt(builder.append(activity.keySuffix).toString(), activity.findViewById<TextView>(R.id.button).currentTextColor).commit()
                }
                // A selected TextView takes the color directly, and a FrameLayout btn passes on
                // R.id.button's current color.
                if (activity.selectedView is TextView) {
                    if (btn is TextView) {
                        (activity.selectedView as TextView).setTextColor(btn.currentTextColor)
                    }
                    if (btn is FrameLayout) {
                        (activity.selectedView as TextView).setTextColor(activity.findViewById<TextView>(R.id.button).currentTextColor)
                    }
                    if (btn is TableLayout) {
                        (activity.selectedView as TextView).setTextColor(activity.getTableTextColor())
                    }
                    // This uses the same label choice as the FrameLayout branch, and the stored or
                    // fallback color goes onto the selected text view.
                    if (btn is GridLayout) {
                        val btnTextView = activity.findViewById<TextView>(R.id.textView8)
                        val textView8 = if (ViewIdHelper.matchesId(btn, activity.getResources(), "prinodor.weathernightdock:id/Weather1Lay")) {
                            activity.findViewById<TextView>(R.id.textView8)
                        } else btnTextView
                        val textView10 = if (ViewIdHelper.matchesId(btn, activity.getResources(), "prinodor.weathernightdock:id/Weather2Lay")) {
                            activity.findViewById<TextView>(R.id.textView10)
                        } else textView8
                        val textView12 = if (ViewIdHelper.matchesId(btn, activity.getResources(), "prinodor.weathernightdock:id/Weather3Lay")) {
                            activity.findViewById<TextView>(R.id.textView12)
                        } else textView10
                        val txtView = activity.selectedView as TextView
                        val builder = StringBuilder()
                        ColorKeyHelper.appendKey(btn, activity.getResources(), builder, "color")
                        val colorInt = activity.preferences.getInt(
                            builder.append(activity.keySuffix).toString(),
                            textView12.currentTextColor
                        )
                        txtView.setTextColor(colorInt)
                    }
                    val editor = activity.preferences.edit()
                    val builder = StringBuilder()
                    ColorKeyHelper.appendKey(activity.selectedView, activity.getResources(), builder, "color")
                    editor.putInt(builder.append(activity.keySuffix).toString(), (activity.selectedView as TextView).currentTextColor).commit()
                }
                // A selected table changes through setTableTextColor and is saved from
                // getTableTextColor. A TableLayout btn has no case here, so only the existing
                // table color is stored again.
                if (activity.selectedView is TableLayout) {
                    if (btn is TextView) {
                        activity.setTableTextColor(btn.currentTextColor)
                    }
                    if (btn is FrameLayout) {
                        activity.setTableTextColor(activity.findViewById<TextView>(R.id.button).currentTextColor)
                    }
                    if (btn is GridLayout) {
                        val btnTextView = activity.findViewById<TextView>(R.id.textView8)
                        val textView8 = if (ViewIdHelper.matchesId(btn, activity.getResources(), "prinodor.weathernightdock:id/Weather1Lay")) {
                            activity.findViewById<TextView>(R.id.textView8)
                        } else btnTextView
                        val textView10 = if (ViewIdHelper.matchesId(btn, activity.getResources(), "prinodor.weathernightdock:id/Weather2Lay")) {
                            activity.findViewById<TextView>(R.id.textView10)
                        } else textView8
                        val textView12 = if (ViewIdHelper.matchesId(btn, activity.getResources(), "prinodor.weathernightdock:id/Weather3Lay")) {
                            activity.findViewById<TextView>(R.id.textView12)
                        } else textView10
                        val builder = StringBuilder()
                        ColorKeyHelper.appendKey(btn, activity.getResources(), builder, "color")
                        val colorInt = activity.preferences.getInt(
                            builder.append(activity.keySuffix).toString(),
                            textView12.currentTextColor
                        )
                        activity.setTableTextColor(colorInt)
                    }
                    val editor = activity.preferences.edit()
                    val builder = StringBuilder()
                    ColorKeyHelper.appendKey(activity.selectedView, activity.getResources(), builder, "color")
                    editor.putInt(builder.append(activity.keySuffix).toString(), activity.getTableTextColor()).commit()
                }
                // For a selected grid, the label to recolor is chosen from selectedView's own id
                // with the same textView8/10/12 precedence. That label's resulting color is the
                // one stored.
                if (activity.selectedView is GridLayout) {
                    val view8 = activity.findViewById<TextView>(R.id.textView8)
                    val textView8 = if (ViewIdHelper.matchesId(activity.selectedView, activity.getResources(), "prinodor.weathernightdock:id/Weather1Lay")) {
                        activity.findViewById<TextView>(R.id.textView8)
                    } else view8
                    val textView10 = if (ViewIdHelper.matchesId(activity.selectedView, activity.getResources(), "prinodor.weathernightdock:id/Weather2Lay")) {
                        activity.findViewById<TextView>(R.id.textView10)
                    } else textView8
                    val textView12 = if (ViewIdHelper.matchesId(activity.selectedView, activity.getResources(), "prinodor.weathernightdock:id/Weather3Lay")) {
                        activity.findViewById<TextView>(R.id.textView12)
                    } else textView10
                    if (btn is TextView) {
                        textView12.setTextColor(btn.currentTextColor)
                    }
                    if (btn is FrameLayout) {
                        textView12.setTextColor(activity.findViewById<TextView>(R.id.button).currentTextColor)
                    }
                    if (btn is TableLayout) {
                        textView12.setTextColor(activity.getTableTextColor())
                    }
                    if (btn is GridLayout) {
                        // For a grid btn, the color source is chosen separately from btn's id.
                        // Copying from Weather1Lay onto a Weather3Lay selection reads the
                        // Weather1Lay entry, falls back to textView8's color, and writes the
                        // result to textView12.
                        val view8b = activity.findViewById<TextView>(R.id.textView8)
                        val btnTextView = if (ViewIdHelper.matchesId(btn, activity.getResources(), "prinodor.weathernightdock:id/Weather1Lay")) {
                            activity.findViewById<TextView>(R.id.textView8)
                        } else view8b
                        val textView10b = if (ViewIdHelper.matchesId(btn, activity.getResources(), "prinodor.weathernightdock:id/Weather2Lay")) {
                            activity.findViewById<TextView>(R.id.textView10)
                        } else btnTextView
                        val textView12b = if (ViewIdHelper.matchesId(btn, activity.getResources(), "prinodor.weathernightdock:id/Weather3Lay")) {
                            activity.findViewById<TextView>(R.id.textView12)
                        } else textView10b
                        val builder = StringBuilder()
                        ColorKeyHelper.appendKey(btn, activity.getResources(), builder, "color")
                        val newTextColor = activity.preferences.getInt(
                            builder.append(activity.keySuffix).toString(),
                            textView12b.currentTextColor
                        )
                        textView12.setTextColor(newTextColor)
                    }
                    val editor = activity.preferences.edit()
                    val builder = StringBuilder()
                    ColorKeyHelper.appendKey(activity.selectedView, activity.getResources(), builder, "color")
                    editor.putInt(builder.append(activity.keySuffix).toString(), textView12.currentTextColor).commit()
                }
                // This runs after every selectedView case, including when none matches, so any
                // color click closes the dialog.
                activity.colorDialog.dismiss()
            }

            else -> {
                // Any action other than 0, 1 or 2 forwards the clicked view to ps0.c, with target
                // and extra cast to the types it takes.
                ps0.c(target as ps0, extra as eu.g_2, v)
            }
        }
    }
}
