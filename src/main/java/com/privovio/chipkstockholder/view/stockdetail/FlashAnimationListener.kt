/*
 * Drives a two-stage flash on one view. When the first animation ends, the same
 * ViewPropertyAnimator is reused to fade the view to alpha 0 over 200 ms under a FadeOutListener.
 * If the first stage is cancelled, the view is hidden at once and the end callback only clears the
 * listener.
 */
package com.privovio.chipkstockholder.view.stockdetail

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewPropertyAnimator

internal class FlashAnimationListener(
    private val view: View,
    private val flashAnimation: ViewPropertyAnimator
) : AnimatorListenerAdapter() {
    /**
     * Once set by a cancel, this flag is never reset for this listener instance.
     */
    private var isCancel = false
    override fun onAnimationEnd(animation: Animator) {
        if (isCancel) {
            setFinishAction(flashAnimation)
        } else {
            flashAnimation
                .setDuration(200L)
                .alpha(0f)
                .setListener(FadeOutListener(view, this, flashAnimation))
        }
    }

    override fun onAnimationCancel(animation: Animator) {
        isCancel = true
        view.alpha = 0f
    }

    /**
     * A ViewPropertyAnimator keeps its listener for later animations, so clearing it stops these
     * callbacks from firing again on that view.
     */
    internal fun setFinishAction(animation: ViewPropertyAnimator?) {
        animation?.setListener(null)
    }
}
