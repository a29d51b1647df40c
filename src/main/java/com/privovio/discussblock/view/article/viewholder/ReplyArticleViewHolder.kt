/*
 * Displays one reply row in the article list, using the same pattern as the main article row with
 * fewer parts. There is no bookmark, follow, video or stock tag. The constructor wires the avatar,
 * more button, like area and three content images to ArticleEvents. bind fills the views from an
 * Article item.
 */
package com.privovio.discussblock.view.article.viewholder

import android.view.ViewGroup
import com.privovio.discussblock.R
import com.privovio.discussblock.databinding.ItemReplyArticleBinding
import com.privovio.discussblock.extension.inflate
import com.privovio.discussblock.view.article.viewitem.Article
import com.privovio.discussblock.view.article.viewitem.ArticleListItem
import com.privovio.discussblock.view.displayAvatar
import com.privovio.discussblock.view.setAuthorName
import com.privovio.discussblock.view.setContent
import com.privovio.discussblock.view.setContentImage
import com.privovio.discussblock.view.setLevel
import com.privovio.discussblock.view.setLikeCount
import com.privovio.discussblock.view.setLikeImage
import com.privovio.discussblock.view.setPostTime
import java.util.concurrent.TimeUnit

internal class ReplyArticleViewHolder(viewGroup: ViewGroup) : ArticleViewHolder(
    viewGroup.inflate(R.layout.item_reply_article)
) {
    private val binding = ItemReplyArticleBinding.bind(itemView)

    /**
     * Listeners are set once per holder, so rebinding a recycled holder adds no duplicates.
     */
    init {
        with(binding) {
            authorAvatarImageView.setOnClickListener {
                sendArticleEvent(ArticleEvent.ViewPersonalChannel)
            }
            moreImageView.setOnClickListener {
                sendArticleEvent(ArticleEvent.ShowActionMenu(it))
            }
            // likeClickView receives the tap, but the event carries likeImageView.
            likeClickView.setOnClickListener {
                sendArticleEvent(ArticleEvent.LikeArticle(likeImageView))
            }
            // The index matches list position 0 to 2, so tapping contentImage3ImageView sends
            // index 2.
            listOf(
                contentImage1ImageView,
                contentImage2ImageView,
                contentImage3ImageView,
            ).forEachIndexed { index, imageView ->
                imageView.setOnClickListener {
                    sendArticleEvent(
                        event = ArticleEvent.ViewContentImage(
                            imageView,
                            index
                        )
                    )
                }
            }
        }
    }

    /**
     * Items that are not an Article are ignored, and the views are left as they were.
     */
    override fun bind(articleItem: ArticleListItem) {
        (articleItem as? Article)?.run {
            with(binding) {
                displayAvatar(authorAvatarImageView, authorImage)
                setAuthorName(authorNameTextView, authorName)
                setLevel(levelTextView, authorLevel)
                // createTime is passed as seconds.
                setPostTime(postTimeTextView, createTime, TimeUnit.SECONDS)
                setContent(articleContentTextView, content)
                setContentImage(
                    contentImage1ImageView,
                    contentImage2ImageView,
                    contentImage3ImageView,
                    containerContentImageConstraintLayout,
                    contentImage
                )
                setLikeImage(likeImageView, isLiked)
                setLikeCount(likeCountTextView, likeCount, isLiked)
            }
        }
    }
}
