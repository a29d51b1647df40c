package com.privovio.community.page.forum

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privovio.backend2.base.model.exception.ServerException
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.ocean.service.api.getmanagerlist.GetManagerList
import com.privovio.backend2.ocean.service.api.variable.Article
import com.privovio.backend2.ocean.service.api.variable.ArticleNeedInfo
import com.privovio.backend2.ocean.service.api.variable.SuccessResult
import com.privovio.community.source.remote.service.mobile.ocean.OceanDataSourceV0
import com.privovio.community.source.remote.service.ocean.OceanDataSource
import com.privovio.community.variable.Community
import com.privovio.community.variable.User
import com.privovio.community.variable.forum.ImpeachReason
import com.privovio.community.variable.forum.post.ForumPost
import com.privovio.community.variable.forum.post.foot.PostFooter
import com.privovio.community.variable.forum.post.head.Author
import com.privovio.community.variable.forum.post.head.PostHeader
import com.privovio.community.variable.forum.post.head.StockTag
import com.privovio.community.variable.forum.post.message.Image
import com.privovio.community.variable.forum.post.message.PostMessage
import com.privovio.community.variable.forum.post.message.Video
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * The club forum of the community shown by the main page ([refreshUserRanking] names it): whether the member
 * is in the club, the member's rank there, the pinned posts and the posts (paged by the last post's id), and
 * what the member does to a post (like, bookmark, delete, report, pin, unpin).
 */
