/*
 * Holds the comment list for one note and changes it in three ways: the first page replaces it, a
 * next page is appended with repeats by id dropped, and a newly posted comment goes in front. The
 * paging position and the last-page flag live in GetCommentUseCase. This class keeps only the note
 * id, set by loadFirstPage, and a loading flag.
 */
package com.privovio.community.page.writingdetail.comment

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privovio.community.model.usecase.createcomment.CreateCommentUseCase
import com.privovio.community.model.usecase.getcomment.Comment
import com.privovio.community.model.usecase.getcomment.GetCommentUseCase
import com.privovio.community.page.writingdetail.comment.data.CreateCommentEvent
import kotlinx.coroutines.launch

/**
 * The comment dialog's list: a note's comments, newest first, a page at a time (a next page
 * while one loads, or after the last, is not asked for), and the member's new comments put on
 * top. A failed load is told once through [loadError].
 */
class CommentViewModel(
    private val getCommentUseCase: GetCommentUseCase,
    private val createCommentUseCase: CreateCommentUseCase
) : ViewModel() {

    private val _comments = MutableLiveData<List<Comment>>()
    val comments: LiveData<List<Comment>> = _comments

    private val _loadError = MutableLiveData<Throwable?>()
    val loadError: LiveData<Throwable?> = _loadError

    private val _createCommentEvent = MutableLiveData<CreateCommentEvent>()
    val createCommentEvent: LiveData<CreateCommentEvent> = _createCommentEvent

    /**
     * Until loadFirstPage runs this is 0, and createComment posts to that id.
     */
    private var noteId = 0L
    private var isLoading = false

    fun loadFirstPage(noteId: Long) {
        this.noteId = noteId
        // The flag is not checked first, so a first page always starts, and the flag holds back
        // next pages until it ends.
        isLoading = true
        viewModelScope.launch {
            getCommentUseCase.loadFirstPage(noteId)
                .onSuccess { _comments.value = it }
                .onFailure { _loadError.value = it }
            // Cleared after success or failure, so a page that failed can be asked for again.
            isLoading = false
        }
    }

    fun loadNextPage() {
        if (isLoading || getCommentUseCase.isLastPage()) return
        isLoading = true
        viewModelScope.launch {
            // distinctBy keeps the first copy. If comment 9 was posted here and put on top, and
            // the next page also holds 9, it appears once, on top.
            getCommentUseCase.loadNextPage()
                .onSuccess { page -> _comments.value = (_comments.value.orEmpty() + page).distinctBy { it.id } }
                .onFailure { _loadError.value = it }
            isLoading = false
        }
    }

    fun createComment(text: String) {
        viewModelScope.launch {
            createCommentUseCase.createComment(noteId, text)
                .onSuccess { comment ->
                    _comments.value = listOf(comment) + _comments.value.orEmpty()
                    _createCommentEvent.value = CreateCommentEvent.Success
                }
                .onFailure { _createCommentEvent.value = CreateCommentEvent.Failure }
        }
    }
}
