package com.privovio.tools_android.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

private const val DEFAULT_MAX_FILE_SIZE = 512 * 1024
private const val DEFAULT_MAX_WIDTH = 2048
private const val DEFAULT_MAX_HEIGHT = 2048
private const val MIN_JPEG_QUALITY = 30

/**
 * A copy of the image at [imagePath], in the app's cache folder, made fit to send: turned upright
 * as its EXIF orientation says, scaled down to fit [maxWidth] x [maxHeight], and saved as a JPEG
 * whose quality is lowered until the file is at most [maxFileSize] bytes (or the lowest quality is
 * reached).
 */
fun Context.resizeAndCompressAndRotateImage(
    imagePath: String,
    maxFileSize: Int = DEFAULT_MAX_FILE_SIZE,
    maxWidth: Int = DEFAULT_MAX_WIDTH,
    maxHeight: Int = DEFAULT_MAX_HEIGHT
): File {
    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    BitmapFactory.decodeFile(imagePath, bounds)
    var sampleSize = 1
    while (bounds.outWidth / (sampleSize * 2) >= maxWidth || bounds.outHeight / (sampleSize * 2) >= maxHeight) {
        sampleSize *= 2
    }
    val decoded = BitmapFactory.decodeFile(imagePath, BitmapFactory.Options().apply { inSampleSize = sampleSize })
        ?: throw IllegalArgumentException("Not an image: $imagePath")

    val matrix = Matrix()
    when (ExifInterface(imagePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
        ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90f)
        ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180f)
        ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270f)
        ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> matrix.postScale(-1f, 1f)
        ExifInterface.ORIENTATION_FLIP_VERTICAL -> matrix.postScale(1f, -1f)
    }
    val scale = minOf(1f, maxWidth.toFloat() / decoded.width, maxHeight.toFloat() / decoded.height)
    if (scale < 1f) {
        matrix.postScale(scale, scale)
    }
    val bitmap = if (matrix.isIdentity) {
        decoded
    } else {
        Bitmap.createBitmap(decoded, 0, 0, decoded.width, decoded.height, matrix, true)
    }

    var quality = 90
    var bytes: ByteArray
    do {
        bytes = ByteArrayOutputStream().use { output ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output)
            output.toByteArray()
        }
        quality -= 10
    } while (bytes.size > maxFileSize && quality >= MIN_JPEG_QUALITY)

    val file = File(cacheDir, "resized_${System.currentTimeMillis()}.jpg")
    FileOutputStream(file).use { it.write(bytes) }
    return file
}
