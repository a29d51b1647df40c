/*
 * Gives every TransitionListener callback an empty default body, so an implementer overrides only
 * the callbacks it needs, e.g. just onTransitionEnd.
 */
package com.privovio.discussblock.view.image

import android.transition.Transition

/**
 * A [Transition.TransitionListener] whose callbacks do nothing unless overridden.
 */
interface TransitionListenerAdapter : Transition.TransitionListener {
    override fun onTransitionStart(transition: Transition) {}
    override fun onTransitionEnd(transition: Transition) {}
    override fun onTransitionCancel(transition: Transition) {}
    override fun onTransitionPause(transition: Transition) {}
    override fun onTransitionResume(transition: Transition) {}
}
