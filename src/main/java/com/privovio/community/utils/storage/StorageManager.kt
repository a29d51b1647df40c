/*
 * A single shared instance opens the system gallery picker and sends the picked image's content
 * URI to a weakly held listener. The host must register a listener, call startGetStoragePhoto,
 * then forward onActivityResult, which filters on its own request code and maps the result code to
 * onSuccess, onCancel or onError.
 */
package com.privovio.community.utils.storage

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import java.lang.ref.WeakReference

/**
 * The constructor is private; instances come only from getInstance.
 */
class StorageManager private constructor() {

    companion object {
        /**
         * Kept distinct from CameraManager's 1011 so both can share one host's onActivityResult.
         */
        private const val PICK_IMAGE_REQUEST_CODE: Int = 1010

        @Volatile
        private var INSTANCE: StorageManager? = null

        fun getInstance(): StorageManager =
            INSTANCE ?: synchronized(this) {
                StorageManager().also {
                    INSTANCE = it
                }
            }
    }

    /**
     * Weak IStorageOnResult
     */
    @Volatile
    private var onResultCallback: WeakReference<IStorageOnResult>? = null

    /**
     * Register storage
     * @param onResult [IStorageOnResult] callback if NULL will remove it
     */
    fun registerCallback(onResult: IStorageOnResult?) {
        if (onResult == null) {
            onResultCallback = null
            return
        }

        // Weak reference: a collected listener silently gets no results.
        onResultCallback = WeakReference(onResult)
    }

    /**
     * Go to storage , Actually should call [onActivityResult]
     */
    fun startGetStoragePhoto(activity: Activity) {
        val pickPhoto = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        activity.startActivityForResult(pickPhoto, PICK_IMAGE_REQUEST_CODE)
    }

    /**
     * Call on your Fragment's or Activity's onActivityResult
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != PICK_IMAGE_REQUEST_CODE) {
            return
        }

        when (resultCode) {
            Activity.RESULT_OK -> {
                // RESULT_OK with null data or null data.data triggers no callback at all, neither
                // success nor error.
                if (data != null) {
                    val imageUri: Uri? = data.data

                    if (imageUri != null) {
                        onResultCallback?.get()?.onSuccess(imageUri)
                    }
                }
            }
            Activity.RESULT_CANCELED -> {
                onResultCallback?.get()?.onCancel()
            }
            else -> {
                // Any other code, such as RESULT_FIRST_USER (1), reaches onError unchanged.
                onResultCallback?.get()?.onError(
                    errorCode = resultCode,
                    throwable = IllegalStateException("Unknown Result code")
                )
            }
        }
    }

}
