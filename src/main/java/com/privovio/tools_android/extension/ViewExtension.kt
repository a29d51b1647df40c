package com.privovio.tools_android.extension

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

/**
 * Inflates [layoutRes] with this group as its parent (for its layout params), not attached.
 */
fun ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)

/**
 * Shows the soft keyboard for [view], which should have the focus.
 */
fun Activity.showKeyBoard(view: View) {
    val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    inputMethodManager?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}

/**
 * Changes this layout's constraints through a ConstraintSet: cloned from the layout, changed by
 * [block], applied back. With [recreate] the layout is laid out again at once.
 */
fun ConstraintLayout.updateConstraintSet(recreate: Boolean = false, block: ConstraintSet.() -> Unit) {
    val constraintSet = ConstraintSet()
    constraintSet.clone(this)
    constraintSet.block()
    constraintSet.applyTo(this)
    if (recreate) {
        requestLayout()
    }
}
