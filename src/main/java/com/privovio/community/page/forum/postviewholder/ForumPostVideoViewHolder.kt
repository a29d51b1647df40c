package com.privovio.community.page.forum.postviewholder

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.core.view.isVisible
import com.bumptech.glide.RequestManager
import com.google.android.exoplayer2.ui.PlayerView
import com.privovio.community.model.forum.IForumAnnouncementView
import com.privovio.community.model.forum.IForumPostView
import com.privovio.community.style.forum.CommunityForumStyle
import com.privovio.community.variable.forum.post.ForumPost
import com.privovio.integration.R
import java.lang.ref.WeakReference

/**
 * A video post row: the list's one player ([com.privovio.community.page.forum.ForumPlayVideo]) is put into its
 * container while it plays here, over the thumbnail and a loading circle. The row's view carries the holder
 * as its tag, so the player finds it from the list's child.
 */
class ForumPostVideoViewHolder(
    view: View,
    style: CommunityForumStyle,
    requestManager: RequestManager,
    postView: WeakReference<out IForumPostView>,
    announcementView: WeakReference<out IForumAnnouncementView>
) : ForumPostViewHolder(view, style, requestManager, postView, announcementView) {

    private val container: FrameLayout = view.findViewById(R.id.video_play_container_frameLayout)
    private val thumbnail: ImageView = view.findViewById(R.id.video_thumbnail_imageView)
    private val progressBar: ProgressBar = view.findViewById(R.id.video_loading_progressBar)

    init {
        view.tag = this
    }

    override fun bind(post: ForumPost, isExpanded: Boolean) {
        super.bind(post, isExpanded)
        setThumbnailVisibility(isVisible = true)
        setProgressBarVisibility(isVisible = false)
    }

    fun bindPlayer(playView: PlayerView) {
        (playView.parent as? ViewGroup)?.removeView(playView)
        container.addView(playView, 0)
    }

    fun unBindPlayerAndReset(playView: View) {
        if (playView.parent == container) container.removeView(playView)
        setThumbnailVisibility(isVisible = true)
        setProgressBarVisibility(isVisible = false)
    }

    fun setThumbnailVisibility(isVisible: Boolean) {
        thumbnail.isVisible = isVisible
    }

    fun setProgressBarVisibility(isVisible: Boolean) {
        progressBar.isVisible = isVisible
    }
}
