/*
 * Holds the draft of a new post as one NewPostPage in LiveData: a header with the member as author
 * and the stock tags, and a NewPostNormal with text, images and mention tags. Every edit goes
 * through updatePage, which copies the current page and sets it again, so observers get a new page
 * each time. Construction stores the member id in shared preferences and starts a profile read
 * that later fills in the author's name and avatar. sendNewPost sends the current page through
 * OceanDataSourceV0, logs the outcome with the channel used and reports it through sendResult and
 * sendError.
 */
package com.privovio.community.page.newpost

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privovio.backend2.base.model.exception.ServerException
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.community.model.analytics.AccessType
import com.privovio.community.model.analytics.CommunityLogger
import com.privovio.community.model.analytics.event.CommunityEvent
import com.privovio.community.model.profile.ProfileRepository
import com.privovio.community.source.remote.service.mobile.ocean.OceanDataSourceV0
import com.privovio.community.utils.CommunitySharedPreferences
import com.privovio.community.variable.User
import com.privovio.community.variable.forum.post.head.Author
import com.privovio.community.variable.forum.post.head.PostHeader
import com.privovio.community.variable.forum.post.head.StockTag
import com.privovio.community.variable.forum.post.message.Image
import com.privovio.community.variable.newpost.NewPostNormal
import com.privovio.community.variable.newpost.NewPostPage
import kotlinx.coroutines.launch

/**
 * The new-post screen: the post being written (text, one picture, labelled stocks) under the signed-in
 * member's header, and sending it to the mobile forum service, posted on the member's own channel unless
 * [clubChannelId] names a club.
 */
class NewPostViewModel(
    private val setting: Setting,
    private val profileRepository: ProfileRepository,
    private val oceanDataSource: OceanDataSourceV0,
    private val sharedPreferences: CommunitySharedPreferences,
    private val clubChannelId: Long? = null
) : ViewModel() {

    /**
     * A member id that does not parse as a Long, such as "12ab", gives author id 0.
     */
    private val user: User = setting.identityToken.memberId.toLongOrNull().let { memberId ->
        User(setting.identityToken.memberGuid, setting.appId, Author(id = memberId ?: 0))
    }

    /**
     * isUseClubToPost is false when a club channel is given and null otherwise.
     */
    private val _newPostPage = MutableLiveData(
        NewPostPage(
            header = PostHeader(author = user.author),
            newPost = NewPostNormal(clubChannelId = clubChannelId, isUseClubToPost = clubChannelId?.let { false })
        )
    )
    val newPostPage: LiveData<NewPostPage?> get() = _newPostPage

    private val _sendResult = MutableLiveData<NewPostSendResult?>()
    val sendResult: LiveData<NewPostSendResult?> get() = _sendResult

    private val _sendError = MutableLiveData<Throwable?>()
    val sendError: LiveData<Throwable?> get() = _sendError

    private val _closeLabelStock = MutableLiveData<Boolean?>()
    val closeLabelStock: LiveData<Boolean?> get() = _closeLabelStock

    init {
        sharedPreferences.authorId = user.author.id
        // The header shows the member's nickname and avatar once the profile is read.
        viewModelScope.launch {
            // Only the entry whose memberId matches is used; a failed read, an empty list or no
            // match leaves the author without name and avatar.
            profileRepository.getMemberInfo(listOf(user.author.id)).onSuccess { infos ->
                val info = infos.firstOrNull { it.memberId == user.author.id } ?: return@onSuccess
                // Going through updatePage keeps any text, tags and image edited meanwhile; only
                // the author's name and picture change.
                updatePage { page ->
                    page.copy(
                        header = page.header.copy(
                            author = page.header.author.copy(displayName = info.nickname, profileUrl = info.avatarImage)
                        )
                    )
                }
            }
        }
    }

    /** The member posting, as far as known now (the header's author). */
    fun getUser(): User = user.copy(author = _newPostPage.value?.header?.author ?: user.author)

    fun onTextChange(text: String) {
        updatePage { it.copy(newPost = it.newPost.copy(content = text)) }
    }

    /** Labels the post with [stock] (once) and closes the stock search. */
    fun addLabelStock(stock: StockTag) {
        // Removing by key and then appending makes a repeated stock move to the end with its newer
        // data: tags [A, B] plus a new A give [B, A]. Header and mentionTags get the same list, so
        // the chips shown and the tags sent stay equal.
        updatePage { page ->
            val tags = page.header.stockTags.orEmpty().filterNot { it.stockKey == stock.stockKey } + stock
            page.copy(header = page.header.copy(stockTags = tags), newPost = page.newPost.copy(mentionTags = tags))
        }
        _closeLabelStock.value = true
    }

    fun cancelLabelStock(stock: StockTag) {
        // Matches by stockKey, so a tag whose other fields changed is still removed; a stock not
        // in the list leaves it unchanged.
        updatePage { page ->
            val tags = page.header.stockTags.orEmpty().filterNot { it.stockKey == stock.stockKey }
            page.copy(header = page.header.copy(stockTags = tags), newPost = page.newPost.copy(mentionTags = tags))
        }
    }

    /** A picked or taken photo: a success becomes the post's picture; a cancel or failure leaves the post as it is. */
    fun uploadImage(result: Result<Uri?>) {
        val uri = result.getOrNull() ?: return
        // The list is replaced, not appended to, so the post keeps one picture and a new pick
        // replaces the old.
        updatePage { it.copy(newPost = it.newPost.copy(images = listOf(Image(filePath = uri)))) }
    }

    fun cancelUploadImage(image: Image) {
        updatePage { page -> page.copy(newPost = page.newPost.copy(images = page.newPost.images.orEmpty() - image)) }
    }

    /** Sends the post; the outcome comes through [sendResult] (and a failure's error through [sendError]). */
    fun sendNewPost() {
        // The page sent is the snapshot taken here; edits made while the request runs are not in
        // it.
        val page = _newPostPage.value ?: return
        // The channel logged is the club when one was given, else the member's own id.
        val channelId = clubChannelId ?: user.author.id
        viewModelScope.launch {
            oceanDataSource.newPost(page) { result ->
                result.onSuccess { post ->
                    CommunityLogger.logEvent(
                        CommunityEvent.NewPost.NewPostSuccess(AccessType.getType(sharedPreferences.isProUser), channelId)
                    )
                    _sendResult.postValue(NewPostSendResult.Success(post))
                }.onFailure { error ->
                    CommunityLogger.logEvent(
                        CommunityEvent.NewPost.NewPostFail(
                            AccessType.getType(sharedPreferences.isProUser),
                            channelId,
                            (error as? ServerException)?.code ?: -1,
                            error.message.orEmpty()
                        )
                    )
                    // The error is posted before Failure, and postValue runs its posts in order on
                    // the main thread, so the error is already set when an observer sees Failure.
                    _sendError.postValue(error)
                    _sendResult.postValue(NewPostSendResult.Failure)
                }
            }
        }
    }

    private fun updatePage(change: (NewPostPage) -> NewPostPage) {
        _newPostPage.value = _newPostPage.value?.let(change)
    }
}
