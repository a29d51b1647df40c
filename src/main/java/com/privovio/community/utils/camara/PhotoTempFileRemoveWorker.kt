/*
 * Deletes one photo file as background work, then removes its row from the community database.
 * createPhotoDeleteWork puts the row's id and path into the request's input data, and doWork reads
 * them back under the same two keys.
 */
package com.privovio.community.utils.camara

import android.content.Context
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.privovio.community.source.local.db.CommunityDatabase
import com.privovio.community.source.local.photo.PhotoPath
import java.io.File
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Removes one photo file the camera wrote ([CameraManager.clearCachePhoto]) and then its row in the
 * community database. A file that is already gone still has its row removed.
 */
class PhotoTempFileRemoveWorker(
    context: Context,
    params: WorkerParameters
) : Worker(context, params), KoinComponent {

    private val dataBase: CommunityDatabase by inject()

    override fun doWork(): Result {
        // Reads as -1 when the request carried no id.
        val id = inputData.getLong(KEY_ID, -1L)
        // With no path there is nothing to delete, so the work fails and is not retried.
        val path = inputData.getString(KEY_PATH) ?: return Result.failure()
        val file = File(path)
        // A file that exists but could not be deleted makes the work retry later, so the row is
        // kept until the file is really gone.
        if (file.exists() && !file.delete()) {
            return Result.retry()
        }
        dataBase.pathDao().deletePath(PhotoPath(id = id, path = path))
        return Result.success()
    }

    companion object {
        private const val KEY_ID = "photo_path_id"
        private const val KEY_PATH = "photo_path"

        fun createPhotoDeleteWork(photoPath: PhotoPath): OneTimeWorkRequest =
            OneTimeWorkRequestBuilder<PhotoTempFileRemoveWorker>()
                .setInputData(workDataOf(KEY_ID to photoPath.id, KEY_PATH to photoPath.path))
                .build()
    }
}
