/*
 * Glide transformation that tints a whole image with one color; the output keeps the source's
 * size, and equality, hash and disk key all depend on the color, so each color is cached apart.
 */
package com.privovio.discussblock.model.vo.transformations

import android.graphics.Bitmap
import android.graphics.Canvas
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Paints [maskColor] (usually translucent) over the whole image.
 */
class Mask(private val maskColor: Int) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val config = toTransform.config ?: Bitmap.Config.ARGB_8888
        // Takes a pooled bitmap of the source's size; outWidth and outHeight are not used.
        val result = pool.get(toTransform.width, toTransform.height, config)
        val canvas = Canvas(result)
        canvas.drawBitmap(toTransform, 0f, 0f, null)
        // drawColor blends over the copied image, so a translucent color tints it rather than
        // hiding it.
        canvas.drawColor(maskColor)
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("$ID$maskColor".toByteArray(Key.CHARSET))
    }

    override fun equals(other: Any?): Boolean = other is Mask && other.maskColor == maskColor

    override fun hashCode(): Int = ID.hashCode() + maskColor

    private companion object {
        const val ID = "com.privovio.discussblock.model.vo.transformations.Mask"
    }
}
