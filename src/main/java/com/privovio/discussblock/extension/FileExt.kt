/*
 * Gives the cache-dir images folder, creating it if absent; mkdirs' result is ignored.
 */
package com.privovio.discussblock.extension

import android.content.Context
import java.io.File

private const val CacheImageFolderName = "images"

internal fun getCachedImagePath(context: Context): File {
	val images = File(context.cacheDir, CacheImageFolderName)
	images.mkdirs()
	return images
}
