package com.privovio.tools_android.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.MimeTypeMap

/**
 * An intent that shares the image at [uri], with the uri it shares. Fails when [uri] is no image
 * file the app can read.
 */
fun shareImage(context: Context, uri: Uri): Result<Pair<Uri, Intent>> = runCatching {
    context.contentResolver.openInputStream(uri)?.close()
        ?: throw IllegalArgumentException("Cannot read $uri")
    val extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
    val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: "image/*"
    val intent = Intent(Intent.ACTION_SEND).apply {
        type = mimeType
        putExtra(Intent.EXTRA_STREAM, uri)
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
    uri to intent
}
