// Stand-in for landscapist-glide 1.x's GlideImage composable: Glide loads the image model and Compose draws it.
package com.skydoves.landscapist.glide

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Loads [imageModel] (a URL, Uri, File, drawable id...) with Glide and draws it with [contentScale];
 * in the IDE preview it shows [previewPlaceholder] when one is given.
 */
@Composable
fun GlideImage(
    imageModel: Any?,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Crop,
    previewPlaceholder: Int = 0,
) {
    if (LocalInspectionMode.current && previewPlaceholder != 0) {
        Image(painterResource(previewPlaceholder), null, modifier, contentScale = contentScale)
        return
    }
    val context = LocalContext.current.applicationContext
    var image by remember(imageModel) { mutableStateOf<ImageBitmap?>(null) }
    DisposableEffect(imageModel) {
        val target = object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                image = resource.asImageBitmap()
            }

            override fun onLoadCleared(placeholder: Drawable?) {
                image = null
            }
        }
        Glide.with(context).asBitmap().load(imageModel).into(target)
        onDispose { Glide.with(context).clear(target) }
    }
    val loaded = image
    if (loaded != null) {
        Image(loaded, null, modifier, contentScale = contentScale)
    } else {
        // Until the bitmap is ready, or after a failed load, only an empty Box is drawn.
        // landscapist's GlideImage instead takes loading and failure content as parameters, and
        // this stub has neither.
        Box(modifier)
    }
}
