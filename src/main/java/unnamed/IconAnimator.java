package unnamed;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

/**
 * Makes the playing row's icon pulse: it fades in and out until the view is recycled.
 */
public class IconAnimator {
    private final Context context;
    private final ImageView imageView;

    public IconAnimator(Context context, ImageView imageView) {
        this.context = context;
        this.imageView = imageView;
    }

    public void start() {
        // A new animation is loaded on each start, so rows never share one instance.
        Animation pulse = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
        // INFINITE with REVERSE fades in, then out, and repeats until the animation is cleared.
        pulse.setRepeatCount(Animation.INFINITE);
        pulse.setRepeatMode(Animation.REVERSE);
        imageView.startAnimation(pulse);
    }
}
