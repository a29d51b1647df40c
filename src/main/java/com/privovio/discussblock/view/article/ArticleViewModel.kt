/*
 * Drives one forum article screen: it loads the main article and its replies, pages in older
 * replies, and applies reply, delete, like, bookmark, follow and block actions on top of the
 * loaded list. Loading runs as an RxJava pipeline started in init, where each start event from
 * `loadStartEvent` cancels the previous load and each `loadMoreEvent` extends the accumulated
 * article list. Results are mapped into `ArticleViewState` lists of view items and pushed to
 * `_state` on the main thread, and one-off outcomes go out as `Event`-wrapped `ArticleViewEvent`s.
 * Several handlers update the list locally on success instead of refetching, and they also notify
 * `forumListUseCase` or `userModifyRepository` so other screens see the change.
 */
package com.privovio.discussblock.view.article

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
import com.privovio.discussblock.model.usecase.forum.Article
import com.privovio.discussblock.model.usecase.forum.forumlist.ForumListUseCase
import com.privovio.discussblock.model.usecase.forum.forumlist.ForumOperation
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
import com.privovio.discussblock.view.article.viewitem.ArticleListItem
import com.privovio.discussblock.view.article.viewitem.EmptyReply
import com.privovio.discussblock.view.article.viewitem.MainArticle
import com.privovio.discussblock.view.article.viewitem.Reply
import com.privovio.discussblock.view.article.viewitem.ReplyHeader
import com.privovio.discussblock.view.article.viewitem.Article as ArticleItem
import com.privovio.discussblock.view.article.viewstate.ArticleViewEvent
import com.privovio.discussblock.view.article.viewstate.ArticleViewState
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import io.reactivex.processors.PublishProcessor
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.launch

/**
 * The `articleId` passed here is the main article, and it is the key for every fetch, for the
 * reply-count bookkeeping and for the forum-list notifications sent from `sendEvent`.
 */
