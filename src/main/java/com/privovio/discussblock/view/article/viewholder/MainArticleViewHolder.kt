/*
 * Displays one main-article row in the article list. The constructor inflates the layout and sets
 * up every click listener and the tag list once, so recycling the holder never stacks listeners.
 * Each listener reports a fixed ArticleEvent through sendArticleEvent and takes no data from the
 * bound item. bind then refills every view from a MainArticle. One TagAdapter lives as long as the
 * holder and receives a new tag list on each bind.
 */
package com.privovio.discussblock.view.article.viewholder

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.privovio.discussblock.R
import com.privovio.discussblock.databinding.ItemMainArticleBinding
import com.privovio.discussblock.extension.inflate
import com.privovio.discussblock.model.usecase.forum.MentionTag
import com.privovio.discussblock.view.article.viewitem.ArticleListItem
import com.privovio.discussblock.view.article.viewitem.MainArticle
import com.privovio.discussblock.view.displayAvatar
import com.privovio.discussblock.view.setAuthorName
import com.privovio.discussblock.view.setBookmarkCount
import com.privovio.discussblock.view.setBookmarkImage
import com.privovio.discussblock.view.setContent
import com.privovio.discussblock.view.setContentImage
import com.privovio.discussblock.view.setContentYoutubeVideoPreviewImage
import com.privovio.discussblock.view.setFollowing
import com.privovio.discussblock.view.setLevel
import com.privovio.discussblock.view.setLikeCount
import com.privovio.discussblock.view.setLikeImage
import com.privovio.discussblock.view.setPostTime
import com.privovio.discussblock.view.tag.TagAdapter
import com.privovio.discussblock.view.tag.TagEvent
import com.privovio.discussblock.view.tag.setTagRecyclerView
import java.util.concurrent.TimeUnit

internal class MainArticleViewHolder(viewGroup: ViewGroup) : ArticleViewHolder(
    viewGroup.inflate(R.layout.item_main_article)
) {
    private val binding = ItemMainArticleBinding.bind(itemView)
    /**
     * Of all tag events, only TagEvent.ViewStock is forwarded: the tapped tag's commKey becomes
     * stockId and its commName becomes stockName. Every other tag event is dropped.
     */
    private val tagAdapter = TagAdapter { tagEvent, mentionTag ->
        when (tagEvent) {
            TagEvent.ViewStock -> sendArticleEvent(
                ArticleEvent.ViewStock(
                    stockId = mentionTag.commKey,
                    stockName = mentionTag.commName
                )
            )
            else -> Unit
        }
    }

    /**
     * Listeners are attached here and not in bind, so each view gets exactly one listener however
     * many items the holder displays.
     */
    init {
        with(binding) {
            authorAvatarImageView.setOnClickListener {
                sendArticleEvent(ArticleEvent.ViewPersonalChannel)
            }
            moreImageView.setOnClickListener {
                // The event carries the tapped view itself, which here is moreImageView.
                sendArticleEvent(ArticleEvent.ShowActionMenu(it))
            }
            bookmarkConstraintLayout.setOnClickListener {
                sendArticleEvent(ArticleEvent.BookmarkArticle)
            }
            likeConstraintLayout.setOnClickListener {
                // The event carries likeImageView, not the clicked layout, even though the whole
                // layout receives the tap.
                sendArticleEvent(ArticleEvent.LikeArticle(likeImageView))
            }
            // The index follows list order, so tapping the second preview sends
            // ViewContentImage(imagePreview2ImageView, 1).
            listOf(
                imagePreviewInclude.imagePreview1ImageView,
                imagePreviewInclude.imagePreview2ImageView,
                imagePreviewInclude.imagePreview3ImageView,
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
            videoPreviewInclude.root.setOnClickListener {
                sendArticleEvent(ArticleEvent.PlayYoutubeVideo)
            }
            followAuthorTextView.setOnClickListener {
                sendArticleEvent(ArticleEvent.ToggleFollowState)
            }
            // The tag RecyclerView is configured through setTagRecyclerView before the adapter is
            // attached.
            stockTagRecyclerView.setTagRecyclerView()
            stockTagRecyclerView.adapter = tagAdapter
        }
    }

    /**
     * The safe cast means any item that is not a MainArticle is skipped, and the views keep
     * whatever the previous bind wrote.
     */
    override fun bind(articleItem: ArticleListItem) {
        (articleItem as? MainArticle)?.run {
            with(binding) {
                displayAvatar(authorAvatarImageView, authorImage)
                setAuthorName(authorNameTextView, authorName)
                setLevel(levelTextView, authorLevel)
                // createTime is passed as a count of seconds, not milliseconds.
                setPostTime(postTimeTextView, createTime, TimeUnit.SECONDS)
                setContent(articleContentTextView, content)
                // All three preview image views and their shared container go in together with
                // contentImage, so one call decides what the whole preview area shows.
                setContentImage(
                    imagePreviewInclude.imagePreview1ImageView,
                    imagePreviewInclude.imagePreview2ImageView,
                    imagePreviewInclude.imagePreview3ImageView,
                    imagePreviewInclude.root,
                    contentImage
                )
                setContentYoutubeVideoPreviewImage(
                    contentVideoUrl,
                    videoPreviewInclude.root,
                    videoPreviewInclude.videoPreviewImageView
                )
                setBookmarkImage(bookmarkImageView, isBookmark)
                // The count is given isBookmark as well as bookmarkCount, so the count display can
                // depend on the user's own bookmark state.
                setBookmarkCount(bookmarkCountTextView,
                    bookmarkCount,
                    isBookmark
                )
                setLikeImage(likeImageView, isLiked)
                setLikeCount(likeCountTextView, likeCount, isLiked)
                setStockTag(stockTagRecyclerView, tagAdapter, tags)
                // The final argument is always false for this row type.
                setFollowing(followAuthorTextView,
                    isFollowing,
                    isFromUser,
                    false
                )
            }
        }
    }

    /**
     * Visibility is set on every bind because holders are reused. A holder that hid an empty tag
     * list must show the list again for an item that has tags.
     */
    private fun setStockTag(
        stockTagRecyclerview: RecyclerView,
        adapter: TagAdapter,
        tags: List<MentionTag>
    ) {
        // An empty list hides the RecyclerView and returns before submitList. The adapter keeps
        // its previous tags, but they stay hidden.
        if (tags.isEmpty()) {
            stockTagRecyclerview.visibility = View.GONE
            return
        }
        stockTagRecyclerview.visibility = View.VISIBLE
        adapter.submitList(tags)
    }
}
