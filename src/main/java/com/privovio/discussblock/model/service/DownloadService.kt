package com.privovio.discussblock.model.service

import com.privovio.backend2.base.extension.checkIsSuccessful
import com.privovio.backend2.base.extension.requireBody
import io.reactivex.Single
import java.io.File
import java.io.FileOutputStream
import java.util.Calendar
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.rxSingle
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * Downloads a file (an image of an article) by its full address.
 */
interface DownloadService {
    @Streaming
    @GET
    suspend fun download(@Url image: String): Response<ResponseBody>
}

fun DownloadService.downloadToFolder(folder: File, fileUrl: String, dispatcher: CoroutineDispatcher = Dispatchers.IO): Single<File> {
    // Runs the request on the given dispatcher. A failed response or a missing body makes the
    // Single emit an error.
    return rxSingle(dispatcher) {
        download(fileUrl)
            .checkIsSuccessful()
            .requireBody()
    }.map {
        // toHttpUrl throws on a malformed URL, which fails the Single. The timestamp name is used
        // only when the last path segment is missing or empty.
        val fileName = fileUrl.toHttpUrl()
            .pathSegments
            .lastOrNull()?.takeIf { it.isNotEmpty() } ?: generateFileName()
        val file = File(folder, fileName)
        // FileOutputStream truncates any file already at this path, so a repeated download
        // overwrites it.
        it.saveToFile(file)
    }
}

private fun generateFileName() = Calendar.getInstance().timeInMillis.toString()

private fun ResponseBody.saveToFile(file: File): File {
    byteStream().use { input ->
        FileOutputStream(file).use { output ->
            val buffer = ByteArray(1024)
            var read: Int
            // Copies up to 1024 bytes per pass and stops when read returns -1 at end of stream.
            while (input.read(buffer).also { read = it } > 0) {
                output.write(buffer, 0, read)
            }
            return file
        }
    }
}
