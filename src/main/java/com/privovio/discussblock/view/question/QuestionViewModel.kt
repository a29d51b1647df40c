/*
 * Drives a question-and-answers screen for one article id. It loads the question with its answers,
 * turns them into an ordered list of view items, and applies user actions such as replying,
 * liking, bookmarking, following and deleting. Every result lands in one QuestionViewState held in
 * `_state`, which each handler copies and replaces, while one-off outcomes go out through `event`
 * as wrapped QuestionViewEvent values. Network work runs as Rx chains collected in `disposables`;
 * a new fetch replaces any fetch still running, and refreshContent clears the list before it
 * refetches from the network. An app-rating flag, fed by a separate stream, decides whether like,
 * bookmark, follow and reply actions also emit a rating invite.
 */
package com.privovio.discussblock.view.question

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.privovio.backend2.base.model.exception.ServerException
import com.privovio.discussblock.model.event.Event
import com.privovio.discussblock.model.repository.usermodify.UserModifyRepository
import com.privovio.discussblock.model.speakpermission.MemberPermissionTypeAction
import com.privovio.discussblock.model.speakpermission.MemberPermissionTypeManager
import com.privovio.discussblock.model.usecase.channel.ChannelOperationUseCase
import com.privovio.discussblock.model.usecase.forum.Article as ForumArticle
import com.privovio.discussblock.model.usecase.forum.operation.ArticleOperationUseCase
import com.privovio.discussblock.model.usecase.forum.replyarticle.ReplyArticleUseCase
import com.privovio.discussblock.model.usecase.forum.replyarticle.UseCaseReplyArticleParam
import com.privovio.discussblock.model.usecase.forum.singlearticle.SingleArticleUseCase
import com.privovio.discussblock.model.usecase.rating.AppRatingUseCase
import com.privovio.discussblock.model.usecase.rating.TriggerFrom
import com.privovio.discussblock.model.usecase.suggestion.SendUsSuggestionUseCase
import com.privovio.discussblock.model.vo.SingleLiveEvent
import com.privovio.discussblock.model.vo.WorkingState
import com.privovio.discussblock.view.cleanupTemporaryImage
import com.privovio.discussblock.view.getForumErrorCode
import com.privovio.discussblock.view.getImage
import com.privovio.discussblock.view.getTransportableImage
import com.privovio.discussblock.view.isImageTransportable
import com.privovio.discussblock.view.question.viewitem.AnswerArticle
import com.privovio.discussblock.view.question.viewitem.AnswerHeader
import com.privovio.discussblock.view.question.viewitem.Article
import com.privovio.discussblock.view.question.viewitem.NotifyUser
import com.privovio.discussblock.view.question.viewitem.QuestionArticle
import com.privovio.discussblock.view.question.viewitem.QuestionListItem
import com.privovio.discussblock.view.question.viewstate.QuestionViewEvent
import com.privovio.discussblock.view.question.viewstate.QuestionViewState
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlinx.coroutines.launch

/**
 * articleId is the question this instance is bound to, and every fetch and reply targets it. The
 * other action methods take their own id so they can act on answers too.
 */
