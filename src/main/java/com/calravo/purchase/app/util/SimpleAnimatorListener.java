/*
 * Animator listener with empty callbacks, so subclasses override only what they need. Both the end
 * and cancel callbacks forward to onAnimationFinished, giving subclasses one hook for either way
 * an animation stops.
 */
package com.calravo.purchase.app.util;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;

public class SimpleAnimatorListener implements AnimatorListener {

	@Override
	public void onAnimationStart(Animator animation) {

	}

	@Override
	public void onAnimationEnd(Animator animation) {
		onAnimationFinished(animation);
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		onAnimationFinished(animation);
	}

    @Override
	public void onAnimationRepeat(Animator animation) {
		
	}

    public void onAnimationFinished(Animator animation) {
		
	}
}
