package com.privovio.discussblock.view.list.viewholder

import android.view.View
import android.widget.ImageView

/**
 * Sealed, so a `when` over events can be exhaustive without an else branch.
 */
sealed class ForumListEvent {

    /**
     * View personal channel of this list item.
     */
    object ViewPersonalChannel : ForumListEvent()

    /**
     * View full article of this list item.
     */
    sealed class ViewFullContent(val from: From) : ForumListEvent() {
        /**
         * Records which part of the item was tapped to open full content; logText is the string
         * carried for each source.
         */
        enum class From(val logText: String) {
            Article("article"),
            Comment("comment"),
            Background("background")
        }

        /**
         * Article and Question share the same From sources but tell the receiver which kind of
         * full content to open.
         */
        class Article(from: From) : ViewFullContent(from = from)

        class Question(from: From) : ViewFullContent(from = from)
    }

    /**
     * Clicked video preview to play video.
     */
    object PlayYoutubeVideo : ForumListEvent()

    /**
     * Click article bookmark icon to bookmark or un-bookmark this item.
     */
    object BookmarkArticle : ForumListEvent()

    /**
     * Click article like/up icon.
     */
    data class LikeArticle(val likeImageView: ImageView) : ForumListEvent()

    /**
     * Answer this question.
     */
    object AnswerQuestion : ForumListEvent()

    /**
     * Add to interested-in list.
     */
    object InterestedInQuestion : ForumListEvent()

    /**
     * View source article of this re-tweet.
     */
    object ViewRetweetSource : ForumListEvent()

    /**
     * Show action menu for three dots.
     */
    data class ShowActionMenu(val anchor: View) : ForumListEvent()

    /**
     * View image preview of this article.
     *
     * @param imageIndex the index of image index. Starts from zero.
     */
    data class ViewContentImage(val imageView: View, val imageIndex: Int) : ForumListEvent()

    /**
     * View details page of this stock.
     */
    data class ViewStock(val commKey: String, val commName: String) : ForumListEvent()

    /**
     * View discussion list of this stock.
     */
    data class ViewRelatedStock(val index: Int) : ForumListEvent()
}
