package com.privovio.community.page.videodetail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privovio.backend2.base.ServicePaths
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.media.service.MediaWeb
import kotlinx.coroutines.launch

/**
 * The video page's state: what the intent gave (title, preview, video) and the player page of an
 * app video, answered only when the media service knows the video and the member may watch it.
 */
class VideoDetailModel(
    private val setting: Setting,
    private val mediaWeb: MediaWeb
) : ViewModel() {

    var title: String = ""
    var previewImage: String = ""
    var videoDetail: VideoDetail? = null

    private val _getVideoEvent = MutableLiveData<GetVideoEvent>()
    val getVideoEvent: LiveData<GetVideoEvent> = _getVideoEvent

    fun getVideoUrl(id: Long) {
        viewModelScope.launch {
            mediaWeb.getMediaInfo(id).onSuccess { info ->
                _getVideoEvent.value = if (info.hasAuth == true) {
                    GetVideoEvent.Success(playerPageUrl(info.id ?: id))
                } else {
                    GetVideoEvent.Error(IllegalStateException("no authorization for media $id"))
                }
            }.onFailure {
                _getVideoEvent.value = GetVideoEvent.Error(it)
            }
        }
    }

    private fun playerPageUrl(id: Long): String {
        val domain = setting.domainUrl.let { if (it.endsWith("/")) it else "$it/" }
        return domain + ServicePaths.MEDIA_PLAYER_PAGE.replace("{mediaId}", id.toString())
    }

    sealed class GetVideoEvent {
        data class Success(val url: String) : GetVideoEvent()
        data class Error(val throwable: Throwable) : GetVideoEvent()
    }
}
