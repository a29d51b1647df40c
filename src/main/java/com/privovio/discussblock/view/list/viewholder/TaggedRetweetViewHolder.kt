/*
 * Shows one retweet row in a tagged forum list. The constructor inflates item_retweet, binds it
 * and wires each clickable area to sendForumListEvent with its own ForumListEvent, so the holder
 * only reports what was tapped. The listeners are attached once in init and hold no article; they
 * pass only a view, an index or a From value. bind fills the views through the Article bind*
 * extensions, and only when the article is an Article.Retweet. It then always binds the tag row
 * that initTagRecyclerView prepared in init.
 */
package com.privovio.discussblock.view.list.viewholder

import android.view.ViewGroup
import com.privovio.discussblock.R
import com.privovio.discussblock.databinding.ItemRetweetBinding
import com.privovio.discussblock.extension.inflate
import com.privovio.discussblock.model.usecase.forum.Article
import com.privovio.discussblock.view.*

class TaggedRetweetViewHolder(viewGroup: ViewGroup) : TaggedForumListViewHolder(
    viewGroup.inflate(
        layoutRes = R.layout.item_retweet
    )
) {

    // The single binding over the inflated itemView, used by every listener and by bind.
    private val binding = ItemRetweetBinding.bind(itemView)

    init {
        // Sets up the tag container before any bind, so bindTag always finds it ready.
        initTagRecyclerView(binding.tagContainerFrameLayout)

        // 背景
        binding.root.setOnClickListener {
            // Background, comment and article-text taps all send ViewFullContent.Article and
            // differ only in From, so the receiver can tell which area opened the full content.
            sendForumListEvent(
                ForumListEvent.ViewFullContent.Article(from = ForumListEvent.ViewFullContent.From.Background)
            )
        }

        // 頭像
        binding.authorAvatarImageView.setOnClickListener {
            sendForumListEvent(ForumListEvent.ViewPersonalChannel)
        }

        // 收藏
        binding.bookmarkConstraintLayout.setOnClickListener {
            sendForumListEvent(ForumListEvent.BookmarkArticle)
        }

        // 留言
        binding.replyConstraintLayout.setOnClickListener {
            sendForumListEvent(
                ForumListEvent.ViewFullContent.Article(from = ForumListEvent.ViewFullContent.From.Comment)
            )
        }

        // 文章內容
        binding.articleContentTextView.setOnClickListener {
            sendForumListEvent(
                ForumListEvent.ViewFullContent.Article(from = ForumListEvent.ViewFullContent.From.Article)
            )
        }
        // 按讚
        binding.likeConstraintLayout.setOnClickListener {
            // Sends the like icon itself rather than the tapped layout.
            sendForumListEvent(ForumListEvent.LikeArticle(binding.likeImageView))
        }

        // 更多功能
        binding.moreImageView.setOnClickListener { view ->
            sendForumListEvent(ForumListEvent.ShowActionMenu(view))
        }

        // 點擊被轉發文章
        binding.retweetContainerConstraintLayout.setOnClickListener {
            sendForumListEvent(
                ForumListEvent.ViewRetweetSource
            )
        }

        // 點擊貼文兩張以上圖片
        listOf(
            binding.imagePreviewInclude.imagePreview1ImageView,
            binding.imagePreviewInclude.imagePreview2ImageView,
            binding.imagePreviewInclude.imagePreview3ImageView,
        ).forEachIndexed { index, contentImageView ->
            contentImageView.setOnClickListener {
                // Index follows the list order above, so preview 1 sends 0 and preview 3 sends 2;
                // reordering the list changes which image index is reported.
                sendForumListEvent(
                    ForumListEvent.ViewContentImage(contentImageView, index)
                )
            }
        }

        // 點擊貼文影片封面圖
        binding.videoPreviewInclude.root.setOnClickListener {
            sendForumListEvent(ForumListEvent.PlayYoutubeVideo)
        }
    }

    // Returns whatever bindTag returns, through with. For any Article subtype other than Retweet,
    // only the tags are bound.
    override fun bind(article: Article) = with(binding) {
        (article as? Article.Retweet)?.let { retweet ->
            // 頭像
            retweet.bindAuthorAvatar(binding.authorAvatarImageView)

            // 名字
            retweet.bindAuthorName(authorNameTextView)

            // 等級標籤
            retweet.bindLevel(binding.levelTextView)

            // 發文時間
            retweet.bindPostTime(binding.postTimeTextView)

            // 文章內容
            retweet.bindContentWithFixedLine(
                binding.articleContentTextView
            )

            // 文章圖片
            retweet.bindContentImage(
                binding.imagePreviewInclude.imagePreview1ImageView,
                binding.imagePreviewInclude.imagePreview2ImageView,
                binding.imagePreviewInclude.imagePreview3ImageView,
                binding.imagePreviewInclude.root)

            // Youtube 影片
            retweet.bindContentYoutubeVideoPreviewImage(
                binding.videoPreviewInclude.root,
                binding.videoPreviewInclude.videoPreviewImageView)

            // 收藏
            retweet.bindBookmarkImage(binding.bookmarkImageView)
            retweet.bindBookmarkCount(binding.bookmarkCountTextView)

            // 留言數
            retweet.bindReplyImage(binding.replyImageView)
            retweet.bindReplyCount(binding.replyCountTextView)

            // Like
            retweet.bindLikeImage(binding.likeImageView)
            retweet.bindLikeCount(binding.likeCountTextView)

            // Fills the embedded original-post area, whose container tap sends ViewRetweetSource.
            retweet.bindRetweetSource(retweetSourceTextView)
            retweet.bindRetweetContent(retweetContentTextView)
        }
        // Sits outside the let, so tags are bound for every article type.
        bindTag(article)
    }
}
