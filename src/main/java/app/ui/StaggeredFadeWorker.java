/*
 * Hides up to 80 tile images by fading each to transparent after a random delay, with each fade
 * lasting longer for larger tiles.
 */
package app.ui;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import java.util.Random;

public final class StaggeredFadeWorker implements Runnable {
    public final Animation[] animations;
    public final Random random;
    public final int screenWidth;
    public final int screenHeight;
    public final ImageView[] images;

    public StaggeredFadeWorker(Animation[] animations, Random random, int screenWidth, int screenHeight, ImageView[] images) {
        this.animations = animations;
        this.random = random;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.images = images;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Fades out the tiles with random start offsets; stops at the first failure.
        for (int index = 0; index < 80; index++) {
            try {
                this.animations[index] = new AlphaAnimation(1.0f, 0.0f);
                this.animations[index].setFillAfter(true);
                // The offset ranges from 100 to 1099 ms, spreading the tiles' start times.
                this.animations[index].setStartOffset(this.random.nextInt(1000) + 100);
                // In portrait the fade length follows tile width, otherwise tile height, at 100 ms
                // per pixel. A 20-pixel tile fades over 2000 ms, and a tile not yet laid out, size
                // 0, is hidden immediately after its delay.
                if (this.screenWidth < this.screenHeight) {
                    this.animations[index].setDuration(this.images[index].getWidth() * 100);
                } else {
                    this.animations[index].setDuration(this.images[index].getHeight() * 100);
                }
                this.images[index].startAnimation(this.animations[index]);
            } catch (Throwable unused) {
                // Any exception, such as an index past the end of an array shorter than 80, stops
                // the remaining tiles from fading.
                break;
            }
        }
    }
}
