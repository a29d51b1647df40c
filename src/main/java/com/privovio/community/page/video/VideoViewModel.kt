package com.privovio.community.page.video

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privovio.backend2.media.service.MediaWeb
import com.privovio.community.variable.video.VideoPost
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.Locale

/**
 * The video list of [videoSource]: pages of the media service's videos, each with its price and
 * whether the member may watch it. Each fetch adds the next page; once the last page has come, the
 * next fetch starts again from the first (a refresh). A fetch while one runs is ignored.
 */
class VideoViewModel(
    private val videoSource: VideoSource,
    private val mediaWeb: MediaWeb,
    private val pageSize: Int = PAGE_SIZE
) : ViewModel() {

    private val _showPosts = MutableLiveData<List<VideoPost>>()
    val showPosts: LiveData<List<VideoPost>> = _showPosts

    private val _isLoading = MutableLiveData<Boolean?>()
    val isLoading: LiveData<Boolean?> = _isLoading

    private val _fetchError = MutableLiveData<Throwable?>()
    val fetchError: LiveData<Throwable?> = _fetchError

    /** Whether the promoted video was already opened once. */
    var promoteShown: Boolean = false

    private val loaded = mutableListOf<VideoPost>()
    private var skipCount = 0
    private var reachedEnd = false

    /** Fetches the next page ([youtubeChannelId]: the list has no YouTube videos of its own). */
    fun fetchVideoList(tagList: List<String>, youtubeChannelId: String?) {
        if (_isLoading.value == true) return
        if (reachedEnd) {
            loaded.clear()
            skipCount = 0
            reachedEnd = false
        }
        _isLoading.value = true
        viewModelScope.launch {
            mediaWeb.getLiveStreamList(skipCount, pageSize, videoSource.chargeType)
                .onSuccess { page ->
                    skipCount += page.size
                    reachedEnd = page.size < pageSize
                    page.mapNotNull { info ->
                        val id = info.id ?: return@mapNotNull null
                        val media = mediaWeb.getMediaInfo(id).getOrNull()
                        VideoPost.CMoneyPost(
                            id = id.toString(),
                            title = info.title.orEmpty(),
                            time = Calendar.getInstance(Locale.TAIWAN).apply { timeInMillis = (info.startTime ?: 0) * 1000 },
                            thumbnailUrl = info.imageUrl ?: media?.previewImageUrl.orEmpty(),
                            authorName = "",
                            viewCount = 0,
                            isVip = info.chargeType == VideoSource.Paid.chargeType,
                            hasAuth = media?.hasAuth ?: false,
                            price = media?.price ?: 0.0
                        )
                    }.filter { post -> tagList.isEmpty() || tagList.any { post.title.contains(it) } }
                        .let(loaded::addAll)
                    _showPosts.value = loaded.toList()
                }
                .onFailure { _fetchError.value = it }
            _isLoading.value = false
        }
    }

    private companion object {
        const val PAGE_SIZE = 20
    }
}
