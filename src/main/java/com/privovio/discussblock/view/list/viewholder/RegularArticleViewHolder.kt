/*
 * Inflates the regular-article row, binds its views once, and turns taps on its parts into
 * ForumListEvent values passed to sendForumListEvent. All listeners are attached a single time in
 * init, so none of them captures an Article. Their events carry only where the tap came from or
 * which view was tapped. Each bind call then pushes one Article's author, time, text, image and
 * video previews, and bookmark, reply and like state into the same views.
 */
package com.privovio.discussblock.view.list.viewholder

import android.view.ViewGroup
import com.privovio.discussblock.R
import com.privovio.discussblock.databinding.ItemRegularArticleBinding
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

/**
 * View holder for a single regular article.
 */
internal class RegularArticleViewHolder(viewGroup: ViewGroup) :
    ArticleViewHolder(viewGroup.inflate(R.layout.item_regular_article)) {

    /**
     * Bound once per holder against the inflated itemView; every listener and every bind call
     * below goes through this same binding.
     */
    private val binding = ItemRegularArticleBinding.bind(itemView)

    init {
        // A tap on the row that no clickable child handles reports the Background origin; the
        // content text and reply area have their own listeners, so taps there report Article and
        // Comment instead.
        binding.root.setOnClickListener {
            sendForumListEvent(ForumListEvent.ViewFullContent.Article(ForumListEvent.ViewFullContent.From.Background))
        }
        binding.authorAvatarImageView.setOnClickListener {
            sendForumListEvent(ForumListEvent.ViewPersonalChannel)
        }
        binding.bookmarkConstraintLayout.setOnClickListener {
            sendForumListEvent(ForumListEvent.BookmarkArticle)
        }
        binding.replyConstraintLayout.setOnClickListener {
            sendForumListEvent(ForumListEvent.ViewFullContent.Article(ForumListEvent.ViewFullContent.From.Comment))
        }
        binding.articleContentTextView.setOnClickListener {
            sendForumListEvent(ForumListEvent.ViewFullContent.Article(ForumListEvent.ViewFullContent.From.Article))
        }
        binding.moreImageView.setOnClickListener {
            sendForumListEvent(ForumListEvent.ShowActionMenu(anchor = it))
        }
        binding.likeConstraintLayout.setOnClickListener {
            // Sends the like image view rather than the tapped layout, so the receiver gets the
            // icon itself, not its container.
            sendForumListEvent(ForumListEvent.LikeArticle(likeImageView = binding.likeImageView))
        }
        // The list order fixes imageIndex: tapping the third preview sends imageIndex 2, matching
        // the slot order passed to bindContentImage below.
        listOf(
            binding.imagePreviewInclude.imagePreview1ImageView,
            binding.imagePreviewInclude.imagePreview2ImageView,
            binding.imagePreviewInclude.imagePreview3ImageView
        ).forEachIndexed { index, view ->
            view.setOnClickListener {
                sendForumListEvent(ForumListEvent.ViewContentImage(imageView = view, imageIndex = index))
            }
        }
        binding.videoPreviewInclude.root.setOnClickListener {
            sendForumListEvent(ForumListEvent.PlayYoutubeVideo)
        }
    }

    /**
     * Only writes view content; listeners stay as set in init, so rebinding a recycled holder to
     * another article needs no listener changes.
     */
    override fun bind(article: Article) = with(binding) {
        article.bindAuthorAvatar(authorAvatarImageView)
        article.bindAuthorName(authorNameTextView)
        article.bindLevel(levelTextView)
        article.bindPostTime(postTimeTextView)
        article.bindContentWithFixedLine(articleContentTextView)
        article.bindContentImage(
            imagePreview1ImageView = imagePreviewInclude.imagePreview1ImageView,
            imagePreview2ImageView = imagePreviewInclude.imagePreview2ImageView,
            imagePreview3ImageView = imagePreviewInclude.imagePreview3ImageView,
            container = imagePreviewInclude.root
        )
        article.bindContentYoutubeVideoPreviewImage(
            container = videoPreviewInclude.root,
            imageView = videoPreviewInclude.videoPreviewImageView
        )
        article.bindBookmarkImage(bookmarkImageView)
        article.bindBookmarkCount(bookmarkCountTextView)
        article.bindReplyImage(replyImageView)
        article.bindReplyCount(replyCountTextView)
        article.bindLikeImage(likeImageView)
        article.bindLikeCount(likeCountTextView)
    }
}
