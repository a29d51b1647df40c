package com.privovio.community.page.writingdetail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privovio.backend2.note_extension.service.NoteExtensionWeb
import com.privovio.community.model.usecase.createcomment.CreateCommentUseCase
import com.privovio.community.page.writingdetail.comment.data.CreateCommentEvent
import com.privovio.community.page.writingdetail.data.WritingDetailBundle
import kotlinx.coroutines.launch

/**
 * The writing page: the article ([writingId], its page [writingUrl]), how many comments it has,
 * and the comment the member posts from the page's reply box (counted at once on success).
 */
class WritingDetailViewModel(
    private val createCommentUseCase: CreateCommentUseCase,
    private val noteExtensionWeb: NoteExtensionWeb
) : ViewModel() {

    var writingId: Long = 0L
        private set
    var writingUrl: String = ""
        private set

    private val _commentCount = MutableLiveData<Int>()
    val commentCount: LiveData<Int> = _commentCount

    private val _createCommentEvent = MutableLiveData<CreateCommentEvent>()
    val createCommentEvent: LiveData<CreateCommentEvent> = _createCommentEvent

    fun setWritingDetailBundle(bundle: WritingDetailBundle) {
        writingId = bundle.id
        writingUrl = bundle.url
    }

    /** Asks how many comments the article has; a failure leaves the count as it was. */
    fun getCommentCountByNoteIds() {
        val noteId = writingId
        viewModelScope.launch {
            noteExtensionWeb.getCommentCountByNoteIds(listOf(noteId)).onSuccess { counts ->
                _commentCount.value = counts.firstOrNull { it.noteId == noteId }?.count ?: 0
            }
        }
    }

    fun createComment(text: String) {
        viewModelScope.launch {
            createCommentUseCase.createComment(writingId, text)
                .onSuccess {
                    _commentCount.value = (_commentCount.value ?: 0) + 1
                    _createCommentEvent.value = CreateCommentEvent.Success
                }
                .onFailure { _createCommentEvent.value = CreateCommentEvent.Failure }
        }
    }
}
