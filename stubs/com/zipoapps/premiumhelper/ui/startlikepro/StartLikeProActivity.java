// Stand-in for the premium helper's "start like Pro" screen (a billing SDK, not rebuilt). It
// answers unpaid: no offer is loaded (c stays null) unless a test sets one.
package com.zipoapps.premiumhelper.ui.startlikepro;

import android.app.Activity;

import com.zipoapps.premiumhelper.e_2;

public class StartLikeProActivity extends Activity {
    /** The loaded offer; null while none is loaded. */
    public Offer c;

    public static class Offer {
        public final String sku;

        public Offer(String sku) {
            this.sku = sku;
        }

        public String a() {
            return sku;
        }
    }

    /** Closes the screen as a finished purchase would. */
    public void i() {
        finish();
    }

    /** The purchase flow's start; the stand-in has no billing, so it is an empty step. */
    public static Runnable a(e_2 helper, StartLikeProActivity activity, Offer offer, Object continuation) {
        return () -> { };
    }
}
