/*
 * Opens ImageActivity for an image path with a scene transition, pairing each given view with its
 * transition name.
 */
package com.privovio.discussblock.model.usecase.forum.imageview

import android.app.Activity
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import com.privovio.discussblock.view.image.ImageActivity

class ImageViewUseCaseImpl : ImageViewUseCase {
    override fun viewImage(activity: Activity,
                           imagePath: String,
                           showOptions: Boolean,
                           vararg sharedElements: Pair<out View, String>) {
        // The Kotlin Pairs are copied into androidx.core.util.Pair, the type
        // ActivityOptionsCompat.makeSceneTransitionAnimation takes. With no shared elements, the
        // array is empty.
        val transitionElements = sharedElements
            .map {
                androidx.core.util.Pair<View, String>(it.first, it.second)
            }
            .toTypedArray()
        val options = ActivityOptionsCompat
            .makeSceneTransitionAnimation(activity, *transitionElements)
        activity.startActivity(ImageActivity.createIntent(activity,
            imagePath,
            showOptions),
            options.toBundle())
    }
}
