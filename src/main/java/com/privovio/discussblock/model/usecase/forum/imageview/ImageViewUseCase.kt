package com.privovio.discussblock.model.usecase.forum.imageview

import android.app.Activity
import android.view.View

interface ImageViewUseCase {
    /**
     * Opens [imagePath] full screen, with the shared-element transition of [sharedElements].
     */
    fun viewImage(
        activity: Activity,
        imagePath: String,
        showOptions: Boolean,
        vararg sharedElements: Pair<out View, String>
    )
}
