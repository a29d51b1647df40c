/*
 * Lists the user actions a holder can report through sendArticleEvent; the data-class cases carry
 * what the handler needs, such as an anchor view, an image index or stock identifiers.
 */
package com.privovio.discussblock.view.article.viewholder

import android.view.View
import android.widget.ImageView

sealed class ArticleEvent {
    data class ShowActionMenu(
        val anchor: View
    ) : ArticleEvent()

    data class ViewContentImage(
        val imageView: View,
        val imageIndex: Int
    ) : ArticleEvent()

    object PlayYoutubeVideo : ArticleEvent()

    object BookmarkArticle : ArticleEvent()

    object ToggleFollowState : ArticleEvent()

    object ViewPersonalChannel : ArticleEvent()

    data class LikeArticle(val likeImageView: ImageView) : ArticleEvent()

    data class ViewStock(
        val stockId: String,
        val stockName: String
    ) : ArticleEvent()
}
