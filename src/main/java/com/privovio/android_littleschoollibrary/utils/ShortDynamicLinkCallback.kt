/*
 * Result of short link creation. onSuccess may get a null Uri, so each implementation has to
 * handle null, as ShareCallback does by returning early.
 */
package com.privovio.android_littleschoollibrary.utils

import android.net.Uri

/**
 * 建立短連結的結果
 */
interface ShortDynamicLinkCallback {
    fun onSuccess(shortLink: Uri?)

    fun onFailure(exception: Exception)
}
