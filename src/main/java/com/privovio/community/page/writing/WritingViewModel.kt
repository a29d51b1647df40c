package com.privovio.community.page.writing

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privovio.backend2.notes.service.NotesWeb
import com.privovio.community.page.writing.data.AuthorizedWriting
import com.privovio.community.source.remote.service.mobile.common.CommonMobileDataSource
import com.privovio.community.variable.writing.WritingPost
import kotlinx.coroutines.launch
import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * The writings (articles) list: the notes of the column's [DEFAULT_TAGS], a page at a time. A fetch from
 * note 0 starts the list over; a fetch from a note id adds the page of older notes after it. A
 * fetch while one runs is ignored. Opening an article asks for a short-lived access token and
 * gives the article's page with it ([authorizedWriting]).
 */
class WritingViewModel(
    private val notesWeb: NotesWeb,
    private val commonMobileDataSource: CommonMobileDataSource
) : ViewModel() {

    private val _showPosts = MutableLiveData<List<WritingPost>>()
    val showPosts: LiveData<List<WritingPost>> = _showPosts

    private val _isLoading = MutableLiveData<Boolean?>()
    val isLoading: LiveData<Boolean?> = _isLoading

    private val _fetchPostError = MutableLiveData<Throwable?>()
    val fetchPostError: LiveData<Throwable?> = _fetchPostError

    private val _getTargetError = MutableLiveData<Throwable?>()
    val getTargetError: LiveData<Throwable?> = _getTargetError

    private val _authorizedWriting = MutableLiveData<AuthorizedWriting>()
    val authorizedWriting: LiveData<AuthorizedWriting> = _authorizedWriting

    fun fetchWritingPost(noteId: Long) {
        if (_isLoading.value == true) return
        _isLoading.value = true
        viewModelScope.launch {
            notesWeb.getNotesByTags(DEFAULT_TAGS, noteId, PAGE_SIZE)
                .onSuccess { notes ->
                    val page = notes.mapNotNull { WritingPost.Builder().build(it) }
                    val before = if (noteId == 0L) emptyList() else _showPosts.value.orEmpty()
                    _showPosts.value = (before + page).distinctBy { it.id }
                }
                .onFailure { _fetchPostError.value = it }
            _isLoading.value = false
        }
    }

    fun getAccessTargetUrl(id: Long, targetPageUrl: String) {
        viewModelScope.launch {
            commonMobileDataSource.getAccessToken()
                .mapCatching { token ->
                    val accessToken = token.accessToken ?: throw IllegalStateException("no access token")
                    targetPageUrl.toHttpUrl().newBuilder()
                        .addQueryParameter(ACCESS_TOKEN_PARAM, accessToken).build().toString()
                }
                .onSuccess { _authorizedWriting.value = AuthorizedWriting(id, it) }
                .onFailure { _getTargetError.value = it }
        }
    }

    private companion object {
        const val PAGE_SIZE = 20
        const val ACCESS_TOKEN_PARAM = "accessToken"
        /** The column's tag (as the kept posts, [com.privovio.community.source.local.writing.WritingPostLocal], carry it). */
        val DEFAULT_TAGS = listOf("58836")
    }
}