class ForumViewModel(
    private val setting: Setting,
    private val oceanDataSource: OceanDataSource,
    private val oceanMobileDataSource: OceanDataSourceV0,
    private val fetchCount: Int = 20
) : ViewModel() {

    /** The club shown; null until the main page names it. */
    private var community: Community? = null

    /** The member, with the rank in the club once read. */
    var user: User = setting.identityToken.let { User(it.memberGuid, setting.appId, Author(id = it.memberId.toLongOrNull() ?: 0)) }
        private set

    private val isJoin = MutableLiveData<Boolean>()
    private val isLoading = MutableLiveData(true)

    private val posts = MutableLiveData<List<ForumPost>>(emptyList())
    private val announcements = MutableLiveData<List<ForumPost>>(emptyList())
    private val isShowAnnouncement = MutableLiveData(true)
    private val expandedIds = MutableLiveData<Set<Long>>(emptySet())

    private val forumPage = MediatorLiveData<ForumPage>().apply {
        val update = { _: Any? ->
            value = ForumPage(
                announcements = announcements.value.orEmpty(),
                isShowAnnouncement = isShowAnnouncement.value ?: true,
                posts = posts.value.orEmpty(),
                expandedIds = expandedIds.value.orEmpty()
            )
        }
        addSource(posts, update)
        addSource(announcements, update)
        addSource(isShowAnnouncement, update)
        addSource(expandedIds, update)
    }

    val error = MutableLiveData<Throwable?>()
    val deletePostError = MutableLiveData<Throwable?>()
    val deletePostSuccess = MutableLiveData<ForumPost?>()
    val impeachError = MutableLiveData<Throwable?>()
    val impeachSuccess = MutableLiveData<ForumPost?>()
    val createOrUpdateAnnouncementSuccess = MutableLiveData<ForumPost?>()
    val createAnnouncementError = MutableLiveData<Throwable?>()
    val removeAnnouncementSuccess = MutableLiveData<ForumPost?>()
    val removeAnnouncementError = MutableLiveData<Throwable?>()

    fun isJoin(): LiveData<Boolean> = isJoin

    fun isLoading(): LiveData<Boolean> = isLoading

    fun getForumPageMediatorLiveData(): LiveData<ForumPage> = forumPage

    /**
     * The main page shows [community]: the member's rank there is read (the club's own channel: owner; a
     * manager: supervisor; else a member), and a new club's posts are loaded.
     */
    fun refreshUserRanking(community: Community) {
        val isNewClub = this.community?.channelId != community.channelId
        this.community = community
        viewModelScope.launch {
            oceanDataSource.getManagerList(community.channelId).onSuccess { list ->
                user = user.copy(author = user.author.copy(ranking = rankingIn(community, list, user.author.id)))
            }.onFailure { error.value = it }
        }
        if (isNewClub) {
            updateIsJoinClub()
            fetchAnnouncement()
            fetchLatestForumPage()
        }
    }

    fun updateIsJoinClub() {
        val channelId = community?.channelId ?: return
        viewModelScope.launch {
            oceanDataSource.isJoinedClub(channelId)
                .onSuccess { isJoin.value = it.isJoined == true }
                .onFailure { error.value = it }
        }
    }

    /** The newest page of posts, in place of the ones shown. */
    fun fetchLatestForumPage() {
        val channelId = community?.channelId ?: run { isLoading.value = false; return }
        isLoading.value = true
        viewModelScope.launch {
            oceanDataSource.getForumPage(channelId, 0, fetchCount, needInfo())
                .onSuccess { response -> posts.value = response.articles.orEmpty().mapNotNull { it?.toForumPost() } }
                .onFailure { error.value = it }
            isLoading.value = false
        }
    }

    /** The posts older than [lastPostId] (the last one shown), after the ones shown. */
    fun fetchOldPosts(lastPostId: Long) {
        val channelId = community?.channelId ?: return
        viewModelScope.launch {
            oceanDataSource.getForumPage(channelId, lastPostId, fetchCount, needInfo())
                .onSuccess { response ->
                    val shown = posts.value.orEmpty()
                    val older = response.articles.orEmpty().mapNotNull { it?.toForumPost() }
                        .filter { old -> shown.none { it.id == old.id } }
                    if (older.isNotEmpty()) posts.value = shown + older
                }
                .onFailure { error.value = it }
        }
    }

    /** The club's pinned posts, each read whole. */
    fun fetchAnnouncement() {
        val channelId = community?.channelId ?: return
        viewModelScope.launch {
            oceanDataSource.getAllAnnouncement(channelId).onSuccess { response ->
                announcements.value = response.articleIds.orEmpty().mapNotNull { id ->
                    oceanDataSource.getSingleArticle(id).getOrNull()?.data?.article?.toForumPost(isAnnouncement = true)
                }
            }.onFailure { error.value = it }
        }
    }

    fun updateIsShowAnnouncement(isShow: Boolean) {
        isShowAnnouncement.value = isShow
    }

    /** A post just sent by the member goes on top. */
    fun createPost(post: ForumPost) {
        posts.value = listOf(post) + posts.value.orEmpty().filter { it.id != post.id }
    }

    /** Shows the posts kept (after one was deleted from its page, which already left this list). */
    fun refreshDataFromCache() {
        posts.value = posts.value.orEmpty()
    }

    /** A post as its page left it (liked, replied to) replaces the one shown. */
    fun refreshDataFromDetail(post: ForumPost) {
        replace(post)
    }

    /** Reads post [id] again and shows it as the server has it now. */
    fun fetchSingleArticle(id: Long) {
        viewModelScope.launch {
            oceanDataSource.getSingleArticle(id)
                .onSuccess { body -> body.data?.article?.toForumPost()?.let { replace(it) } }
                .onFailure { error.value = it }
        }
    }

    fun expandPost(post: ForumPost) {
        expandedIds.value = expandedIds.value.orEmpty() + post.id
    }

    /** Likes [post] once: a post the member already liked stays as it is. */
    fun likePost(post: ForumPost) {
        if (post.footer.isLiked) return
        viewModelScope.launch {
            oceanMobileDataSource.likeArticle(post.id) { result ->
                result.onSuccess {
                    replace(post.copy(footer = post.footer.copy(isLiked = true, likeCount = post.footer.likeCount + 1)))
                }.onFailure { error.postValue(it) }
            }
        }
    }

    fun changePostBookmark(post: ForumPost) {
        val bookmark = !post.footer.isBookmarked
        viewModelScope.launch {
            oceanDataSource.updateBookmarkPost(post.id, bookmark).refusedAsFailure("收藏失敗")
                .onSuccess { replace(post.copy(footer = post.footer.copy(isBookmarked = bookmark))) }
                .onFailure { error.value = it }
        }
    }

    fun deletePost(post: ForumPost) {
        viewModelScope.launch {
            oceanDataSource.deleteArticle(post.id).refusedAsFailure("刪除失敗").onSuccess {
                posts.value = posts.value.orEmpty().filter { it.id != post.id }
                announcements.value = announcements.value.orEmpty().filter { it.id != post.id }
                deletePostSuccess.value = post
            }.onFailure { deletePostError.value = it }
        }
    }

    fun impeachPost(post: ForumPost, reason: ImpeachReason) {
        viewModelScope.launch {
            oceanDataSource.impeachArticle(post.id, reason).refusedAsFailure("檢舉失敗")
                .onSuccess { impeachSuccess.value = post }
                .onFailure { impeachError.value = it }
        }
    }

    /** Pins [post] as the club's announcement; the server refuses a member who is not a manager. */
    fun createOrUpdateAnnouncement(post: ForumPost) {
        val channelId = community?.channelId ?: return
        viewModelScope.launch {
            oceanDataSource.createOrUpdateAnnouncement(post.id, true, channelId).onSuccess { response ->
                if (response.isSuccess == true) {
                    createOrUpdateAnnouncementSuccess.value = post
                    fetchAnnouncement()
                } else {
                    createAnnouncementError.value = ServerException(-1, "設定公告失敗")
                }
            }.onFailure { createAnnouncementError.value = it }
        }
    }

    fun removeAnnouncement(post: ForumPost) {
        val channelId = community?.channelId ?: return
        viewModelScope.launch {
            oceanDataSource.removeAnnouncement(true, channelId, post.id).onSuccess { response ->
                if (response.isSuccess == true) {
                    removeAnnouncementSuccess.value = post
                    announcements.value = announcements.value.orEmpty().filter { it.id != post.id }
                } else {
                    removeAnnouncementError.value = ServerException(-1, "取消公告失敗")
                }
            }.onFailure { removeAnnouncementError.value = it }
        }
    }

    private fun replace(post: ForumPost) {
        viewModelScope.launch {
            posts.value = posts.value.orEmpty().map { if (it.id == post.id) post.copy(isAnnouncement = it.isAnnouncement) else it }
            announcements.value = announcements.value.orEmpty().map { if (it.id == post.id) post.copy(isAnnouncement = true) else it }
        }
    }

    private fun needInfo() = ArticleNeedInfo().setIsNeedAll(true)
}

