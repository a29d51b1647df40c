/*
 * Keeps one PostDetail in LiveData, starting with the post the page was opened with and no
 * replies. fetchDetail rebuilds it from OceanDataSource. Likes and replies go through
 * OceanDataSourceV0 and bookmarks through OceanDataSource; each then either patches the held page
 * or reads it again. Each action has its own error LiveData, and a successful reply, post like or
 * bookmark sets hasDoSomethingWithPost. The reply's photo is held in images, apart from the page,
 * and Comment.toReply turns a service comment into a Reply.
 */
package com.privovio.community.page.postdetail

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.ocean.service.api.variable.Comment
import com.privovio.community.page.forum.rankingIn
import com.privovio.community.page.forum.refusedAsFailure
import com.privovio.community.page.forum.toForumPost
import com.privovio.community.source.CommunityError
import com.privovio.community.source.remote.service.mobile.ocean.OceanDataSourceV0
import com.privovio.community.source.remote.service.ocean.OceanDataSource
import com.privovio.community.variable.Community
import com.privovio.community.variable.User
import com.privovio.community.variable.forum.post.ForumPost
import com.privovio.community.variable.forum.post.head.Author
import com.privovio.community.variable.forum.post.message.Image
import com.privovio.community.variable.postdetail.Reply
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * A post's page: the post read again with its replies, and what the member does there (reply with at most
 * one photo, like the post or a reply, bookmark). [hasDoSomethingWithPost] tells the forum list to refresh
 * the post when the page closes.
 */
