/*
 * Runs one of nine deferred branches selected by an integer code, using three untyped slots whose
 * types depend on that code. Codes 0 and 1 do their work here. Code 0 runs a single fade-out on
 * the first image. Code 1 loads emoji support on a given executor and reports errors to a
 * callback. Codes 2 through 7, and every other value, cast the slots and forward them to one call.
 */
package app.ui;

import android.content.Context;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.emoji2.text.EmojiCompatInitializer;

import c7.h_2$a_2$a;

import com.vungle.ads.internal.load.e_2$a;
import com.yandex.mobile.ads.impl.cp;
import com.yandex.mobile.ads.impl.et0;
import com.yandex.mobile.ads.impl.hp0;
import com.yandex.mobile.ads.impl.rt0;
import com.yandex.mobile.ads.impl.sp0;

import java.util.Random;
import java.util.concurrent.ThreadPoolExecutor;

public final class DispatchTask implements Runnable {
    /**
     * Branch selector; 8 and any value not listed reach the default branch.
     */
    public final int type;
    /**
     * Each slot must hold the class its branch casts it to; every cast sits outside any catch, so
     * a mismatch throws from run.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    public DispatchTask(Object first, Object second, Object third, int type) {
        this.type = type;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0: {
                Animation[] animations = (Animation[]) this.first;
                Random random = (Random) this.second;
                ImageView[] images = (ImageView[]) this.third;
                try {
                    // Fades from 0.9 to fully transparent after a random offset of 100 to 1099 ms,
                    // over 2000 ms, and fill-after keeps the image hidden when it ends. Only index
                    // 0 of each array is used.
                    animations[0] = new AlphaAnimation(0.9f, 0.0f);
                    animations[0].setFillAfter(true);
                    animations[0].setStartOffset(random.nextInt(1000) + 100);
                    animations[0].setInterpolator(new AccelerateInterpolator());
                    animations[0].setDuration(2000L);
                    images[0].startAnimation(animations[0]);
                    return;
                } catch (Throwable unused) {
                    return;
                }
            }
            case 1: {
                EmojiCompatInitializer.b_2 loader = (EmojiCompatInitializer.b_2) this.first;
                androidx.emoji2.text.f_2.h_2 callback = (androidx.emoji2.text.f_2.h_2) this.second;
                ThreadPoolExecutor executor = (ThreadPoolExecutor) this.third;
                try {
                    androidx.emoji2.text.f_2.c_2 config = androidx.emoji2.text.c_2.a(loader.a);
                    // A null configuration is turned into an exception so it takes the same
                    // failure path below.
                    if (config == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    androidx.emoji2.text.k_2.b_2 metadataLoader = (androidx.emoji2.text.k_2.b_2) config.a;
                    synchronized (metadataLoader.d) {
                        // The executor is handed over before the load is started in the next step.
                        metadataLoader.f = executor;
                    }
                    config.a.a(new androidx.emoji2.text.g_2(callback, executor));
                } catch (Throwable throwable) {
                    // On failure the callback gets the error and the executor is shut down, so it
                    // accepts no further work.
                    callback.a(throwable);
                    executor.shutdown();
                }
                return;
            }
            case 2: {
                c7.h_2.a_2 outer = ((h_2$a_2$a) this.first).this$0;
                ((c7.d_2) this.second).c(outer, (Throwable) this.third);
                return;
            }
            case 3:
                com.vungle.ads.internal.downloader.b_2.a((com.vungle.ads.internal.downloader.b_2) this.first, (com.vungle.ads.internal.downloader.c_2) this.second, (com.vungle.ads.internal.downloader.a_2) this.third);
                return;
            case 4:
                e_2$a.a((com.vungle.ads.internal.load.e_2) this.first, (Throwable) this.second, (o3.j_2) this.third);
                return;
            case 5:
                com.vungle.ads.internal.util.g_2.a((String) this.first, (com.vungle.ads.internal.util.g_2) this.second, (a6.l_2) this.third);
                return;
            case 6:
                et0.b((et0) this.first, (String) this.second, (Throwable) this.third);
                return;
            case 7:
                rt0.c((rt0) this.first, (Context) this.second, (cp) this.third);
                return;
            default:
                sp0.a_2.a((sp0.a_2) this.first, (sp0) this.second, (hp0) this.third);
                return;
        }
    }
}
