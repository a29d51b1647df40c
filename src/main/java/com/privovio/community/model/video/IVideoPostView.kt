package com.privovio.community.model.video

import com.privovio.community.variable.video.VideoPost

/** The video list page, as its rows reach it. */
interface IVideoPostView {
    fun clickToDetail(post: VideoPost)
}
