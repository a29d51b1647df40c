package com.privovio.community.utils.storage

import android.net.Uri

/** What [StorageManager] reports of a picked photo: its uri, a cancel, or an unknown result code. */
interface IStorageOnResult {
    fun onSuccess(uri: Uri)

    fun onCancel()

    fun onError(errorCode: Int, throwable: Throwable?)
}