class PostDetailViewModel(
    private val post: ForumPost?,
    setting: Setting,
    private val oceanDataSource: OceanDataSource,
    private val oceanMobileDataSource: OceanDataSourceV0
) : ViewModel() {

    /**
     * A member id that does not parse gives author id 0; updateUserRank later replaces the
     * author's ranking.
     */
    var user: User = setting.identityToken.let { User(it.memberGuid, setting.appId, Author(id = it.memberId.toLongOrNull() ?: 0)) }
        private set

    var hasDoSomethingWithPost: Boolean = false
        private set

    /**
     * Null when the page is opened without a post; otherwise the page shows the post before
     * fetchDetail answers.
     */
    private val _postDetail = MutableLiveData<PostDetail?>(post?.let { PostDetail(it, emptyList()) })
    val postDetail: LiveData<PostDetail?> get() = _postDetail

    private val _images = MutableLiveData<List<Image>>(emptyList())
    val images: LiveData<List<Image>> get() = _images

    private val _replyResult = MutableLiveData<Boolean>()
    val replyResult: LiveData<Boolean> get() = _replyResult

    val fetchDetailError = MutableLiveData<Throwable?>()
    val expandError = MutableLiveData<Throwable?>()
    val likeReplyError = MutableLiveData<Throwable?>()
    val replyPostError = MutableLiveData<Throwable?>()
    val likePostError = MutableLiveData<Throwable?>()
    val updateUserRankError = MutableLiveData<Throwable?>()
    val uploadImageError = MutableLiveData<Throwable?>()
    val bookmarkPostError = MutableLiveData<Throwable?>()

    /** Reads the post and its replies from the server. */
    fun fetchDetail() {
        val id = post?.id ?: return
        viewModelScope.launch {
            // The pinned flag of the rebuilt post comes from the post the page was opened with,
            // not from the response.
            oceanDataSource.getSingleArticle(id).onSuccess { body ->
                val article = body.data?.article?.toForumPost(isAnnouncement = post.isAnnouncement)
                // A successful answer without an article becomes an error, and the shown page
                // stays as it was.
                if (article == null) {
                    fetchDetailError.value = IllegalStateException("article $id is gone")
                    return@onSuccess
                }
                // The page is replaced whole, so likes patched in earlier give way to the server's
                // state; comments that toReply rejects are dropped.
                _postDetail.value = PostDetail(article, body.data.commentResult.orEmpty().mapNotNull { it.toReply() })
            }.onFailure { fetchDetailError.value = it }
        }
    }

    /** The page shows the whole text already; the post is read again. */
    fun expandPost(post: ForumPost) {
        fetchDetail()
    }

    fun updateUserRank(community: Community) {
        viewModelScope.launch {
            // Only user changes, taking a ranking that rankingIn derives from the channel's
            // manager list; nothing is published.
            oceanDataSource.getManagerList(community.channelId)
                .onSuccess { user = user.copy(author = user.author.copy(ranking = rankingIn(community, it, user.author.id))) }
                .onFailure { updateUserRankError.value = it }
        }
    }

    /** A picked photo is the reply's photo; a cancelled pick changes nothing, a failed one is told. */
    fun uploadImage(result: Result<Uri>) {
        // listOf replaces any earlier photo, so a reply has at most one. A pick cancelled by the
        // member arrives as a CommunityError with code CANCEL and is ignored, while any other
        // failure is reported.
        result.onSuccess { _images.value = listOf(Image(filePath = it)) }
            .onFailure { if ((it as? CommunityError)?.code != CommunityError.Code.CANCEL) uploadImageError.value = it }
    }

    fun cancelUploadImage(image: Image) {
        _images.value = _images.value.orEmpty() - image
    }

    /** Sends a reply to [post]; on success the photo is cleared and the replies are read again. */
    fun replyPost(content: String, images: List<Image>, post: ForumPost) {
        viewModelScope.launch {
            oceanMobileDataSource.replyArticle(post.id, content, images) { result ->
                result.onSuccess {
                    // On success the photo is cleared and true is posted, then fetchDetail reads
                    // the page again, which shows the new reply.
                    hasDoSomethingWithPost = true
                    _images.postValue(emptyList())
                    _replyResult.postValue(true)
                    fetchDetail()
                }.onFailure {
                    replyPostError.postValue(it)
                    _replyResult.postValue(false)
                }
            }
        }
    }

    fun likePost(post: ForumPost) {
        // An already liked post is not sent again, so the count cannot rise twice from this page.
        if (post.footer.isLiked) return
        viewModelScope.launch {
            oceanMobileDataSource.likeArticle(post.id) { result ->
                result.onSuccess {
                    hasDoSomethingWithPost = true
                    // With no page held, the like still counts toward hasDoSomethingWithPost, but
                    // nothing is shown.
                    val detail = _postDetail.value ?: return@onSuccess
                    // Built from the post passed in: likeCount 4 becomes 5 with isLiked true, and
                    // this replaces the page's post.
                    _postDetail.postValue(
                        detail.copy(post = post.copy(footer = post.footer.copy(isLiked = true, likeCount = post.footer.likeCount + 1)))
                    )
                }.onFailure { likePostError.postValue(it) }
            }
        }
    }

    fun likeReply(reply: Reply) {
        if (reply.isLiked) return
        viewModelScope.launch {
            // A reply is liked through likeArticle with its own id, and it does not set
            // hasDoSomethingWithPost.
            oceanMobileDataSource.likeArticle(reply.id) { result ->
                result.onSuccess {
                    val detail = _postDetail.value ?: return@onSuccess
                    // Only the reply with that id changes, for example 2 likes become 3; the post
                    // and the other replies stay.
                    _postDetail.postValue(detail.copy(replies = detail.replies.map {
                        if (it.id == reply.id) it.copy(isLiked = true, likeCount = it.likeCount + 1) else it
                    }))
                }.onFailure { likeReplyError.postValue(it) }
            }
        }
    }

    fun bookmarkPost(post: ForumPost) {
        val bookmark = !post.footer.isBookmarked
        viewModelScope.launch {
            oceanDataSource.updateBookmarkPost(post.id, bookmark).refusedAsFailure("收藏失敗").onSuccess {
                hasDoSomethingWithPost = true
                _postDetail.value?.let { _postDetail.value = it.copy(post = post.copy(footer = post.footer.copy(isBookmarked = bookmark))) }
            }.onFailure { bookmarkPostError.value = it }
        }
    }
}

/** A comment of the forum service as a reply on a post's page. */
internal fun Comment.toReply(): Reply? {
    // A comment without articleId has no id for a Reply, so it is dropped.
    val id = articleId ?: return null
    // Missing author fields give channel id 0 and an empty name. createTime is in seconds, so
    // 1,500 becomes 1,500,000 ms. An empty contentImage means no image, a null likeCount is 0, and
    // a null isLike means not liked.
    return Reply(
        id = id,
        author = Author(
            id = authorInfo?.channelId ?: 0,
            displayName = authorInfo?.channelName.orEmpty(),
            profileUrl = authorInfo?.image
        ),
        content = content.orEmpty(),
        createTime = Calendar.getInstance(Locale.TAIWAN).apply { timeInMillis = (createTime ?: 0) * 1000 },
        imageUrl = contentImage?.takeIf { it.isNotEmpty() },
        likeCount = likeCount ?: 0,
        isLiked = isLike == true
    )
}