class QuestionViewModel(
    private val articleId: Long,
    application: Application,
    private val singleArticleUseCase: SingleArticleUseCase,
    private val replyArticleUseCase: ReplyArticleUseCase,
    private val channelOperationUseCase: ChannelOperationUseCase,
    private val articleOperationUseCase: ArticleOperationUseCase,
    private val appRatingUseCase: AppRatingUseCase,
    private val sendUsSuggestionUseCase: SendUsSuggestionUseCase,
    private val userModifyRepository: UserModifyRepository,
    private val memberPermissionTypeManager: MemberPermissionTypeManager
) : AndroidViewModel(application) {

    companion object {
        /**
         * A ServerException with this code from the article fetch is treated as the article not
         * existing: setError replaces the whole state and emits ArticleNotFound instead of setting
         * an error state.
         */
        private const val GET_ARTICLE_FAILED_ERROR_CODE = 701035
        /**
         * Checked in interestedInQuestion's error handler. A ServerException with this code emits
         * NotEnoughPoint, and any other failure emits InterestedInFailed.
         */
        private const val ERROR_CODE_NOT_ENOUGH_POINTS = 106
    }

    /**
     * Holds every action subscription so onCleared can end them together. fetchArticle also
     * removes its previous entry from here, which disposes it.
     */
    private val disposables = CompositeDisposable()

    /**
     * Handle to the latest article fetch. It is kept only so the next fetch can remove and dispose
     * it, which stops an older result from overwriting a newer one.
     */
    private var fetchDisposable: Disposable? = null

    /**
     * This subscription is kept out of `disposables` and is disposed on its own in `onCleared`.
     * It touches `_state`, which works because
     * `_state` is lazy and is created on first access.
     */
    private val appRatingDisposable: Disposable =
        appRatingUseCase.getIsNeedTrigger()
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onNext = { isNeedAppRating ->
                    _state.value = currentState.copy(isNeedAppRating = isNeedAppRating)
                }
            )

    /**
     * Starts as Pending with the other QuestionViewState fields at their defaults. The init block
     * moves it to Loading straight away.
     */
    private val _state: MutableLiveData<QuestionViewState> by lazy {
        MutableLiveData(QuestionViewState(workingState = WorkingState.Pending))
    }
    val state: LiveData<QuestionViewState>
        get() = _state

    /**
     * The non-null assertion relies on `_state` being created with a value and on every assignment
     * in this class passing a non-null state.
     */
    private val currentState: QuestionViewState
        get() = _state.value!!

    /**
     * Written only through sendEvent, which wraps each QuestionViewEvent in a new Event.
     */
    private val _event: MutableLiveData<Event<QuestionViewEvent>> by lazy {
        MutableLiveData<Event<QuestionViewEvent>>()
    }

    /**
     * Filled only by inputActionRequest, with the manager's response to the latest request.
     */
    private val _memberPermissionTypeAction: SingleLiveEvent<MemberPermissionTypeAction.Response> by lazy {
        SingleLiveEvent<MemberPermissionTypeAction.Response>()
    }

    val event: LiveData<Event<QuestionViewEvent>>
        get() = _event

    val memberPermissionTypeAction: LiveData<MemberPermissionTypeAction.Response>
        get() = _memberPermissionTypeAction

    /**
     * The first load may be served without forcing the network; later refreshes pass true.
     */
    init {
        fetchArticle(forceFromNetwork = false)
    }

    /**
     * Searches the current list, so it returns null before the first load finishes or after
     * clearContent empties the list. Only items of type Article are checked, so headers and
     * notices never match.
     */
    private fun getTargetArticle(articleId: Long) =
        currentState.questionList.filterIsInstance<Article>().find { it.articleId == articleId }

    /**
     * Deletes either the question itself or one of its answers. Afterwards the list is reloaded
     * from the network rather than edited in place.
     */
    fun deleteArticle(articleId: Long) {
        articleOperationUseCase.deleteArticle(articleId)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                // Only deleting an answer changes the question's reply count. This runs in
                // doOnComplete, before onComplete calls refreshContent, because getReplyCount
                // reads the current list and would return 0 once clearContent has emptied it. With
                // 4 replies, it stores 3.
                if (articleId != this.articleId) {
                    userModifyRepository.setArticleReplyCount(
                        this.articleId,
                        getReplyCount() - 1
                    )
                }
            }
            .subscribeBy(
                onComplete = {
                    refreshContent()
                    sendEvent(QuestionViewEvent.Toast("刪除文章成功"))
                },
                onError = {
                    sendEvent(QuestionViewEvent.Toast("刪除文章失敗"))
                }
            )
            .addTo(disposables)
    }

    /**
     * Errors are swallowed, and the state is not changed whether the report succeeds or fails.
     */
    fun reportArticle(articleId: Long, reason: String) {
        articleOperationUseCase.reportArticle(articleId, reason)
            .subscribeBy(onError = {})
            .addTo(disposables)
    }

    /**
     * The rating invite is considered right away, before the bookmark request finishes, so it can
     * fire even if bookmarking later fails.
     */
    fun bookmark(articleId: Long) {
        changeBookmarkState(articleId, true)
        considerTriggerAppRating(TriggerFrom.Bookmark)
    }

    fun cancelBookmark(articleId: Long) {
        changeBookmarkState(articleId, false)
    }

    /**
     * Shared by bookmark and cancelBookmark. isMark picks both the request and the success and
     * failure toast texts.
     */
    private fun changeBookmarkState(articleId: Long, isMark: Boolean) {
        val messageSuccess = when (isMark) {
            true -> "已收藏至個人頁"
            else -> "取消收藏文章成功"
        }
        val messageFailed = when (isMark) {
            true -> "收藏文章錯誤"
            else -> "取消收藏文章錯誤"
        }

        val source = when (isMark) {
            true -> articleOperationUseCase.bookmarkArticle(articleId)
            else -> articleOperationUseCase.cancelBookmarkArticle(articleId)
        }.observeOn(AndroidSchedulers.mainThread())

        source
            .subscribeBy(
                onComplete = {
                    // find target article
                    val updatedQuestionList = currentState.questionList.map {
                        // Only the question item gets the new bookmark flag; an answer with the
                        // same id is left unchanged.
                        if (it is QuestionArticle && it.articleId == articleId) {
                            it.copy(isBookmark = isMark)
                        } else {
                            it
                        }
                    }
                    _state.value = currentState.copy(questionList = updatedQuestionList)
                    sendEvent(QuestionViewEvent.Toast(messageSuccess))
                },
                onError = {
                    sendEvent(QuestionViewEvent.Toast(messageFailed))
                }
            ).addTo(disposables)
    }

    fun interestedInQuestion() {
        Single
            .fromCallable { Result.success(true) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onSuccess = {
                    if (it.isSuccess) {
                        // On success, the whole screen is reloaded from the network rather than
                        // patched.
                        refreshContent()
                    } else {
                        sendEvent(QuestionViewEvent.InterestedInFailed)
                    }
                },
                onError = {
                    if (it is ServerException) {
                        when (it.code) {
                            ERROR_CODE_NOT_ENOUGH_POINTS -> {
                                sendEvent(QuestionViewEvent.NotEnoughPoint)
                            }
                            else -> {
                                sendEvent(QuestionViewEvent.InterestedInFailed)
                            }
                        }
                    } else {
                        sendEvent(QuestionViewEvent.InterestedInFailed)
                    }
                }
            )
            .addTo(disposables)

    }

    /**
     * Only records the path. The file is read later, when answerQuestion runs.
     */
    fun selectImage(imagePath: String) {
        _state.value = currentState.copy(selectedImagePath = imagePath)
    }

    /**
     * clearContent runs first, so the screen shows Pending with an empty list while the forced
     * network fetch is in flight.
     */
    fun refreshContent() {
        clearContent()
        fetchArticle(forceFromNetwork = true)
    }

    fun answerQuestion(content: String) {
        // Sent before any image work. ReplyArticleSuccess or ReplyArticleFailed follows when the
        // request ends, unless it is disposed first.
        sendEvent(QuestionViewEvent.ReplyingArticle)
        // getImage resolves the selected path to a file. A null result means the reply goes out
        // with no images, because listOfNotNull drops it.
        var image: File? = getImage(getApplication(), currentState.selectedImagePath)
        var transportableImage: File? = null
        // An image that can't be sent as is gets converted to a temporary copy. Only that copy is
        // deleted in `doOnEvent` or `doOnDispose`, on success, failure or cancel; the user's
        // original file is never removed.
        if (image != null) {
            if (!isImageTransportable(image)) {
                transportableImage = getTransportableImage(getApplication(), image)
            }
            image = transportableImage ?: image
        }

        replyArticleUseCase
            .replyArticle(
                UseCaseReplyArticleParam(
                    stockId = "",
                    articleId = articleId,
                    content = content,
                    images = listOfNotNull(image),
                    isUseClubToReply = null
                )
            )
            .doOnEvent { _, _ ->
                transportableImage?.let { cleanupTemporaryImage(it) }
            }
            .doOnDispose {
                transportableImage?.let { cleanupTemporaryImage(it) }
            }
            .doOnSuccess {
                // Sits upstream of the subscriber, which calls refreshContent, so getReplyCount
                // still sees the loaded count. For example, 3 replies are stored as 4.
                userModifyRepository.setArticleReplyCount(articleId, getReplyCount() + 1)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // The success event is sent before the list is reloaded. The rating invite is
                    // considered last and reads whatever isNeedAppRating the state holds at that
                    // moment.
                    sendEvent(QuestionViewEvent.ReplyArticleSuccess)
                    _state.value = currentState.copy(
                        selectedImagePath = ""
                    )
                    refreshContent()
                    considerTriggerAppRating(TriggerFrom.PostArticle)
                },
                {
                    // getForumErrorCode turns the failure into the code carried by
                    // ReplyArticleFailed.
                    sendEvent(QuestionViewEvent.ReplyArticleFailed(getForumErrorCode(it)))
                }
            )
            .addTo(disposables)
    }

    /**
     * Reads the bound question's replyCount from the loaded list. When the question item is not
     * there, for example after the list is cleared, it falls back to 0.
     */
    private fun getReplyCount(): Int {
        val targetArticle = getTargetArticle(articleId)
        targetArticle?.let {
            return it.replyCount
        }

        return 0
    }

    /**
     * Optimistic like: the count and flag change locally first, then sendLikeArticle sends the
     * request and rolls back if it fails. An item that is already liked is left alone and no
     * request goes out, so a second tap can't count twice. For example, likeCount 5 becomes 6 with
     * isLiked true.
     */
    fun likeAnswer(articleId: Long) {
        val targetArticle = getTargetArticle(articleId)

        targetArticle?.let {
            if (!it.isLiked) {
                // QuestionArticle and AnswerArticle each need their own branch because each has
                // its own copy. Any other Article type yields null, which leaves the state as it
                // is, but the like request is still sent.
                val updateArticleList = when (it) {
                    is QuestionArticle -> {
                        val updateQuestion = it.copy(likeCount = it.likeCount + 1, isLiked = true)
                        currentState.questionList.map { oldArticle ->
                            if (oldArticle == targetArticle) {
                                updateQuestion
                            } else {
                                oldArticle
                            }
                        }
                    }
                    is AnswerArticle -> {
                        val updateAnswer = it.copy(likeCount = it.likeCount + 1, isLiked = true)
                        currentState.questionList.map { oldArticle ->
                            if (oldArticle == targetArticle) {
                                updateAnswer
                            } else {
                                oldArticle
                            }
                        }
                    }
                    else -> null
                }
                updateArticleList?.let {
                    _state.value = currentState.copy(
                        questionList = it
                    )
                }

                sendLikeArticle(articleId)
            }
        }

        // Reached whether or not a like was sent, including when the item is missing or already
        // liked.
        considerTriggerAppRating(TriggerFrom.Like)
    }

    /**
     * On success, every QuestionArticle in the list is marked as not followed, without checking
     * channelId. A failure only emits UnfollowFailed and leaves the list unchanged.
     */
    fun unfollowChannel(channelId: Long) {
        channelOperationUseCase.unfollowChannel(channelId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onComplete = {
                    val list = currentState.questionList.map { item ->
                        if (item is QuestionArticle) {
                            item.copy(isFollowing = false)
                        } else {
                            item
                        }
                    }
                    _state.value = currentState.copy(questionList = list)
                },
                onError = {
                    sendEvent(QuestionViewEvent.UnfollowFailed)
                }
            )
            .addTo(disposables)
    }

    /**
     * Mirror of unfollowChannel that sets isFollowing to true and considers the rating invite only
     * on success.
     */
    fun followChannel(channelId: Long) {
        channelOperationUseCase.followChannel(channelId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onComplete = {
                    val list = currentState.questionList.map { item ->
                        if (item is QuestionArticle) {
                            item.copy(isFollowing = true)
                        } else {
                            item
                        }
                    }
                    _state.value = currentState.copy(questionList = list)
                    considerTriggerAppRating(TriggerFrom.Follow)
                },
                onError = {
                    sendEvent(QuestionViewEvent.FollowFailed)
                }
            )
            .addTo(disposables)
    }

    /**
     * Only a toast reports the result; the list is not reloaded or filtered after blocking.
     */
    fun blockUser(channelId: Long) {
        channelOperationUseCase.blockChannel(channelId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onComplete = {
                    sendEvent(QuestionViewEvent.Toast("封鎖用戶成功"))
                },
                onError = {
                    sendEvent(QuestionViewEvent.Toast("封鎖用戶錯誤"))
                }
            )
            .addTo(disposables)
    }

    /**
     * Passes the flag straight to appRatingUseCase; nothing in the state changes here.
     */
    fun doNotRemindAppRating(goRating: Boolean) {
        appRatingUseCase.setDoNotRemindUser(goRating)
    }

    /**
     * Errors are swallowed, and no event reports success or failure.
     */
    fun sendSuggestion(suggest: String) {
        this.sendUsSuggestionUseCase.invoke(suggest)
            .subscribeBy(onError = {})
            .addTo(disposables)
    }

    /**
     * Sets Loading and replaces any fetch still running. toQuestionItems converts the loaded
     * articles on the io scheduler, before results reach the main thread. Success stores the list
     * as Finished, and failure goes through setError.
     */
    private fun fetchArticle(forceFromNetwork: Boolean) {
        _state.value =
            currentState.copy(workingState = WorkingState.Loading)

        // Cancel the previous fetch
        fetchDisposable?.let { disposables.remove(it) }
        // Fetch article
        fetchDisposable = singleArticleUseCase.invoke(articleId, forceFromNetwork)
            .map { articles ->
                toQuestionItems(articles)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onSuccess = {
                    setFinish(it)
                },
                onError = {
                    setError(it)
                }
            )
            .addTo(disposables)
    }

    /**
     * Builds the screen list: a QuestionArticle from the first article, then an AnswerHeader, then
     * either NotifyUser when there are no answers or the sorted answers. With [Q, A7, A2], the
     * result is QuestionArticle, AnswerHeader with answerCount 2, then the answers in
     * sortAnswerList order.
     */
    private fun toQuestionItems(articles: List<ForumArticle>): List<QuestionListItem> {
        val result = mutableListOf<QuestionListItem>()

        // question first
        val question = articles.firstOrNull() as? ForumArticle.Question
        // Added even when the list is empty or the first article is not a ForumArticle.Question.
        // In that case it is built with a null question.
        result.add(QuestionArticle(question = question))

        // get answer articles
        val answers =
            if (articles.size > 1) articles.subList(
                1,
                articles.size
            ) else listOf()

        // answer title
        val totalAnswerCount = answers.size
        // A missing question counts as locked. The header and NotifyUser share this same flag.
        val isUnlockQuestion = question?.isUnlock ?: false
        result.add(
            AnswerHeader(
                answerCount = totalAnswerCount,
                isUnlock = isUnlockQuestion
            )
        )

        // answer list
        if (answers.isEmpty()) {
            result.add(NotifyUser(isUnlock = isUnlockQuestion))
        } else {
            // Without a question state, 0L is used and matched against answer ids like any other
            // id.
            val bestAnswerArticleId = question?.questionState?.bestAnswerArticleId ?: 0L
            result.addAll(sortAnswerList(answers, bestAnswerArticleId))
        }

        return result.toList()
    }

    /**
     * Orders answers in three groups: the best answer first, then unlocked answers, then locked
     * ones, each group by ascending articleId. Only the first locked answer gets isFirst. For best
     * id 7 and answers 9 (unlocked), 4 (locked), 7 and 2 (locked), the result is 7 as best, then
     * 9, then 2 with isFirst, then 4. Items that are not ForumArticle.Answer are dropped, and
     * answers whose isUnlock is null appear in neither group.
     */
    private fun sortAnswerList(
        answerList: List<ForumArticle>,
        bestAnswerArticleId: Long
    ): List<AnswerArticle> {
        val result = mutableListOf<AnswerArticle>()
        // filter Answer
        val filterAnswers = answerList.filterIsInstance<ForumArticle.Answer>()
        //  get best answer
        val bestAnswer = filterAnswers.firstOrNull { it.articleId == bestAnswerArticleId }
        bestAnswer?.let {
            result.add(
                AnswerArticle(
                    answer = bestAnswer,
                    isFirst = false,
                    isBest = true
                )
            )
        }

        // other articles
        // sort by article id
        val sortedAnswers =
            filterAnswers.filter { it != bestAnswer }.sortedBy { it.articleId }
        val group: Map<Boolean?, List<ForumArticle.Answer>> =
            sortedAnswers.groupBy { it.isUnlock }
        // add unlock answer
        val unlockList = group[true]
        unlockList?.let {
            result.addAll(it.map { answer ->
                AnswerArticle(
                    answer = answer,
                    isFirst = false,
                    isBest = false
                )
            })
        }

        // add lock answer
        val lockList = group[false]
        lockList?.let {
            result.addAll(
                it.mapIndexed { index, answer ->
                    AnswerArticle(
                        answer = answer,
                        isFirst = index == 0,
                        isBest = false
                    )
                }
            )
        }
        return result.toList()
    }

    /**
     * Only failures are handled. The matching QuestionArticle or AnswerArticle that is still liked
     * has its count lowered by one and isLiked cleared, which undoes likeAnswer's change: 6 goes
     * back to 5. If a refresh has replaced the list in the meantime, only items that are still
     * liked are touched.
     */
    private fun sendLikeArticle(articleId: Long) {
        articleOperationUseCase.likeArticle(articleId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = {
                _state.value = currentState.copy(questionList = currentState.questionList.map { item ->
                    when {
                        item is QuestionArticle && item.articleId == articleId && item.isLiked ->
                            item.copy(likeCount = item.likeCount - 1, isLiked = false)
                        item is AnswerArticle && item.articleId == articleId && item.isLiked ->
                            item.copy(likeCount = item.likeCount - 1, isLiked = false)
                        else -> item
                    }
                })
            })
            .addTo(disposables)
    }

    /**
     * Builds a new state instead of copying the current one. The list, the selected image and
     * isNeedAppRating therefore fall back to their constructor defaults.
     */
    private fun setArticleNotFound() {
        _state.value =
            QuestionViewState(
                workingState = WorkingState.Finished
            )
        sendEvent(QuestionViewEvent.ArticleNotFound)
    }

    /**
     * Any failure other than the not-found code keeps the current list and sets an Error state
     * that carries the throwable.
     */
    private fun setError(throwable: Throwable) {
        if (throwable is ServerException && throwable.code == GET_ARTICLE_FAILED_ERROR_CODE) {
            setArticleNotFound()
        } else {
            _state.value =
                currentState.copy(
                    workingState = WorkingState.Error(
                        whatHappened = throwable.message.orEmpty(),
                        throwable = throwable
                    )
                )
        }
    }

    /**
     * Replaces the list and marks the state Finished in one assignment, so observers see both
     * changes together.
     */
    private fun setFinish(question: List<QuestionListItem>) {
        _state.value = currentState.copy(workingState = WorkingState.Finished, questionList = question)
    }

    /**
     * Empties the list but keeps every other field, including selectedImagePath and
     * isNeedAppRating.
     */
    private fun clearContent() {
        _state.value =
            currentState.copy(workingState = WorkingState.Pending, questionList = listOf())
    }

    /**
     * Uses setValue, which has to run on the main thread. The Rx callbacks that call it are moved
     * there with observeOn(AndroidSchedulers.mainThread()).
     */
    private fun sendEvent(questionViewEvent: QuestionViewEvent) {
        _event.value = Event(questionViewEvent)
    }

    override fun onCleared() {
        appRatingDisposable.dispose()
        // `dispose` is final here. Nothing added to
        // `disposables` afterwards is kept running.
        disposables.dispose()
    }

    fun logHint(hint: String) {
    }


    /**
     * isNeedAppRating is kept current by appRatingDisposable. When it is false, the action carries
     * on without any rating event.
     */
    private fun considerTriggerAppRating(from: TriggerFrom) {
        if (currentState.isNeedAppRating) {
            sendEvent(QuestionViewEvent.ShowInviteAppRating(from))
        }
    }

    /**
     * Runs in viewModelScope, so a pending getAction is cancelled when the ViewModel is cleared,
     * and no response is posted.
     */
    fun inputActionRequest(memberPermissionTypeAction: MemberPermissionTypeAction.Request) {
        viewModelScope.launch {
            _memberPermissionTypeAction.value =
                memberPermissionTypeManager.getAction(memberPermissionTypeAction)
        }
    }
}
