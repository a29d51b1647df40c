package com.privovio.discussblock.extension

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions

/**
 * Loads [model] (an address, uri or file) into [imageView] with [requestOptions], telling
 * [listener] how it went.
 */
fun displayImage(
    imageView: ImageView,
    model: Any?,
    requestOptions: RequestOptions,
    listener: RequestListener<Drawable>?
) {
    Glide.with(imageView)
        .load(model)
        .apply(requestOptions)
        .listener(listener)
        .into(imageView)
}
