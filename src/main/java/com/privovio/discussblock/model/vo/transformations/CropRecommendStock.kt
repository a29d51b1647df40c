package com.privovio.discussblock.model.vo.transformations

import android.graphics.Bitmap
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Crops the daily recommended-stock image to the target's aspect ratio, keeping its top part
 * (where the stock's heading is) and scaling it to the target width.
 */
class CropRecommendStock : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        if (outWidth <= 0 || outHeight <= 0) {
            return toTransform
        }
        val sourceWidth = toTransform.width
        val cropHeight = minOf(toTransform.height, sourceWidth * outHeight / outWidth).coerceAtLeast(1)
        val cropped = Bitmap.createBitmap(toTransform, 0, 0, sourceWidth, cropHeight)
        return Bitmap.createScaledBitmap(cropped, outWidth, outHeight, true)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray(Key.CHARSET))
    }

    override fun equals(other: Any?): Boolean = other is CropRecommendStock

    override fun hashCode(): Int = ID.hashCode()

    private companion object {
        const val ID = "com.privovio.discussblock.model.vo.transformations.CropRecommendStock"
    }
}
