/*
 * Shakes a view sideways while tilting it back and forth, both tracks running together in the
 * animator set taken from the base class, with the whole run set to 1400 ms.
 */
package com.belbevio.muse.desktop.common.view.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class ShakeAnimator extends AnimatorBase {

    @Override
    public void playShake(View target) {

        // offsets are given in percent of the view width
        float scale = target.getWidth() / 100f;

        AnimatorSet animatorSet = getAnimatorSet();

        animatorSet.playTogether(
                ObjectAnimator.ofFloat(target, "translationX",
                        0 * scale, -16 * scale, 12 * scale, -10 * scale, 7 * scale, -5 * scale, 0 * scale, 0f
                ),
                ObjectAnimator.ofFloat(target, "rotation",
                        0, -10, 7, -7, 4, -4, 0
                )
        );

        setDuration(1400L);
    }
}
