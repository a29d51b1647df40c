/*
 * Displays one retweet row in the forum list by inflating item_retweet and handing the view to
 * ArticleViewHolder. The init block wires click listeners once per holder, and each one reports a
 * tap by sending a ForumListEvent through sendForumListEvent. Events carry no article; only the
 * like, more-menu and image listeners pass a view or index along. bind is called for each item and
 * fills the same views through the bind* extension functions on Article, but only when the item is
 * an Article.Retweet.
 */
package com.privovio.discussblock.view.list.viewholder

import android.view.ViewGroup

import com.privovio.discussblock.R
import com.privovio.discussblock.databinding.ItemRetweetBinding
import com.privovio.discussblock.extension.inflate
import com.privovio.discussblock.model.usecase.forum.Article
import com.privovio.discussblock.view.bindAuthorAvatar
import com.privovio.discussblock.view.bindAuthorName
import com.privovio.discussblock.view.bindBookmarkCount
import com.privovio.discussblock.view.bindBookmarkImage
import com.privovio.discussblock.view.bindContentImage
import com.privovio.discussblock.view.bindContentWithFixedLine
import com.privovio.discussblock.view.bindContentYoutubeVideoPreviewImage
import com.privovio.discussblock.view.bindLevel
import com.privovio.discussblock.view.bindLikeCount
import com.privovio.discussblock.view.bindLikeImage
import com.privovio.discussblock.view.bindPostTime
import com.privovio.discussblock.view.bindReplyCount
import com.privovio.discussblock.view.bindReplyImage
import com.privovio.discussblock.view.bindRetweetContent
import com.privovio.discussblock.view.bindRetweetSource
import com.privovio.discussblock.view.list.viewholder.ForumListEvent.BookmarkArticle
import com.privovio.discussblock.view.list.viewholder.ForumListEvent.LikeArticle
import com.privovio.discussblock.view.list.viewholder.ForumListEvent.PlayYoutubeVideo
import com.privovio.discussblock.view.list.viewholder.ForumListEvent.ShowActionMenu
import com.privovio.discussblock.view.list.viewholder.ForumListEvent.ViewContentImage
import com.privovio.discussblock.view.list.viewholder.ForumListEvent.ViewFullContent
import com.privovio.discussblock.view.list.viewholder.ForumListEvent.ViewPersonalChannel
import com.privovio.discussblock.view.list.viewholder.ForumListEvent.ViewRetweetSource

class RetweetViewHolder(
    viewGroup: ViewGroup,
) : ArticleViewHolder(viewGroup.inflate(R.layout.item_retweet)) {

    /**
     * Created once per holder from the inflated itemView and reused by every later bind call, so
     * listeners set in init stay attached as rows are recycled.
     */
    private val binding = ItemRetweetBinding.bind(itemView)

    init {
        // Three taps open the full article and differ only in From: the row background sends
        // Background, the reply area sends Comment and the content text sends Article, so the
        // receiver can tell where the tap landed.
        binding.root.setOnClickListener {
            sendForumListEvent(
                ViewFullContent.Article(
                    from = ViewFullContent.From.Background
                )
            )
        }
        binding.authorAvatarImageView.setOnClickListener {
            sendForumListEvent(
                ViewPersonalChannel
            )
        }
        binding.bookmarkConstraintLayout.setOnClickListener {
            sendForumListEvent(
                BookmarkArticle
            )
        }
        binding.replyConstraintLayout.setOnClickListener {
            sendForumListEvent(
                ViewFullContent.Article(
                    from = ViewFullContent.From.Comment
                )
            )
        }
        binding.articleContentTextView.setOnClickListener {
            sendForumListEvent(
                ViewFullContent.Article(
                    from = ViewFullContent.From.Article
                )
            )
        }
        // The like icon view is sent with the event, so the handler gets that view as well as the
        // like request.
        binding.likeConstraintLayout.setOnClickListener {
            sendForumListEvent(
                LikeArticle(
                    binding.likeImageView
                )
            )
        }
        // The tapped more icon itself is passed with the event.
        binding.moreImageView.setOnClickListener {
            sendForumListEvent(
                ShowActionMenu(
                    it
                )
            )
        }
        // Taps on the embedded retweeted area send ViewRetweetSource rather than falling through
        // to the row background listener.
        binding.retweetContainerConstraintLayout.setOnClickListener {
            sendForumListEvent(
                ViewRetweetSource
            )
        }
        // The index is the position in this list, so tapping imagePreview2ImageView sends
        // ViewContentImage(imagePreview2ImageView, 1). This order must stay the same as the order
        // of views given to bindContentImage in bind.
        binding.imagePreviewInclude.run {
            listOf(
                imagePreview1ImageView,
                imagePreview2ImageView,
                imagePreview3ImageView,
            ).forEachIndexed { idx, imageView ->
                imageView.setOnClickListener {
                    sendForumListEvent(
                        ViewContentImage(
                            imageView,
                            idx
                        )
                    )
                }
            }
        }
        // The listener sits on the whole video preview include, so a tap anywhere on it requests
        // playback.
        binding.videoPreviewInclude.root.setOnClickListener {
            sendForumListEvent(
                PlayYoutubeVideo
            )
        }
    }

    override fun bind(article: Article) {
        // Only the Retweet subtype is bound; for any other Article subtype no view is touched and
        // the row keeps whatever it showed before.
        if (article is Article.Retweet) {
            article.bindAuthorAvatar(
                binding.authorAvatarImageView
            )
            article.bindAuthorName(
                binding.authorNameTextView
            )
            article.bindLevel(
                binding.levelTextView
            )
            article.bindPostTime(
                binding.postTimeTextView
            )
            article.bindContentWithFixedLine(
                binding.articleContentTextView
            )
            // The three previews go in the same order the click listeners use, with the include
            // root passed along as well.
            article.bindContentImage(
                binding.imagePreviewInclude.imagePreview1ImageView,
                binding.imagePreviewInclude.imagePreview2ImageView,
                binding.imagePreviewInclude.imagePreview3ImageView,
                binding.imagePreviewInclude.root
            )
            article.bindContentYoutubeVideoPreviewImage(
                binding.videoPreviewInclude.root,
                binding.videoPreviewInclude.videoPreviewImageView
            )
            article.bindBookmarkImage(
                binding.bookmarkImageView
            )
            article.bindBookmarkCount(
                binding.bookmarkCountTextView
            )
            article.bindReplyImage(
                binding.replyImageView
            )
            article.bindReplyCount(
                binding.replyCountTextView
            )
            article.bindLikeImage(
                binding.likeImageView
            )
            article.bindLikeCount(
                binding.likeCountTextView
            )
            // These two calls fill the embedded retweet container whose taps are handled by the
            // ViewRetweetSource listener.
            article.bindRetweetSource(
                binding.retweetSourceTextView
            )
            article.bindRetweetContent(
                binding.retweetContentTextView
            )
        }
    }
}
