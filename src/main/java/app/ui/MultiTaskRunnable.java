/*
 * Runs one of six actions on three untyped arguments, with the action picked by kind. Kind 0 fades
 * out five image views using randomly staggered alpha animations. Kind 1 passes an HTTP call's
 * result to a callback. Kinds 2 to 4 and the default case hand the arguments to static helpers of
 * library classes. Each case casts its arguments, so a caller must pass objects of exactly the
 * types that its case expects.
 */
package app.ui;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.yandex.mobile.ads.impl.bp;
import com.yandex.mobile.ads.impl.t90;
import com.yandex.mobile.ads.impl.u90;

import java.io.IOException;
import java.util.Random;

import network.ExecutorCallAdapter;
import network.HttpResponse;
import network.ResponseCallback;

import prinodor.weathernightdock.DayDreamService;

public final class MultiTaskRunnable implements Runnable {
    public final Object first;

    public final Object second;

    public final Object third;
    public final int kind;
    public MultiTaskRunnable(Object A, Object B, Object C, int kind) {
        this.kind = kind;
        this.first = A;
        this.second = B;
        this.third = C;
    }
    public void run() {
        Object A = this.first;
        // The locals are crossed over: B holds the third constructor argument and C holds the
        // second. Every case below relies on this mapping.
        Object B = this.third;
        Object C = this.second;
        switch(this.kind){

    case 0:
        Animation[] animations = (Animation[])A;
        Random random = (Random)C;
        ImageView[] views = (ImageView[])B;
        int i = DayDreamService.ZERO_VALUE;
        int idx = 0;
        while(true) {
            try {
                // Exactly five views are animated, so both arrays need at least five slots. A
                // shorter array, or any other error, ends the loop quietly through the catch.
                if(idx >= 5) {
                  return;
                }
				// Each animation fades from alpha 0.9 to 0, and fill-after keeps the faded state
				// at the end. For example, if nextInt(2000) returns 750, that view's 2000 ms fade
				// starts at 750 ms and finishes at 2750 ms.
				animations[idx] = new AlphaAnimation(0.9f, 0.0f);
				animations[idx].setFillAfter(true);
				animations[idx].setStartOffset((long)random.nextInt(2000));
				animations[idx].setInterpolator(new AccelerateInterpolator());
				animations[idx].setDuration(2000);
				views[idx].startAnimation(animations[idx]);
                ++idx;
            }
            catch(Throwable ex) {
                return;
            }
        }
    case 1:
        ExecutorCallAdapter.ExecutorCall call = ((ExecutorCallAdapter.ExecutorCall.DelegateCallback)A).call;
        boolean canceled = call.delegate.isCanceled();
        ResponseCallback callback = (ResponseCallback)C;
        // If the underlying call was cancelled, it is reported as a failure with an IOException
        // reading "Canceled", even when a response object was passed in.
        if (canceled) {
            callback.onFailure(call, new IOException("Canceled"));
        } else {
            callback.onResponse(call, (HttpResponse)B);
        }
        return;
    case 2:
        com.applovin.exoplayer2.v_2 exoArg1 = (com.applovin.exoplayer2.v_2)C;
        com.applovin.exoplayer2.c.h_2 exoArg2 = (com.applovin.exoplayer2.c.h_2)B;
        com.applovin.exoplayer2.b.g_2.a_2.d(((com.applovin.exoplayer2.b.g_2.a_2)A),exoArg1, exoArg2);
        return;
    case 3:
        com.applovin.exoplayer2.d.g_2 drmArg = (com.applovin.exoplayer2.d.g_2)C;
        Exception drmError = (Exception)B;
        com.applovin.exoplayer2.d.g_2.a_2.e(((com.applovin.exoplayer2.d.g_2.a_2)A),drmArg,drmError);
        return;
    case 4:
        View bannerView = (View)C;
        com.monetization.ads.mediation.banner.d_2.a_2 bannerArg = (com.monetization.ads.mediation.banner.d_2.a_2)B;
        com.monetization.ads.mediation.banner.d_2.b(((com.monetization.ads.mediation.banner.d_2)A), bannerView, bannerArg);
        return;
    default:
        bp adArg1 = (bp)C;
        u90 adArg2 = (u90)B;
        t90.b(((t90)A), adArg1,adArg2);
        return;
        }
    }
}
