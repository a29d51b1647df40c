/*
 * Sealed set of the user actions that a question-list row can raise. View holders send them,
 * together with their adapter position, to one listener. The cases that carry data hold the tapped
 * view or the identifiers that the handler needs.
 */
package com.privovio.discussblock.view.question.viewholder

import android.view.View
import android.widget.ImageView

sealed class ArticleEvent {

    object ViewPersonalChannel : ArticleEvent()

    data class ShowActionMenu(
        val anchor: View
    ) : ArticleEvent()

    object InterestedInQuestion : ArticleEvent()

    object NotifyUserWhenAnswered : ArticleEvent()

    object ToggleFollowState : ArticleEvent()

    data class ViewContentImage(
        val imageView: View,
        val imageIndex: Int
    ) : ArticleEvent()

    object PlayYoutubeVideo : ArticleEvent()

    object BookmarkArticle : ArticleEvent()

    data class ViewStock(
        val stockId: String,
        val stockName: String
    ) : ArticleEvent()

    data class LikeAnswer(
        val likeImageView: ImageView
    ) : ArticleEvent()
}
