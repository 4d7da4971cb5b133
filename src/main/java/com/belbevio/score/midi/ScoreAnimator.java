/*
 * Static helpers that turn a hex color and an opacity into an ARGB int, derive that opacity from
 * how much note time lies near a given time, and run scale-and-fade animations on a View with
 * optional callbacks. colorForDensity sums noteInfluence over the notes, colorForScore clamps the
 * sum into an opacity, and colorWithAlpha writes it as the alpha byte.
 */
package com.belbevio.score.midi;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.belbevio.score.model.Note;

import java.util.List;

/**
 * @desc animation
 */
public class ScoreAnimator {
	
    public static int colorWithAlpha(String color, float alpha){
    	if(TextUtils.isEmpty(color)) {
    		return Color.TRANSPARENT;
    	}
        String alphaString = "#";
        // Inserts the alpha byte after the hash. Alpha 0.5 gives 128, hex 80, so #112233 becomes
        // #80112233; alpha 1 gives 256, which is capped to 255 (ff).
        alphaString = color.replace("#", alphaString + Integer.toHexString((int) Math.min(255, (256 * alpha))));
        try {
            return Color.parseColor(alphaString);
        } catch (Exception e) {
            // Malformed colors map to transparent instead of throwing.
            return Color.TRANSPARENT;
        }
    }
    
	public static int colorForDensity(String color, List<Note> notes, long timePC) {
		double score = 0;
		if(notes != null) {
			for(Note note : notes) {
				score += noteInfluence(timePC, note);
			}
		}
		return colorForScore(color, score);
	}

	// sums an exponential falloff over the note, sampled every 10 time units
	private static double noteInfluence(long timePC, Note note) {
		int timePCNPSSAMPLE = 10;
		double score = 0;
		// Each sample adds exp(-1.7 * distance / 2000): 1 at timePC and about 0.18 at 2000 away. A
		// 500-long note starting at timePC adds about 41, and a note whose end is not after its
		// start adds 0.
		for(int i = note.getStartTime(); i < note.getEndTime(); i += timePCNPSSAMPLE) {
			double distanceOffset = Math.abs(timePC - i) / 2000.0F;
			score += Math.exp(distanceOffset * -1.7);
		}
		return score;
	}
	
	
	private static int colorForScore(String color, double score) {
		float level = 0.15F;
		// Divides by 100 and clamps to [0.15, 1], so the 41 above gives 0.41. The 0.15 floor keeps
		// the alpha byte at 38 (hex 26), always two digits.
		float minOpacity = Math.max(level, (float)(score/100));
		float opacity = Math.min(1, minOpacity);
		return ScoreAnimator.colorWithAlpha(color, opacity);
	}
	
	/**
	 * @desc animation callback
	 */
	public static interface AnimationCallback {
		void onStart();
		void onEnd();
	}
	
	public static void showView(View view, final AnimationCallback callback) {
		AnimatorSet set = new AnimatorSet();
		set.playTogether(
				ObjectAnimator.ofFloat(view, View.SCALE_X.getName(), 0, 1),
				ObjectAnimator.ofFloat(view, View.SCALE_Y.getName(), 0, 1),
				ObjectAnimator.ofFloat(view, View.ALPHA.getName(), 0, 1)
				);
		set.setInterpolator(new AccelerateDecelerateInterpolator());
		set.setDuration(400);
		// Only onEnd is called here; onStart is sent only by pulseView.
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if(callback != null) {
					callback.onEnd();
				}
			}
		});
		set.start();
	}
	
	
	public static void hideView(View view, final AnimationCallback callback) {
		AnimatorSet set = new AnimatorSet();
		set.playTogether(
				ObjectAnimator.ofFloat(view, View.SCALE_X.getName(), 1, 0),
				ObjectAnimator.ofFloat(view, View.SCALE_Y.getName(), 1, 0),
				ObjectAnimator.ofFloat(view, View.ALPHA.getName(), 1, 0)
				);
		set.setInterpolator(new AccelerateDecelerateInterpolator());
		set.setDuration(300);
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if(callback != null) {
					callback.onEnd();
				}
			}
		});
		set.start();
	}
	
	
	public static void pulseView(View view, final AnimationCallback callback) {
		AnimatorSet set = new AnimatorSet();
		set.playTogether(
				ObjectAnimator.ofFloat(view, View.SCALE_X.getName(), 0, 1.3F, 0.8F, 1),
				ObjectAnimator.ofFloat(view, View.SCALE_Y.getName(), 0, 1.3F, 0.8F, 1),
				ObjectAnimator.ofFloat(view, View.ALPHA.getName(), 0, 1)
				);
		set.setInterpolator(new AccelerateDecelerateInterpolator());
		set.setDuration(600);
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if(callback != null) {
					callback.onEnd();
				}
			}
			@Override
			public void onAnimationStart(Animator animation) {
				if(callback != null) {
					callback.onStart();
				}
			}
		});
		set.start();
	}
}