class ArticleViewModel(
        private val articleId: Long,
        application: Application,
        private val singleArticleUseCase: SingleArticleUseCase,
        private val replyArticleUseCase: ReplyArticleUseCase,
        private val channelOperationUseCase: ChannelOperationUseCase,
        private val articleOperationUseCase: ArticleOperationUseCase,
        private val appRatingUseCase: AppRatingUseCase,
        private val sendUsSuggestionUseCase: SendUsSuggestionUseCase,
        private val forumListUseCase: ForumListUseCase,
        private val userModifyRepository: UserModifyRepository,
        private val memberPermissionTypeManager: MemberPermissionTypeManager
) : AndroidViewModel(application) {

    /**
     * Holds the one-shot action subscriptions; the fetch flow clears it on every new start event,
     * so any action still running at that moment is disposed.
     */
    private val disposables = CompositeDisposable()

    /**
     * `currentState` reads this with `!!`, so it must have a value before any handler runs; the
     * fetch flow's `doOnSubscribe` gives it that value during construction.
     */
    private val _state by lazy { MutableLiveData<ArticleViewState>() }
    private val _event by lazy { MutableLiveData<Event<ArticleViewEvent>>() }
    private val _memberPermissionTypeAction by lazy { SingleLiveEvent<MemberPermissionTypeAction.Response>() }
    /**
     * Both processors are hot: an event emitted while nothing is subscribed is dropped, and a
     * load-more emitted before the current inner stream subscribes is lost.
     */
    private val loadStartEvent by lazy { PublishProcessor.create<FetchEvent.FetchStart>() }
    private val loadMoreEvent by lazy { PublishProcessor.create<FetchEvent.FetchMore>() }

    /**
     * Kept apart from `disposables` so that `disposables.clear()` in the fetch flow never cancels
     * the rating watch or the fetch pipeline itself.
     */
    private val appRatingDisposable: Disposable
    private val fetchDisposable: Disposable

    init {
        // Only changes of the trigger flag get through, and each one is copied into the state,
        // where `considerTriggerAppRating` reads it later.
        appRatingDisposable = appRatingUseCase.getIsNeedTrigger()
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onNext = { isNeedAppRating ->
                            _state.value = currentState.copy(isNeedAppRating = isNeedAppRating)
                        }
                )

        // Subscribing here runs `doOnSubscribe` at once and seeds `_state` with a default
        // `ArticleViewState`, so the `currentState` copy in the rating callback above has a value
        // to copy.
        fetchDisposable = defineArticleFlow()
    }

    val state: LiveData<ArticleViewState>
        get() = _state

    /**
     * Throws if `_state` has no value yet, so it relies on `_state` having been seeded first.
     */
    private val currentState: ArticleViewState
        get() = _state.value!!

    val event: LiveData<Event<ArticleViewEvent>>
        get() = _event

    val memberPermissionTypeAction: LiveData<MemberPermissionTypeAction.Response>
        get() = _memberPermissionTypeAction

    /**
     * Builds the paging pipeline: each start event runs one full fetch, which `combineLatest`
     * pairs with a stream of list transforms. `scan` folds each transform into the list it has
     * built so far, so every load-more extends the current list instead of refetching from
     * scratch.
     */
    private fun defineArticleFlow(): Disposable {
        // Each inner subscription starts with `(true, identity)`, which marks the first emission
        // after a start, and every load-more then yields `(false, f)`, where `f` fetches and
        // appends older replies to the given list. `blockingGet` runs that fetch on the
        // computation thread that applies the transform.
        val loadMoreMapper = loadMoreEvent
                .map { loadMore ->
                    false to Function<List<Article>, List<Article>> { articles -> getFirstOrComments(articles, loadMore).blockingGet() }
                }
                .startWith(true to Function<List<Article>, List<Article>> { articles -> articles })

        // The initial start event fetches with the cache allowed; later starts come from refresh
        // or from a successful reply.
        return loadStartEvent
                .startWith(FetchEvent.FetchStart(skipCache = false))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _state.value = ArticleViewState() }
                .doOnNext {
                    // Each new load shows `Loading` and clears any pending `scrollIndex`, so an
                    // earlier jump target is not reapplied.
                    _state.value = currentState.copy(workingState = WorkingState.Loading, scrollIndex = null)
                    // Disposes in-flight action subscriptions before the new load, while
                    // `switchMap` below cancels the previous fetch stream.
                    disposables.clear()
                }
                .observeOn(Schedulers.io())
                .switchMap { event ->
                    Flowable.combineLatest<List<Article>, Pair<Boolean, Function<List<Article>, List<Article>>>, Pair<List<Article>, Pair<Boolean, Function<List<Article>, List<Article>>>>>(
                            getFirstOrComments(emptyList(), event).toFlowable(),
                            loadMoreMapper,
                            BiFunction { comments, isFirstWithFunc -> comments to isFirstWithFunc }
                    )
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.computation())
                            .scan { (aWithFirst, _), (_, aFuncWithFlag) ->
                                val (isFirst, bFunc) = aFuncWithFlag
                                // Example: the seed is `(fetched list L, (true, id))`, and a
                                // load-more emits `(L, (false, f))`, which gives `f(L)` as the new
                                // accumulated list. The next load-more applies its `f` to that
                                // result, not to `L`.
                                bFunc.apply(aWithFirst) to (isFirst to bFunc)
                            }
                            .map { (articleList, isFirstWithFunc) ->
                                val (isFirst, _) = isFirstWithFunc
                                // `toViewState` throws for a question or for a missing first item;
                                // `onErrorReturn` below turns that throw into `Result.failure`,
                                // which then reaches `setError`.
                                val viewState = articleList.toViewState()

                                Result.success(
                                        if (isFirst && event.targetId != -1L) {
                                            // try to find the target article, if exists then scroll index
                                            val index = viewState.articleList.indexOfFirst {
                                                // The index counts over view items, so it includes
                                                // the main article and the header. Example:
                                                // `[MainArticle, ReplyHeader, Reply 30, Reply 25]`
                                                // with target 25 gives index 3.
                                                it is Reply && it.articleId == event.targetId
                                            }
                                            // When the target reply is not in the first page, no
                                            // scroll index is set.
                                            if (index != -1) {
                                                viewState.copy(scrollIndex = index)
                                            } else {
                                                viewState
                                            }
                                        } else {
                                            viewState
                                        }
                                )
                            }
                            .onErrorReturn { throwable -> Result.failure(throwable) }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onNext = { result ->
                            result.fold(
                                    onSuccess = {
                                        _state.value = it
                                    },
                                    onFailure = {
                                        setError(it)
                                    }
                            )
                        },
                        onError = {
                            setError(it)
                        }
                )
    }

    /**
     * Without cache skipping, the next page is fetched relative to the last loaded article; see
     * `getFirstOrComments`.
     */
    fun loadMore() {
        loadMoreEvent.onNext(FetchEvent.FetchMore(skipCache = false))
    }

    /**
     * Resets the state to defaults before restarting, so earlier items and flags do not stay on
     * screen during the reload.
     */
    fun refreshContent() {
        _state.value = ArticleViewState()
        loadStartEvent.onNext(FetchEvent.FetchStart(skipCache = true))
    }

    /**
     * The stored path is read by `replyArticle` and cleared after a successful reply.
     */
    fun selectImage(imagePath: String) {
        _state.value = currentState.copy(selectedImagePath = imagePath)
    }

    fun replyArticle(content: String) {
        sendEvent(ArticleViewEvent.ReplyingArticle)
        // A non-transportable image is converted to a temporary copy. doFinally deletes that copy
        // after success, failure or disposal, and the original image is never deleted there.
        val replyImage = getImage(getApplication<Application>(), currentState.selectedImagePath)
        // Only an image that fails `isImageTransportable` is converted; otherwise
        // `transportableImage` stays null and the original is sent.
        val transportableImage = replyImage
                ?.takeUnless { isImageTransportable(it) }
                ?.let { getTransportableImage(getApplication<Application>(), it) }
        val image = transportableImage ?: replyImage

        // The reply is sent with at most one image, because `listOfNotNull` drops a null `image`.
        replyArticleUseCase.replyArticle(
                UseCaseReplyArticleParam("", articleId, content, listOfNotNull(image), null)
        )
                .doFinally {
                    // clean up transport image
                    transportableImage?.let { cleanupTemporaryImage(it) }
                }
                .doOnSuccess {
                    // local change reply count + 1
                    userModifyRepository.setArticleReplyCount(articleId, getReplyCount() + 1)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { result ->
                            _state.value = currentState.copy(selectedImagePath = "")
                            // Reloads without cache and passes the new reply's id as the target,
                            // so the first emission scrolls to it; with no id, `-1` turns off the
                            // scroll lookup.
                            loadStartEvent.onNext(FetchEvent.FetchStart(skipCache = true, targetId = result.newArticleId ?: -1L))
                            // Goes through `sendEvent`, which also notifies the forum list that
                            // this main article was replied to.
                            sendEvent(ArticleViewEvent.ReplyArticleSuccess(articleId, result.newArticleId ?: 0L))
                            considerTriggerAppRating(TriggerFrom.PostArticle)
                        },
                        {
                            // The error is turned into a forum error code for the view; the state
                            // stays as it was.
                            val errorCode = getForumErrorCode(it)
                            sendEvent(ArticleViewEvent.ReplyArticleFailed(errorCode))
                        }
                )
                .addTo(disposables)
    }

    /**
     * Searches only items of the view-item `Article` type, so header and empty-reply rows are
     * skipped; returns null when no item matches.
     */
    private fun getTargetArticle(articleId: Long): ArticleItem? {
        return currentState
                .articleList
                .filterIsInstance<ArticleItem>()
                .firstOrNull {
                    it.articleId == articleId
                }
    }

    /**
     * The parameter `articleId` is the item being deleted, and `this.articleId` is the main
     * article of the screen. Deleting the main article ends in `setArticleNotFound`, because
     * `toViewSate` finds the header first once the main item is filtered out.
     */
    fun deleteArticle(articleId: Long) {
        articleOperationUseCase.deleteArticle(articleId)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete {
                    // only a deleted reply changes the main article's reply count
                    if (articleId != this.articleId) {
                        // local change reply count -1
                        userModifyRepository.setArticleReplyCount(this.articleId, getReplyCount() - 1)
                    }
                }
                .doOnError {
                    // The empty `onError` below keeps the error from going unhandled; reporting
                    // happens here.
                    sendEvent(ArticleViewEvent.Delete.Failed(this.articleId))
                }
                .subscribeBy(
                        onError = {},
                        onComplete = {
                            sendEvent(
                                    if (articleId == this.articleId)
                                        ArticleViewEvent.Delete.Success.Main(this.articleId)
                                    else
                                        ArticleViewEvent.Delete.Success.Reply(this.articleId)
                            )

                            val firstWithDecreaseReplyCount = currentState.articleList
                                    .filter {
                                        // Compares against `ArticleListItem.id`, and every item
                                        // with that id is removed from the displayed list.
                                        it.id != articleId
                                    }
                                    .toMutableList()
                                    .apply {
                                        val firstItem = firstOrNull()
                                        // When the main article is still first, its reply count
                                        // drops by one before the list is rebuilt, so the rebuilt
                                        // header shows the new count.
                                        val toMainArticle = (firstItem as? MainArticle)?.let {
                                            it.copy(replyCount = it.replyCount - 1)
                                        }
                                        toMainArticle?.let {
                                            set(0, it)
                                        }
                                    }

                            runCatching {
                                // `toViewSate` throws when the main article is gone, and
                                // `setError` then maps that throw to the not-found path.
                                setViewState(firstWithDecreaseReplyCount.toViewSate())
                            }.onFailure(::setError)
                        }
                )
                .addTo(disposables)
    }

    /**
     * Reads the count from the main article in the current state, or 0 when it is not loaded;
     * reply and delete adjust this value by one for `userModifyRepository`.
     */
    private fun getReplyCount(): Int {
        return (getTargetArticle(articleId) as? MainArticle)
                ?.replyCount
                ?: 0
    }

    /**
     * Fire-and-forget: the result is ignored and errors are swallowed.
     */
    fun reportArticle(articleId: Long, reason: String) {
        articleOperationUseCase.reportArticle(articleId, reason)
                .subscribeBy(onError = {})
                .addTo(disposables)
    }

    /**
     * Updates the list before the server call and only when the item is not yet liked. The server
     * result does not change the list, and errors are swallowed.
     */
    fun likeArticle(articleId: Long) {
        val targetArticle = getTargetArticle(articleId)
        // A second like on an already-liked item sends nothing, but the rating prompt check below
        // still runs.
        if (targetArticle != null && !targetArticle.isLiked) {
            when (targetArticle) {
                is MainArticle -> targetArticle.copy(likeCount = targetArticle.likeCount + 1, isLiked = true)
                is Reply -> targetArticle.copy(likeCount = targetArticle.likeCount + 1, isLiked = true)
                else -> null
            }?.let { likedArticle ->
                _state.value = currentState.copy(
                        articleList = currentState
                                .articleList
                                .map {
                                    // Matching uses data equality, so the item equal to the one
                                    // found by `getTargetArticle` is swapped for its liked copy.
                                    if (it == targetArticle) {
                                        likedArticle
                                    } else {
                                        it
                                    }
                                }
                )
            }

            articleOperationUseCase.likeArticle(articleId)
                    .subscribeBy(onError = {}) {
                        // `doAfterOperation` is called from a coroutine, so the Rx success
                        // callback hands it to `viewModelScope`.
                        viewModelScope.launch {
                            forumListUseCase.doAfterOperation(ForumOperation.Like(articleId))
                        }
                    }
                    .addTo(disposables)
        }

        considerTriggerAppRating(TriggerFrom.Like)
    }

    /**
     * Both outcomes only show a toast; the list is not changed.
     */
    fun blockUser(channelId: Long) {
        channelOperationUseCase.blockChannel(channelId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onError = {
                            sendEvent(ArticleViewEvent.Toast("封鎖用戶錯誤"))
                        },
                        onComplete = {
                            sendEvent(ArticleViewEvent.Toast("封鎖用戶成功"))
                        }
                )
                .addTo(disposables)
    }

    /**
     * The rating prompt check runs as soon as the request starts, whether or not it succeeds.
     */
    fun bookmark(articleId: Long) {
        changeBookmarkState(articleId, true)
        considerTriggerAppRating(TriggerFrom.Bookmark)
    }

    fun cancelBookmark(articleId: Long) {
        changeBookmarkState(articleId, false)
    }

    /**
     * On success every `MainArticle` in the list is marked as not followed; `channelId` itself is
     * not compared with the items.
     */
    fun unfollowChannel(channelId: Long) {
        channelOperationUseCase.unfollowChannel(channelId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onError = {
                            sendEvent(ArticleViewEvent.UnfollowFailed)
                        },
                        onComplete = {
                            _state.value = currentState.copy(
                                    articleList = currentState
                                            .articleList
                                            .map { item ->
                                                (item as? MainArticle)?.copy(isFollowing = false) ?: item
                                            }
                            )
                        }
                )
                .addTo(disposables)
    }

    /**
     * Mirrors `unfollowChannel`, and in addition may prompt for an app rating once the follow
     * succeeds.
     */
    fun followChannel(channelId: Long) {
        channelOperationUseCase.followChannel(channelId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onError = {
                            sendEvent(ArticleViewEvent.FollowFailed)
                        },
                        onComplete = {
                            _state.value = currentState.copy(
                                    articleList = currentState
                                            .articleList
                                            .map { item ->
                                                (item as? MainArticle)?.copy(isFollowing = true) ?: item
                                            }
                            )
                            considerTriggerAppRating(TriggerFrom.Follow)
                        }
                )
                .addTo(disposables)
    }

    fun doNotRemindAppRating(goRating: Boolean) {
        appRatingUseCase.setDoNotRemindUser(goRating)
    }

    /**
     * Fire-and-forget: errors are swallowed.
     */
    fun sendSuggestion(suggest: String) {
        sendUsSuggestionUseCase.invoke(suggest)
                .subscribeBy(onError = {})
                .addTo(disposables)
    }

    /**
     * Returns the full article list to show next. A start fetches page one, and a load-more
     * fetches replies older than the current tail and appends them.
     */
    private fun getFirstOrComments(nowShowArticles: List<Article>,
                                   event: FetchEvent): Single<List<Article>> {
        return when (event) {
            is FetchEvent.FetchStart -> {
                singleArticleUseCase.invoke(articleId, event.skipCache)
            }
            is FetchEvent.FetchMore -> {
                // With nothing loaded yet, a load-more falls back to a full fetch.
                if (nowShowArticles.isEmpty()) {
                    singleArticleUseCase.invoke(articleId, event.skipCache)
                } else {
                    // With only the main article loaded, `0L` is passed as the cursor; otherwise
                    // the last article's id is used. Example: for `[main 10, reply 50, reply 40]`
                    // with response `[35, 38]`, the cursor is 40 and the result is `[10, 50, 40,
                    // 38, 35]`; `distinctBy` keeps the first copy of any repeated id.
                    val oldestId = if (nowShowArticles.size == 1) 0L else nowShowArticles.last().articleId
                    singleArticleUseCase.getMoreComments(
                            articleId,
                            oldestId,
                            event.skipCache
                    )
                            .map { response ->
                                (nowShowArticles + response.sortedByDescending { it.articleId })
                                        .distinctBy { it.articleId }
                            }
                }
            }
        }
    }

    private fun setViewState(viewState: ArticleViewState) {
        _state.value = viewState
    }

    /**
     * Replaces the whole state with a finished, empty state, so no loaded items remain.
     */
    private fun setArticleNotFound() {
        _state.value = ArticleViewState(workingState = WorkingState.Finished)
        sendEvent(ArticleViewEvent.ArticleNotFound)
    }

    /**
     * Checks run in order: the `ARTICLE_DELETE` code, either as a message or as a
     * `ServerException` code, leads to not-found; the question message leads to a redirect;
     * anything else keeps the current list and sets an `Error` state.
     */
    private fun setError(throwable: Throwable) {
        if (throwable.message == ARTICLE_DELETE.toString() ||
                (throwable is ServerException && throwable.code == ARTICLE_DELETE)) {
            setArticleNotFound()
        } else {
            // This message comes from `toViewState` when the first article is `Article.Question`.
            if (throwable.message == ARTICLE_IS_QUESTION) {
                sendEvent(ArticleViewEvent.RedirectQuestion)
            } else {
                _state.value =
                        currentState.copy(workingState = WorkingState.Error("", throwable))
            }
        }
    }

    /**
     * Sets the `LiveData` value directly, so it must be called on the main thread. The three
     * success kinds are also passed to `forumListUseCase`, always with the screen's main
     * `articleId`.
     */
    private fun sendEvent(articleViewEvent: ArticleViewEvent) {
        _event.value = (Event(articleViewEvent))
        viewModelScope.launch {
            when (articleViewEvent) {
                is ArticleViewEvent.ReplyArticleSuccess -> {
                    forumListUseCase.doAfterOperation(ForumOperation.Reply(articleId))
                }
                is ArticleViewEvent.Delete.Success.Main -> {
                    forumListUseCase.doAfterOperation(ForumOperation.Delete.Main(articleId))
                }
                is ArticleViewEvent.Delete.Success.Reply -> {
                    forumListUseCase.doAfterOperation(ForumOperation.Delete.Reply(articleId))
                }
                else -> {
                }
            }
        }
    }

    /**
     * Bookmark and cancel share one path and differ only in the request and the toast texts; on
     * success only the `MainArticle` whose id matches gets the new flag.
     */
    private fun changeBookmarkState(articleId: Long, isBookmark: Boolean) {
        val successToast = if (isBookmark) "已收藏至個人頁" else "取消收藏文章成功"
        val failedToast = if (isBookmark) "收藏文章錯誤" else "取消收藏文章錯誤"

        val source = if (isBookmark)
            articleOperationUseCase.bookmarkArticle(articleId)
        else
            articleOperationUseCase.cancelBookmarkArticle(articleId)

        source.observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onError = {
                            sendEvent(ArticleViewEvent.Toast(failedToast))
                        },
                        onComplete = {
                            _state.value = currentState.copy(
                                    articleList = currentState.articleList
                                            .map { item ->
                                                if ((item as? MainArticle)?.articleId == articleId) {
                                                    (item as? MainArticle)?.copy(isBookmark = isBookmark) ?: item
                                                } else {
                                                    // Items that are not the matching main article are
                                                    // kept unchanged.
                                                    item
                                                }
                                            }
                            )

                            sendEvent(ArticleViewEvent.Toast(successToast))
                        }
                )
                .addTo(disposables)
    }

    /**
     * Depends on the flag copied into the state by the rating subscription in init; when it is
     * false, nothing is shown.
     */
    private fun considerTriggerAppRating(triggerFrom: TriggerFrom) {
        if (currentState.isNeedAppRating) {
            sendEvent(ArticleViewEvent.ShowInviteAppRating(triggerFrom))
        }
    }

    /**
     * Turns fetched domain articles into view rows: the main article, a header with its reply
     * count, then either `EmptyReply` or the replies sorted newest id first. Example: `[main, r5,
     * r9]` gives `[MainArticle, ReplyHeader, Reply r9, Reply r5]`.
     */
    private fun List<Article>.toViewState(): ArticleViewState {
        val firstItem = firstOrNull()
        // Only regular, retweet and reply articles can be the main item; a question or an empty
        // list throws a message that `setError` recognises.
        val mainArticle = when (firstItem) {
            is Article.Regular -> MainArticle(firstItem)
            is Article.Retweet -> MainArticle(firstItem)
            is Article.Reply -> MainArticle(firstItem)
            is Article.Question -> throw IllegalArgumentException(ARTICLE_IS_QUESTION)
            else -> throw IllegalArgumentException(ARTICLE_DELETE.toString())
        }

        val replies = if (size > 1) {
            subList(1, size)
        } else {
            emptyList<Article>()
        }

        val viewSate = mutableListOf<ArticleListItem>().apply {
            add(mainArticle)
            add(ReplyHeader(mainArticle.replyCount))

            if (replies.isEmpty()) {
                add(EmptyReply)
            } else {
                addAll(replies
                        .asSequence()
                        .sortedByDescending { it.articleId }
                        .map {
                            Reply(it as? Article.Reply)
                        }
                        .toList()
                )
            }
        }.toList()

        // The rebuilt list keeps the other state fields, such as the selected image and the rating
        // flag, and clears the scroll target.
        return currentState.copy(workingState = WorkingState.Finished, articleList = viewSate, scrollIndex = null)
    }

    /**
     * Rebuilds a state from view rows after a local edit. It assumes row 0 is the main article and
     * row 1 the header, drops those two rows and adds a new header.
     */
    private fun List<ArticleListItem>.toViewSate(): ArticleViewState {
        val firstItem = firstOrNull()
        // A header in first place means the main article was removed, so this throws the same
        // deleted message that `setError` routes to not-found.
        if (firstItem is ReplyHeader || firstItem == null) {
            throw IllegalArgumentException(ARTICLE_DELETE.toString())
        }

        // Example: `[Main, Header, Reply a]` with `a` deleted becomes `[Main, Header]`; with size
        // 2 there are no replies, so `EmptyReply` is added.
        val replies = if (size > 2) {
            subList(2, size)
        } else {
            emptyList<ArticleListItem>()
        }

        val viewSate = mutableListOf<ArticleListItem>().apply {
            add(firstItem)
            add(ReplyHeader((firstItem as? MainArticle)?.replyCount ?: 0))

            if (replies.isEmpty()) {
                add(EmptyReply)
            } else {
                addAll(replies
                        .asSequence()
                        .sortedByDescending { it.id }
                        .toList()
                )
            }
        }.toList()

        return currentState.copy(workingState = WorkingState.Finished, articleList = viewSate, scrollIndex = null)
    }

    /**
     * The permission lookup is suspending, so it runs in `viewModelScope` and posts its result to
     * `memberPermissionTypeAction`.
     */
    fun inputActionRequest(memberPermissionTypeAction: MemberPermissionTypeAction.Request) {
        viewModelScope.launch {
            _memberPermissionTypeAction.value = memberPermissionTypeManager.getAction(memberPermissionTypeAction)
        }
    }

    /**
     * Disposing the composite also disposes anything added to it afterwards.
     */
    override fun onCleared() {
        appRatingDisposable.dispose()
        fetchDisposable.dispose()
        disposables.dispose()
    }

    companion object {
        /**
         * Compared both with `ServerException.code` and with a throwable's message, because
         * `toViewState` and `toViewSate` throw it as a message string.
         */
        private const val ARTICLE_DELETE = 701035
        private const val ARTICLE_IS_QUESTION = "This article is a question"
    }
}
