// Stand-in for an ad SDK's click handler (an ad service, not rebuilt): there is no ad, so a click
// does nothing.
package com.yandex.mobile.ads.impl;

import android.view.View;

public class ps0 {
    public static void c(ps0 handler, eu.g_2 target, View view) {
    }
}
