/*
 * Checks one value against a rule picked by the constructor's kind. Most kinds need a non-negative
 * Long, some need a Double between 0 and 1 inclusive, and one needs a non-empty String. The same
 * object also forwards a container to RemoteConfigRegistrar.a and accepts any non-empty list.
 */
package app.config

import com.google.firebase.remoteconfig.RemoteConfigRegistrar
import k2.s_2
import w4.m_2

class RangeValidator(@JvmField val kind: Int) : k2.c_2, m_2, w4.g_2 {
    override fun c(container: s_2): Any {
        return RemoteConfigRegistrar.a(container)
    }

    /**
     * The value must already have the type its kind expects, because a null or mistyped value
     * makes the cast throw instead of returning false.
     */
    override fun d(value: Any?): Boolean {
        return when (kind) {
            2 -> (value as Long) >= 0L
            3 -> (value as Long) >= 0L
            4 -> (value as Long) >= 0L
            5 -> (value as Long) >= 0L
            6 -> (value as Long) >= 0L
            8 -> {
                val doubleValue = value as Double
                doubleValue >= 0.0 && doubleValue <= 1.0
            }
            9 -> (value as Long) >= 0L
            10 -> (value as Long) >= 0L
            11 -> {
                val doubleValue = value as Double
                doubleValue >= 0.0 && doubleValue <= 1.0
            }
            // Kind 13 is the only half-open range: 99L passes, while 100L and -1L fail.
            13 -> {
                val longValue = value as Long
                longValue >= 0L && longValue < 100L
            }
            14 -> (value as Long) >= 0L
            15 -> (value as Long) >= 0L
            16 -> {
                val doubleValue = value as Double
                doubleValue >= 0.0 && doubleValue <= 1.0
            }
            17 -> (value as Long) >= 0L
            18 -> (value as String).length >= 1
            19 -> (value as Long) >= 0L
            20 -> (value as Long) >= 0L
            21 -> (value as Long) >= 0L
            22 -> (value as Long) >= 0L
            24 -> {
                val doubleValue = value as Double
                doubleValue >= 0.0 && doubleValue <= 1.0
            }
            26 -> {
                val doubleValue = value as Double
                doubleValue >= 0.0 && doubleValue <= 1.0
            }
            // Kind 27 and every unlisted kind, such as 0, 1 or 7, need a strictly positive Double.
            // So 0.0 fails here, though it passes kinds 8 and 11.
            27 -> value as Double > 0.0
            28 -> (value as Long) >= 0L
            else -> value as Double > 0.0
        }
    }

    override fun isValid(list: List<*>): Boolean {
        return list.size >= 1
    }

    companion object {
        // Always throws a NullPointerException.
        @JvmStatic
        fun fail(obj: Any?) {
            throw NullPointerException()
        }
    }
}
