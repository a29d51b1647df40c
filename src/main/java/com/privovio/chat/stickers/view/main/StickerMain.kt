/*
 * Models one sticker folder as a row of the main sticker list, holding its id, name, sticker ids
 * and a download state, and exposes it through IStickerFolder. The companion builds a row from a
 * StickerFolder, and the nested DownloadState companion converts that folder's download state into
 * this screen's own sealed states.
 */
package com.privovio.chat.stickers.view.main

import com.privovio.chat.stickers.model.IStickerFolder
import com.privovio.chat.stickers.model.StickerFolder

data class StickerMain(
    val folderId: Int,
    val folderName: String,
    val stickerIds: List<Int>,
    /**
     * 是否有下載
     */
    val downloadState: DownloadState = DownloadState.None
) : IStickerFolder {

    /**
     * Only Complete counts as downloaded, whatever its hasAddToShowList flag; None, Progress and
     * Fail all give false.
     */
    override fun hasDownloaded(): Boolean {
        return downloadState is DownloadState.Complete
    }

    sealed class DownloadState {
        /**
         * 目前沒下載
         */
        object None : DownloadState()

        /**
         * 下載進度中
         */
        data class Progress(val total: Int, val successCount: Int, val failCount: Int) :
            DownloadState()

        /**
         * 下載完成
         */
        data class Complete(val hasAddToShowList: Boolean) : DownloadState()

        object Fail : DownloadState()

        companion object {
            /**
             * Converts each folder state to its counterpart: Complete keeps its hasAddToShowList
             * flag, and None and Fail map to the matching objects, so this mapping never yields
             * Progress.
             */
            @JvmStatic
            fun mapFromFolderDownloadSate(state: StickerFolder.DownloadState): DownloadState {
                return when (state) {
                    is StickerFolder.DownloadState.Complete -> {
                        Complete(hasAddToShowList = state.hasAddToShowList)
                    }
                    StickerFolder.DownloadState.None -> {
                        None
                    }
                    StickerFolder.DownloadState.Fail -> {
                        Fail
                    }
                }
            }
        }
    }

    /**
     * Satisfies IStickerFolder by returning folderId, so both ids always agree.
     */
    override val stickerFolderId: Int
        get() = folderId

    companion object {
        /**
         * Copies the folder's id, name and sticker id list as they are, and converts only the
         * download state.
         */
        @JvmStatic
        fun mapFromStickerFolder(stickerFolder: StickerFolder): StickerMain {
            return StickerMain(
                folderId = stickerFolder.folderId,
                folderName = stickerFolder.name,
                stickerIds = stickerFolder.stickerIds,
                downloadState = DownloadState.mapFromFolderDownloadSate(stickerFolder.downloadState)
            )
        }
    }
}
