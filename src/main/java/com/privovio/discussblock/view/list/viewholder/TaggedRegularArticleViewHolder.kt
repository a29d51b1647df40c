/*
 * Shows one regular forum article as a list row with tags and sends ForumListEvent values when
 * parts of the row are tapped. It follows the question row's split: listeners are attached once in
 * init, and bind rewrites the view data each time the row is reused. Unlike the question row, bind
 * applies every field to any Article without checking its subtype. The row has reply and like
 * controls in place of answer, interest, state and coin.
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

internal class TaggedRegularArticleViewHolder(viewGroup: ViewGroup) :
    TaggedForumListViewHolder(itemView = viewGroup.inflate(R.layout.item_regular_article)) {
    /**
     * This binds to the itemView the parent received after item_regular_article was inflated, so
     * no second view is created.
     */
    private val binding: ItemRegularArticleBinding = ItemRegularArticleBinding.bind(itemView)

    init {
        // The tag container has to be ready before bind, because bindTag at its end fills this
        // container.
        initTagRecyclerView(binding.tagContainerFrameLayout)

        // 點空白
        binding.root.setOnClickListener {
            // The background, reply area and content text all send ViewFullContent.Article and
            // differ only in From. Regular rows send Article here, where question rows send
            // Question.
            sendForumListEvent(
                ForumListEvent.ViewFullContent.Article(from = ForumListEvent.ViewFullContent.From.Background)
            )
        }

        // 點頭貼
        binding.authorAvatarImageView.setOnClickListener {
            sendForumListEvent(ForumListEvent.ViewPersonalChannel)
        }

        // 點收藏
        binding.bookmarkConstraintLayout.setOnClickListener {
            sendForumListEvent(ForumListEvent.BookmarkArticle)
        }

        // 點回復
        binding.replyConstraintLayout.setOnClickListener {
            sendForumListEvent(ForumListEvent.ViewFullContent.Article(from = ForumListEvent.ViewFullContent.From.Comment))
        }

        // 點文章內容
        binding.articleContentTextView.setOnClickListener {
            sendForumListEvent(ForumListEvent.ViewFullContent.Article(from = ForumListEvent.ViewFullContent.From.Article))
        }

        // 點更多
        binding.moreImageView.setOnClickListener {
            // The tapped view itself goes into ShowActionMenu, so the receiver knows which view
            // the tap came from.
            sendForumListEvent(ForumListEvent.ShowActionMenu(it))
        }

        // 點按讚
        binding.likeConstraintLayout.setOnClickListener {
            // The event carries likeImageView, not the tapped container, so the receiver always
            // gets the icon whichever part of the like area was touched.
            sendForumListEvent(ForumListEvent.LikeArticle(binding.likeImageView))
        }

        // 點預覽圖
        val imagePreviews = listOf(
            binding.imagePreviewInclude.imagePreview1ImageView,
            binding.imagePreviewInclude.imagePreview2ImageView,
            binding.imagePreviewInclude.imagePreview3ImageView
        )
        // Each preview sends its index in this list, for example 1 for the second image. The order
        // matches the views passed to bindContentImage in bind.
        imagePreviews.forEachIndexed { position, view ->
            view.setOnClickListener {
                sendForumListEvent(
                    ForumListEvent.ViewContentImage(
                        view,
                        position
                    )
                )
            }
        }

        // Play youtube video
        binding.videoPreviewInclude.root.setOnClickListener {
            sendForumListEvent(ForumListEvent.PlayYoutubeVideo)
        }
    }

    override fun bind(article: Article) {
        // Every field is bound with no subtype check, so this holder relies on the bind extensions
        // accepting any Article.
        article.bindAuthorAvatar(binding.authorAvatarImageView)
        article.bindAuthorName(binding.authorNameTextView)
        article.bindLevel(binding.levelTextView)
        article.bindPostTime(binding.postTimeTextView)
        article.bindContentWithFixedLine(binding.articleContentTextView)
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
        article.bindBookmarkImage(binding.bookmarkImageView)
        article.bindBookmarkCount(binding.bookmarkCountTextView)
        article.bindReplyImage(binding.replyImageView)
        article.bindReplyCount(binding.replyCountTextView)
        article.bindLikeImage(binding.likeImageView)
        article.bindLikeCount(binding.likeCountTextView)
        // Tags are bound last, into the container set up in init.
        bindTag(article)
    }
}
