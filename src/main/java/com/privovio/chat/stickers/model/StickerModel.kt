package com.privovio.chat.stickers.model

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * The sticker store: the folders the server offers, the stickers downloaded to the device
 * (`files/chat_stickers/<folderId>/<stickerId>.png`, the icon as `icon.png`) and the show list,
 * the ordered folders the chat room offers as tabs (kept in preferences). A folder joins the show
 * list when its download completes.
 */
class StickerModel(
    context: Context,
    private val service: StickerService,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) {
    private val root = File(context.filesDir, ROOT_FOLDER)
    private val preferences: SharedPreferences =
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    @Volatile
    private var remoteFolders: List<StickerFolderResponse> = emptyList()
    private val failedFolders = ConcurrentHashMap.newKeySet<Int>()

    /** The folders (fetched once; [forceRemote] fetches again): the show list first, in its order, then the rest. */
    suspend fun getFolders(forceRemote: Boolean = false): Result<List<StickerFolder>> = withContext(dispatcher) {
        runCatching {
            if (forceRemote || remoteFolders.isEmpty()) {
                val response = service.getFolders()
                if (!response.isSuccessful) throw HttpException(response)
                remoteFolders = response.body().orEmpty().filter { it.folderId != null }
            }
            getCachedFolders()
        }
    }

    /** The folders as last fetched, with the device's state now. */
    fun getCachedFolders(): List<StickerFolder> {
        val showList = getShowList()
        val folders = remoteFolders.map { it.toFolder(showList) }
        val shown = showList.mapNotNull { id -> folders.firstOrNull { it.folderId == id } }
        return shown + folders.filter { it.folderId !in showList }
    }

    fun getShowList(): List<Int> =
        preferences.getString(KEY_SHOW_LIST, null).orEmpty().split(',').mapNotNull { it.toIntOrNull() }

    /** Keeps [folderIds] as the show list, in this order. */
    fun saveShowList(folderIds: List<Int>) {
        preferences.edit().putString(KEY_SHOW_LIST, folderIds.distinct().joinToString(",")).apply()
    }

    /**
     * Downloads every sticker of [folderId] and its icon, reporting after each sticker; answers
     * whether all arrived (the folder then joins the end of the show list).
     */
    suspend fun download(
        folderId: Int,
        onProgress: suspend (total: Int, successCount: Int, failCount: Int) -> Unit = { _, _, _ -> }
    ): Boolean = withContext(dispatcher) {
        val folder = remoteFolders.firstOrNull { it.folderId == folderId } ?: return@withContext false
        val ids = folder.stickerIds.orEmpty()
        var success = 0
        var fail = 0
        for (stickerId in ids) {
            if (fetch(stickerFile(folderId, stickerId)) { service.getSticker(folderId, stickerId) }) success++ else fail++
            onProgress(ids.size, success, fail)
        }
        val iconOk = fetch(iconFile(folderId)) { service.getFolderIcon(folderId) }
        val complete = fail == 0 && iconOk
        if (complete) {
            failedFolders.remove(folderId)
            synchronized(this@StickerModel) { if (folderId !in getShowList()) saveShowList(getShowList() + folderId) }
        } else {
            failedFolders.add(folderId)
        }
        complete
    }

    /** A sticker's picture: from the device, else from the server; null when neither has it. */
    suspend fun getStickerBitmap(folderId: Int, stickerId: Int): Bitmap? = withContext(dispatcher) {
        decode(stickerFile(folderId, stickerId)) { service.getSticker(folderId, stickerId) }
    }

    /** A folder's icon from the device; from the server too when [fetchIfMissing]. */
    suspend fun getFolderIcon(folderId: Int, fetchIfMissing: Boolean): Bitmap? = withContext(dispatcher) {
        decode(iconFile(folderId)) { if (fetchIfMissing) service.getFolderIcon(folderId) else null }
    }

    private fun StickerFolderResponse.toFolder(showList: List<Int>): StickerFolder {
        val id = folderId ?: 0
        val ids = stickerIds.orEmpty()
        val onDevice = ids.all { stickerFile(id, it).exists() } && iconFile(id).exists()
        val state = when {
            onDevice -> StickerFolder.DownloadState.Complete(hasAddToShowList = id in showList)
            id in failedFolders -> StickerFolder.DownloadState.Fail
            else -> StickerFolder.DownloadState.None
        }
        return StickerFolder(id, name.orEmpty(), description.orEmpty(), ids, state)
    }

    private fun stickerFile(folderId: Int, stickerId: Int) = File(File(root, folderId.toString()), "$stickerId.png")

    private fun iconFile(folderId: Int) = File(File(root, folderId.toString()), ICON_FILE)

    private suspend fun fetch(file: File, call: suspend () -> retrofit2.Response<okhttp3.ResponseBody>): Boolean = runCatching {
        val response = call()
        val body = response.body()
        if (!response.isSuccessful || body == null) return@runCatching false
        file.parentFile?.mkdirs()
        val partFile = File(file.parentFile, file.name + ".part")
        body.byteStream().use { input -> partFile.outputStream().use { input.copyTo(it) } }
        partFile.renameTo(file)
    }.getOrDefault(false)

    private suspend fun decode(file: File, call: suspend () -> retrofit2.Response<okhttp3.ResponseBody>?): Bitmap? {
        if (file.exists()) return BitmapFactory.decodeFile(file.absolutePath)
        return runCatching {
            val response = call() ?: return@runCatching null
            val bytes = response.body()?.bytes()?.takeIf { response.isSuccessful } ?: return@runCatching null
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        }.getOrNull()
    }

    private companion object {
        const val ROOT_FOLDER = "chat_stickers"
        const val ICON_FILE = "icon.png"
        const val PREFERENCES_NAME = "chat_sticker"
        const val KEY_SHOW_LIST = "show_list"
    }
}
