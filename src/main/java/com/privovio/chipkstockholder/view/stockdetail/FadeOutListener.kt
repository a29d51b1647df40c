/*
 * Finishes the fade-out stage of a flash. On normal completion it has the FlashAnimationListener
 * detach the listener from the shared animator, and on cancellation it forces the view fully
 * transparent.
 */
package com.privovio.chipkstockholder.view.stockdetail

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewPropertyAnimator

internal class FadeOutListener(
    private val view: View,
    private val flashAnimationListener: FlashAnimationListener,
    private val flashAnimation: ViewPropertyAnimator
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        flashAnimationListener.setFinishAction(flashAnimation)
    }

    override fun onAnimationCancel(animation: Animator) {
        view.alpha = 0f
    }
}
