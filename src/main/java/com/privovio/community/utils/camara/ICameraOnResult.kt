package com.privovio.community.utils.camara

import android.net.Uri

/** What [CameraManager] reports of a taken photo: the file's uri, a cancel, or an unknown result code. */
interface ICameraOnResult {
    fun onSuccess(uri: Uri)

    fun onCancel()

    fun onError(errorCode: Int, throwable: Throwable?)
}
