/*
 * Holds the display data for one sticker folder and builds it from the model's StickerFolder.
 * mapFromStickerFolder copies the fields and passes the folder's download state through
 * mapFromFolderDownloadSate.
 */
package com.privovio.chat.stickers.view.detail

import com.privovio.chat.stickers.model.IStickerFolder
import com.privovio.chat.stickers.model.StickerFolder
import kotlin.jvm.JvmStatic

/**
 * 貼圖詳細資料
 */
data class StickerDetail(
    val folderId: Int,
    val stickerIds: List<Int>,
    val folderName: String,
    val folderDescription: String,
    val downloadState: DownloadState
) : IStickerFolder {
    /**
     * Only Complete counts, whatever its hasAddToShowList flag. A Progress whose successCount
     * already equals total still returns false.
     */
    override fun hasDownloaded(): Boolean {
        return downloadState is DownloadState.Complete
    }

    sealed class DownloadState {
        /**
         * 未下載
         */
        object None : DownloadState()

        /**
         * 下載中
         *
         * @property total 總下載個數
         * @property successCount 下載成功個數
         * @property failCount 下載失敗個數
         */
        data class Progress(
            val total: Int,
            val successCount: Int,
            val failCount: Int
        ) : DownloadState()

        /**
         * 下載失敗
         */
        object Fail : DownloadState()

        /**
         * 下載完成
         */
        data class Complete(
            val hasAddToShowList: Boolean
        ) : DownloadState()

        companion object {
            @JvmStatic
            fun mapFromFolderDownloadSate(state: StickerFolder.DownloadState): DownloadState {
                // This when is exhaustive over None, Fail and Complete, so it never returns
                // Progress. Because it has no else branch, a new folder state fails to compile
                // here until it is mapped.
                return when (state) {
                    is StickerFolder.DownloadState.Complete -> {
                        Complete(hasAddToShowList = state.hasAddToShowList)
                    }
                    StickerFolder.DownloadState.None -> None
                    StickerFolder.DownloadState.Fail -> Fail
                }
            }
        }
    }

    companion object {
        /**
         * Convert [StickerFolder] to [StickerDetail]
         *
         * @param stickerFolder 貼圖資料夾
         * @return 貼圖詳細資訊
         */
        @JvmStatic
        fun mapFromStickerFolder(stickerFolder: StickerFolder): StickerDetail {
            return StickerDetail(
                folderId = stickerFolder.folderId,
                stickerIds = stickerFolder.stickerIds,
                folderName = stickerFolder.name,
                folderDescription = stickerFolder.description,
                downloadState = DownloadState.mapFromFolderDownloadSate(stickerFolder.downloadState)
            )
        }
    }

    /**
     * Satisfies IStickerFolder by returning folderId, so both names always give the same id.
     */
    override val stickerFolderId: Int
        get() = folderId
}
