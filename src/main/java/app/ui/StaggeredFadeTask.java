/*
 * Makes up to 80 tile images disappear one by one, each fading to transparent after its own random
 * delay, with a fade length scaled by the tile's size.
 */
package app.ui;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import java.util.Random;

public final class StaggeredFadeTask implements Runnable {
    public final Animation[] animations;
    public final Random random;
    public final int screenWidth;
    public final int screenHeight;
    public final ImageView[] images;

    public StaggeredFadeTask(Animation[] animations, Random random, int screenWidth, int screenHeight, ImageView[] images) {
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
                // Each tile waits a random 100 to 1099 ms, so the tiles do not all vanish
                // together.
                this.animations[index].setStartOffset(this.random.nextInt(1000) + 100);
                // When width is less than height the tile width sets the fade length, otherwise
                // the tile height, at 100 ms per pixel. For example, a 30-pixel tile takes 3000
                // ms, and a tile of size 0 disappears right after its delay.
                if (this.screenWidth < this.screenHeight) {
                    this.animations[index].setDuration(this.images[index].getWidth() * 100);
                } else {
                    this.animations[index].setDuration(this.images[index].getHeight() * 100);
                }
                this.images[index].startAnimation(this.animations[index]);
            } catch (Throwable unused) {
                // A short array or a missing tile throws, and the loop ends at that index.
                break;
            }
        }
    }
}
