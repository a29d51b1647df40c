/*
 * Saves a bitmap as a PNG in the public pictures folder, in one of two ways, and reports the
 * outcome through LiveData. Both public methods hand a write block to store. store sets isLoading,
 * runs the block on the dispatcher, and then, back on the main thread, publishes any returned
 * path, the success flag and the end of loading, in that order. An exception thrown in a block
 * becomes a failed result.
 */
package com.privovio.chat.view.photo.detail

import android.content.ContentResolver
import android.content.ContentValues
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.annotation.RequiresApi
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException

/**
 * Stores the picture shown in [PhotoDetailActivity] as a PNG in the pictures folder [folderName]:
 * through MediaStore from Android Q on, as a file below it (whose path then goes to the gallery
 * scan through [sharedPathToGallery]). [isLoading] is true while a store runs; [storeSuccess]
 * tells how it ended.
 */
internal class PhotoDetailViewModel(
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : ViewModel() {

    private val _sharedPathToGallery = MutableLiveData<String?>()
    val sharedPathToGallery: LiveData<String?> = _sharedPathToGallery

    private val _storeSuccess = MutableLiveData<Boolean?>()
    val storeSuccess: LiveData<Boolean?> = _storeSuccess

    private val _isLoading = MutableLiveData<Boolean?>()
    val isLoading: LiveData<Boolean?> = _isLoading

    @RequiresApi(Build.VERSION_CODES.Q)
    fun storePhotoAboveQ(
        contentResolver: ContentResolver,
        folderName: String,
        imageName: String,
        bitmap: Bitmap
    ) = store {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, imageName)
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            put(MediaStore.Images.Media.RELATIVE_PATH, "${Environment.DIRECTORY_PICTURES}/$folderName")
            // IS_PENDING 1 keeps the new entry hidden from other apps until the bytes are written.
            // It is set back to 0 below.
            put(MediaStore.Images.Media.IS_PENDING, 1)
        }
        val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            ?: throw IOException("MediaStore refused $imageName")
        // A null stream and a false compress both count as not written.
        val written = contentResolver.openOutputStream(uri)?.use {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
        } ?: false
        if (!written) {
            // The unfinished entry is removed, so a failed store leaves no empty picture behind.
            contentResolver.delete(uri, null, null)
            throw IOException("could not write $imageName")
        }
        values.clear()
        values.put(MediaStore.Images.Media.IS_PENDING, 0)
        contentResolver.update(uri, values, null, null)
        // No path is returned because the picture is already in MediaStore, so nothing goes to the
        // gallery scan.
        null
    }

    fun storePhotoBelowQ(
        folderName: String,
        imageName: String,
        bitmap: Bitmap
    ) = store {
        @Suppress("DEPRECATION")
        val folder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName)
        // mkdirs returns false when the folder already exists, so the exists check keeps an
        // existing folder from counting as a failure. mkdirs also creates any missing parent
        // folders.
        if (!folder.exists() && !folder.mkdirs()) throw IOException("could not create $folder")
        val file = File(folder, imageName)
        // A file of the same name in the folder is overwritten.
        val written = file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        if (!written) throw IOException("could not write $file")
        // This path is what store publishes on sharedPathToGallery.
        file.absolutePath
    }

    /** Runs [write] off the main thread; a path it answers is handed to the gallery scan. */
    private fun store(write: () -> String?) {
        // Set on the caller's thread before the launch, so the loading state shows at once.
        _isLoading.value = true
        viewModelScope.launch {
            // runCatching turns an IOException from write into a failed result, so store never
            // rethrows. The dispatcher parameter decides where the write runs.
            val result = withContext(dispatcher) { runCatching(write) }
            result.getOrNull()?.let { _sharedPathToGallery.value = it }
            _storeSuccess.value = result.isSuccess
            _isLoading.value = false
        }
    }
}
