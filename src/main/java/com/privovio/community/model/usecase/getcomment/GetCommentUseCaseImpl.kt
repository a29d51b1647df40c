/*
 * Loads a note's comments page by page from a remote comment list service, newest first, and fills
 * in each author's nickname and avatar from a profile repository. loadFirstPage records the note
 * and fetches the first batch, and loadNextPage continues below the smallest comment id kept from
 * the previous page, so loadFirstPage must run first. Both paths drop deleted comments and keep
 * requesting batches until at least 20 survive, the ids reach 1 or the fetch cap is hit. They then
 * map, enrich and sort by descending id, and update the shared cursor and last-page flag. Failures
 * anywhere come back as a failed Result.
 */
package com.privovio.community.model.usecase.getcomment

import com.privovio.backend2.note_extension.service.NoteExtensionWeb
import com.privovio.backend2.note_extension.service.api.getreplylistbyid.GetCommentListByNoteIdResponseBody
import com.privovio.community.model.profile.ProfileRepository
import com.privovio.core.DefaultDispatcherProvider
import com.privovio.core.DispatcherProvider
import kotlinx.coroutines.withContext

/**
 * memberId is the viewer's id and is used only to mark which comments are their own.
 */
internal class GetCommentUseCaseImpl(
    private val noteExtensionWeb: NoteExtensionWeb,
    private val profileRepository: ProfileRepository,
    private val memberId: Long,
    private val dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider
) : GetCommentUseCase {
    /**
     * 一個貼文id
     */
    private var noteId: Long = 0L

    /**
     * 是否為最後一頁
     */
    private var isLastPage = false

    /**
     * 上次載下來的 api 最後一筆留言ID
     * @see GetCommentListByNoteIdResponseBody.Comment
     */
    private var lastCommentId = 0L

    /**
     * 迭代載下一頁聊言板 API 的次數
     */
    private var nextRemotePageRecursiveCount = 0

    override suspend fun loadFirstPage(noteId: Long): Result<List<Comment>> =
        withContext(dispatcherProvider.compute()) {
            // runCatching turns any getOrThrow failure from the comment or profile calls into a
            // failed Result instead of throwing to the caller.
            runCatching {
                // 初始化
                this@GetCommentUseCaseImpl.noteId = noteId
                isLastPage = false
                // The counter must be zero before the first remote check, otherwise a previous
                // call's fetches would eat into this call's cap.
                resetNextRemotePageRecursiveCount()

                /** 存放 api response 的留言 */
                val currentPageCommentList: MutableList<GetCommentListByNoteIdResponseBody.Comment> =
                    mutableListOf()

                // 請求第一頁的資料
                val firstPageRemoteComments = getRemoteFirstPage(noteId = noteId)
                val firstPageRemoteCommentNotDeleted =
                    filterDeletedComment(firstPageRemoteComments)
                // This is taken from the unfiltered page, so deleted comments still move the
                // cursor down; this local shadows the field of the same name, which is only set
                // later by saveLastCommentId.
                val lastCommentId = getLastCommentId(firstPageRemoteComments)

                // 如果資料不足一頁 , 迭代載資料直到達20筆
                if (isNeedRemoteNextPage(lastCommentId, firstPageRemoteCommentNotDeleted)) {
                    // The accumulated list can exceed 20, for example 15 kept from the first page
                    // plus a full batch of 20 gives 35.
                    val nextPageRemoteCommentList = getRemoteNextPage(
                        noteId = noteId,
                        lastCommentId = lastCommentId,
                        currentComments = firstPageRemoteCommentNotDeleted
                    )
                    currentPageCommentList.addAll(nextPageRemoteCommentList)
                } else {
                    currentPageCommentList.addAll(firstPageRemoteCommentNotDeleted)
                }
                // 轉換成UI格式
                val commentUiList = currentPageCommentList.mapToComment()
                // 更新使用者資料
                val userUpdatedCommentList = commentUiList.updateUserPropertyInComment()
                // 排序, 確保有序
                val sortedCommentList = userUpdatedCommentList.sortedByDescending {
                    it.id
                }

                // This must follow the sort, because the cursor is read from the last element,
                // which the descending order makes the smallest id.
                saveLastCommentId(sortedCommentList)
                // Once this flag is set true, only loadFirstPage sets it back to false.
                checkIsLastPage(sortedCommentList)

                sortedCommentList
            }
        }

    override suspend fun loadNextPage(): Result<List<Comment>> =
        withContext(dispatcherProvider.compute()) {
            runCatching {
                // currentComments is empty here, so getRemoteNextPage always makes at least one
                // request unless the cursor is already 1.
                resetNextRemotePageRecursiveCount()
                // 請求下一頁的資料
                val nextPageRemoteCommentList = getRemoteNextPage(
                    noteId = noteId,
                    lastCommentId = lastCommentId,
                    currentComments = emptyList()
                )
                val commentUiList = nextPageRemoteCommentList.mapToComment()
                val userUpdatedCommentList = commentUiList.updateUserPropertyInComment()
                val sortedCommentList = userUpdatedCommentList.sortedByDescending {
                    it.id
                }

                saveLastCommentId(sortedCommentList)
                checkIsLastPage(sortedCommentList)

                sortedCommentList
            }
        }

    override fun isLastPage(): Boolean {
        return isLastPage
    }

    private fun resetNextRemotePageRecursiveCount() {
        nextRemotePageRecursiveCount = 0
    }

    /**
     * Makes one profile lookup for all authors, duplicates included; an author with no profile
     * gets an empty nickname and avatar, and a failed lookup throws.
     */
    private suspend fun List<Comment>.updateUserPropertyInComment(): List<Comment> {
        val memberIds = map {
            it.memberId
        }

        val userDataEntityList = profileRepository.getMemberInfo(memberIds = memberIds).getOrThrow()
        // If the repository returns the same member twice, toMap keeps the later entry.
        val userIdToUserDataMap = userDataEntityList.map { it.memberId to it }.toMap()

        return this.map { comment ->
            val userData = userIdToUserDataMap[comment.memberId]
            val nickName = userData?.nickname ?: ""
            val avatarUrl = userData?.avatarImage ?: ""
            comment.copy(
                nickname = nickName,
                avatarImage = avatarUrl
            )
        }
    }

    /**
     * 過濾已刪除的留言
     *
     * @param commentList 原始留言列表
     * @return 過濾已刪除後的留言列表
     */
    private fun filterDeletedComment(
        commentList: List<GetCommentListByNoteIdResponseBody.Comment>
    ): List<GetCommentListByNoteIdResponseBody.Comment> =
        commentList.filter {
            it.deleted == null
        }

    /**
     * 將API的留言物件轉換成UI的留言物件
     *
     * @return UI的留言物件
     * @see Comment
     */
    private fun List<GetCommentListByNoteIdResponseBody.Comment>.mapToComment(): List<Comment> {
        val result = mutableListOf<Comment>()
        for (comment in this) {
            // Entries missing an id, author, time or content are skipped rather than failing the
            // page, so a page can hold fewer comments than the API returned.
            val id = comment.id ?: continue
            val memberId = comment.memberId ?: continue
            val createTime = comment.createTime ?: continue
            val content = comment.content ?: continue
            result.add(
                Comment(
                    id = id,
                    memberId = memberId,
                    nickname = "",
                    avatarImage = "",
                    createTime = createTime,
                    contentText = content.contentText ?: "",
                    contentImage = content.contentImage ?: "",
                    isOwnComment = this@GetCommentUseCaseImpl.memberId == memberId
                )
            )
        }
        return result
    }

    private suspend fun getRemoteFirstPage(noteId: Long): List<GetCommentListByNoteIdResponseBody.Comment> {
        val result = mutableListOf<GetCommentListByNoteIdResponseBody.Comment>()
        // The first page passes -1 as the comment id instead of a real one.
        val commentData = getRemoteCommentData(noteId = noteId, commentId = -1L).getOrThrow()
        result.addAll(commentData)
        return result
    }

    private suspend fun getRemoteNextPage(
        noteId: Long,
        lastCommentId: Long,
        currentComments: List<GetCommentListByNoteIdResponseBody.Comment>
    ): List<GetCommentListByNoteIdResponseBody.Comment> {
        // The counter is incremented before the check, so with a limit of 10 one call makes at
        // most 9 requests: counts 1 through 9 fetch, and count 10 returns.
        nextRemotePageRecursiveCount++
        if (!isNeedRemoteNextPage(
                lastCommentId = lastCommentId,
                currentComments = currentComments
            )
        ) {
            return currentComments
        }

        val result = mutableListOf<GetCommentListByNoteIdResponseBody.Comment>()
        // Asks for comments starting one below the smallest id seen, so a cursor of 41 requests
        // from 40.
        val commentData = getRemoteCommentData(noteId = noteId, commentId = lastCommentId - 1).getOrThrow()
        val commentNotDeleted = filterDeletedComment(commentData)
        val lastCommentIdInThePage = getLastCommentId(commentData)

        result.addAll(currentComments)
        result.addAll(commentNotDeleted)

        // Recurses with the new cursor and the grown list, and the check at the top of this method
        // stops it.
        return getRemoteNextPage(
            noteId = noteId,
            lastCommentId = lastCommentIdInThePage,
            currentComments = result
        )
    }

    private fun isNeedRemoteNextPage(
        lastCommentId: Long,
        currentComments: List<GetCommentListByNoteIdResponseBody.Comment>
    ): Boolean =
        lastCommentId != 1L
                && currentComments.size < PAGE_COMMENT_COUNT
                && nextRemotePageRecursiveCount < NEXT_REMOTE_PAGE_RECURSIVE_LIMIT

    /**
     * 取得當頁資料最後一筆留言ID，若無則回傳ID=1
     *
     * @param commentDataList 當頁留言資料
     * @return 最後一筆留言ID
     */
    private fun getLastCommentId(
        commentDataList: List<GetCommentListByNoteIdResponseBody.Comment>
    ): Long {
        if (commentDataList.isEmpty()) return 1
        // A comment with a null id is ranked as 1, and its null id also yields 1, so ids [25,
        // null, 21] return 1 and end paging.
        return commentDataList.minByOrNull { it.id ?: 1L }?.id ?: 1
    }

    private fun saveLastCommentId(
        commentDataList: List<Comment>
    ) {
        if (commentDataList.isNotEmpty()) {
            // The list is sorted by descending id, so the last element holds the smallest id; an
            // empty page leaves the previous cursor unchanged.
            lastCommentId = commentDataList.lastOrNull()?.id ?: 1L
        }
    }

    private fun checkIsLastPage(commentList: List<Comment>) {
        // Either an empty page or a page that reaches id 1 marks the end.
        if (commentList.isEmpty() || commentList.lastOrNull()?.id == 1L) {
            isLastPage = true
        }
    }

    private suspend fun getRemoteCommentData(
        noteId: Long,
        commentId: Long,
        count: Int = PAGE_COMMENT_COUNT
    ): Result<List<GetCommentListByNoteIdResponseBody.Comment>> =
        noteExtensionWeb.getCommentListByNoteId(
            noteId = noteId,
            commentId = commentId,
            count = count
        )

    companion object {
        // This is the batch size requested per call and also the minimum number of surviving
        // comments that a load aims for.
        private const val PAGE_COMMENT_COUNT = 20
        private const val NEXT_REMOTE_PAGE_RECURSIVE_LIMIT = 10
    }
}
