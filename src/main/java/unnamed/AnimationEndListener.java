/*
 * Animation listener that takes a view out of sight once its animation finishes; start and repeat
 * do nothing.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the animated view once its animation has run.
 */
public class AnimationEndListener implements Animation.AnimationListener {
    private final View view;

    public AnimationEndListener(Context context, View view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE also frees the view's space in the layout, unlike INVISIBLE.
        view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
