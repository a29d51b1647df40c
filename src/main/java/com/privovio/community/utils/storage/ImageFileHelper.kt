package com.privovio.community.utils.storage

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.File

/**
 * Makes the file a picked or taken photo is uploaded as: the image scaled down to at most [maxSide] pixels
 * on its longer side and written as a JPEG of [quality] into the cache folder.
 */
class ImageFileHelper(
    private val maxSide: Int = 1280,
    private val quality: Int = 80
) {

    /** The compressed copy of the image at [uri], or null when it cannot be read as an image. */
    fun getCompressImageFile(context: Context, uri: Uri): File? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds); Unit }
            ?: return null
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        var sampleSize = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / (sampleSize * 2) >= maxSide) sampleSize *= 2
        val options = BitmapFactory.Options().apply { inSampleSize = sampleSize }
        val bitmap = context.contentResolver.openInputStream(uri)
            ?.use { BitmapFactory.decodeStream(it, null, options) } ?: return null
        val scale = maxSide.toFloat() / maxOf(bitmap.width, bitmap.height)
        val scaled = if (scale < 1f) {
            Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), true)
        } else bitmap
        val folder = File(context.cacheDir, "community_upload").apply { mkdirs() }
        val file = File.createTempFile("upload_", ".jpg", folder)
        file.outputStream().use { scaled.compress(Bitmap.CompressFormat.JPEG, quality, it) }
        return file
    }
}
