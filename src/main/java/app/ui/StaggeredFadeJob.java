/*
 * Fades out up to 80 tile images, each on its own random delay, with a fade length tied to the
 * tile's size along the screen's shorter side.
 */
package app.ui;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import java.util.Random;

public final class StaggeredFadeJob implements Runnable {
    public final Animation[] animations;
    public final Random random;
    public final int screenWidth;
    public final int screenHeight;
    public final ImageView[] images;

    public StaggeredFadeJob(Animation[] animations, Random random, int screenWidth, int screenHeight, ImageView[] images) {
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
                // The delay is 100 to 1099 ms, so the tiles start vanishing at staggered times.
                this.animations[index].setStartOffset(this.random.nextInt(1000) + 100);
                // Portrait screens size the fade by tile width, others by tile height, at 100 ms
                // per pixel. A 24-pixel tile fades over 2400 ms, and a tile not yet laid out has
                // size 0 and vanishes as soon as its delay ends.
                if (this.screenWidth < this.screenHeight) {
                    this.animations[index].setDuration(this.images[index].getWidth() * 100);
                } else {
                    this.animations[index].setDuration(this.images[index].getHeight() * 100);
                }
                this.images[index].startAnimation(this.animations[index]);
            } catch (Throwable unused) {
                // Arrays shorter than 80 throw at the first missing index and stop the loop there.
                break;
            }
        }
    }
}
