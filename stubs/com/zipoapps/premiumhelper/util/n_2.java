// Stand-in for the premium helper's scope lookup (a billing SDK, not rebuilt): the activity itself.
package com.zipoapps.premiumhelper.util;

import android.app.Activity;

public class n_2 {
    public static Object o(Activity activity) {
        return activity;
    }
}
