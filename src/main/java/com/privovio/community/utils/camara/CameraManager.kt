/*
 * Takes a photo with the system camera into a new JPEG file in the app's external Pictures
 * directory, and reports the result to a listener. startToTakePicture creates the file, keeps its
 * path in memory for the result, and records it in the database on a background coroutine. It then
 * launches the camera with a FileProvider content URI. The host must register a listener and
 * forward its onActivityResult here, which turns the result code into onSuccess, onCancel or
 * onError. clearCachePhoto later enqueues one deletion work for each recorded path.
 */
package com.privovio.community.utils.camara

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import androidx.core.content.FileProvider
import androidx.work.WorkManager
import com.privovio.community.source.local.db.CommunityDatabase
import com.privovio.community.source.local.photo.PhotoPath
import com.privovio.community.utils.CommunitySharedPreferences
import com.privovio.integration.model.IntegrationEnvironment
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Camera Manager
 */
internal class CameraManager constructor(
    private val context: Context,
    private val communitySharedPreferences: CommunitySharedPreferences,
    private val dataBase: CommunityDatabase
) {

    companion object {
        /**
         * Request code given to startActivityForResult; onActivityResult ignores every other code,
         * so it must differ from other codes the same host forwards (StorageManager uses 1010).
         */
        private const val IMAGE_CAPTURE_CODE = 1011
    }

    /**
     * Local latest photo path
     */
    private var currentPhotoPath: String? = null

    /**
     * Local callback
     */
    @Volatile
    private var callback: WeakReference<ICameraOnResult>? = null

    /**
     * Register camera
     * @param onResult [ICameraOnResult] callback if NULL will remove it
     */
    fun registerCallback(onResult: ICameraOnResult?) {
        // Null also drops the pending photo path, so a camera result arriving afterwards reaches
        // no listener and carries no path.
        if (onResult == null) {
            callback = null
            currentPhotoPath = null
            return
        }

        // Held weakly, so the manager does not keep the listener alive; once it is collected,
        // results are dropped without notice.
        callback = WeakReference(onResult)
    }

    /**
     * Go to camera , Actually should call [onActivityResult]
     */
    fun startToTakePicture(activity: Activity) {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // photoFile is null when createTempFile throws IOException, and then the camera is not
        // launched.
        val photoFile: File? = try {
            val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.TAIWAN).format(Date())
            // With no external files directory available, the method returns before creating a
            // file, recording a path or launching the camera.
            val storageDir: File = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: return
            // createTempFile adds random characters between prefix and suffix, so two captures in
            // the same second still get distinct files.
            File.createTempFile(
                "JPEG_${timeStamp}_", /* prefix */
                ".jpg", /* suffix */
                storageDir /* directory */
            ).apply {
                // Keep the path for onActivityResult and record it so clearCachePhoto can remove the file later
                this@CameraManager.currentPhotoPath = this.absolutePath

                val targetPath = this.absolutePath
                // The insert is not awaited, so the camera may start before the row exists;
                // clearCachePhoto only sees paths whose insert has finished.
                GlobalScope.launch(Dispatchers.IO) {
                    dataBase.pathDao()
                        .insertPath(
                            PhotoPath(
                                path = targetPath
                            )
                        )
                }
            }
        } catch (ex: IOException) {
            if (IntegrationEnvironment.isDebug()) {
                ex.printStackTrace()
            }
            null
        }

        photoFile?.also {
            // The camera app gets a content URI instead of a raw path; getUriForFile throws if the
            // authority from preferences has no matching configured FileProvider.
            val photoURI = FileProvider.getUriForFile(
                activity,
                communitySharedPreferences.providerAuthority,
                it
            )

            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            try {
                // If no app handles the capture intent, no callback fires, and the created file
                // and its database row stay for clearCachePhoto.
                activity.startActivityForResult(intent, IMAGE_CAPTURE_CODE)
            } catch (ex: ActivityNotFoundException) {
                if (IntegrationEnvironment.isDebug()) {
                    Log.d(CameraManager::class.java.simpleName, "Cannot resolve image capture intent")
                }
            }
        }
    }

    /**
     * Call on your Fragment's or Activity's onActivityResult
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != IMAGE_CAPTURE_CODE) {
            return
        }

        when (resultCode) {
            Activity.RESULT_OK -> {
                callback?.get()?.let {
                    currentPhotoPath?.let { path ->
                        val uri = Uri.fromFile(File(path))
                        it.onSuccess(uri)
                    }
                }
            }
            Activity.RESULT_CANCELED -> {
                // The cancelled capture's file is not deleted here; only clearCachePhoto removes
                // it.
                callback?.get()?.onCancel()
            }
            else -> {
                // Any other code, such as RESULT_FIRST_USER (1), is passed through as errorCode.
                callback?.get()?.onError(
                    errorCode = resultCode,
                    throwable = IllegalStateException("Unknown Result code")
                )
            }
        }
    }

    /**
     * Clear all photo file
     */
    fun clearCachePhoto() {
        // This method deletes neither files nor database rows itself; each recorded path becomes
        // its own WorkManager request.
        GlobalScope.launch(Dispatchers.IO) {
            val allPhoto = dataBase.pathDao().queryAll()
            allPhoto.forEach {
                WorkManager.getInstance(context.applicationContext)
                    .enqueue(PhotoTempFileRemoveWorker.createPhotoDeleteWork(it))
            }
        }
    }
}