/** An article of the forum service as a post of the club forum. */
internal fun Article.toForumPost(isAnnouncement: Boolean = false): ForumPost? {
    val id = articleId ?: return null
    val time = Calendar.getInstance(Locale.TAIWAN).apply { timeInMillis = (createTime ?: 0) * 1000 }
    return ForumPost(
        id = id,
        dateOfUpdate = time,
        dateOfPublish = time,
        header = PostHeader(
            author = Author(
                id = authorInfo?.channelId ?: 0,
                displayName = authorInfo?.channelName.orEmpty(),
                profileUrl = authorInfo?.image
            ),
            stockTags = stockTags?.mapNotNull { tag -> tag.commKey?.let { StockTag(it, tag.commName.orEmpty()) } }
        ),
        message = PostMessage(
            content = content.orEmpty(),
            images = contentImage?.takeIf { it.isNotEmpty() }?.let { listOf(Image(url = it)) },
            video = contentVideoUrl?.takeIf { it.isNotEmpty() }?.let { Video(it) }
        ),
        footer = PostFooter(
            likeCount = likeCount ?: 0,
            replyCount = replyCount ?: 0,
            isLiked = isLiked == true,
            isBookmarked = isCollected == true
        ),
        isAnnouncement = isAnnouncement
    )
}

/** A member's rank in [community]: its own channel makes the owner, a manager is a supervisor, else a member. */
internal fun rankingIn(community: Community, managers: GetManagerList, memberId: Long): Author.UserRanking = when {
    community.channelId == memberId -> Author.UserRanking.Owner
    managers.managers.orEmpty().any { it.channelId == memberId } -> Author.UserRanking.Supervisor
    else -> Author.UserRanking.Normal
}

/** A call the server answered but refused (isSuccess not true) as a failure with [message]. */
internal fun Result<SuccessResult>.refusedAsFailure(message: String): Result<SuccessResult> =
    mapCatching { if (it.isSuccess != true) throw ServerException(-1, message) else it }
