package com.privovio.community.model

import com.ethanhua.skeleton.RecyclerViewSkeletonScreen

/** Hides a list's loading skeleton once, when the first data arrives. */
class SkeletonHandler(private val skeletonScreen: RecyclerViewSkeletonScreen) {
    private var isShown = true

    fun hide() {
        if (!isShown) return
        isShown = false
        skeletonScreen.hide()
    }
}
