/*
 * Loads a paged list of forum articles for a chosen list type and publishes it as LiveData state,
 * with one-shot UI events and posting-permission answers beside it. A list type pushed through
 * setForumListType is combined with load-new requests; each combination sets Loading, fetches the
 * first page, and folds later load-more pages onto it with scan. Each result is overlaid with the
 * user's local modify data, and a related-stock block may be inserted into it. Nothing is fetched
 * until a list type has been set. User actions such as like, delete, block and bookmark call their
 * use cases and patch the current list in place.
 */
package com.privovio.discussblock.view.list

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.privovio.discussblock.model.event.Event
import com.privovio.discussblock.model.repository.usermodify.UserModifyRepository
import com.privovio.discussblock.model.speakpermission.MemberPermissionTypeAction
import com.privovio.discussblock.model.speakpermission.MemberPermissionTypeManager
import com.privovio.discussblock.model.usecase.channel.ChannelOperationUseCase
import com.privovio.discussblock.model.usecase.forum.Article
import com.privovio.discussblock.model.usecase.forum.combinedWithModifiedData
import com.privovio.discussblock.model.usecase.forum.createarticle.CreateArticleUseCase
import com.privovio.discussblock.model.usecase.forum.createarticle.UseCaseCreateArticleParam
import com.privovio.discussblock.model.usecase.forum.forumlist.ForumListUseCase
import com.privovio.discussblock.model.usecase.forum.forumlist.ForumOperation
import com.privovio.discussblock.model.usecase.forum.forumlist.ForumRequest
import com.privovio.discussblock.model.usecase.forum.operation.ArticleOperationUseCase
import com.privovio.discussblock.model.usecase.rating.AppRatingUseCase
import com.privovio.discussblock.model.usecase.rating.TriggerFrom
import com.privovio.discussblock.model.usecase.relatedstock.RelatedStockUseCase
import com.privovio.discussblock.model.usecase.suggestion.SendUsSuggestionUseCase
import com.privovio.discussblock.model.vo.Quadruple
import com.privovio.discussblock.model.vo.SingleLiveEvent
import com.privovio.discussblock.model.vo.Stock
import com.privovio.discussblock.model.vo.WorkingState
import com.privovio.discussblock.view.getForumErrorCode
import com.privovio.discussblock.view.list.viewstate.ForumEvent
import com.privovio.discussblock.view.list.viewstate.ForumViewState
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.processors.PublishProcessor
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.launch

/**
 * isIncludeLimitedAskArticle is passed unchanged into every ForumRequest built by getArticleList.
 */
internal class ForumViewModel(
    application: Application,
    private val isIncludeLimitedAskArticle: Boolean,
    private val forumListUseCase: ForumListUseCase,
    private val createArticleUseCase: CreateArticleUseCase,
    private val articleOperationUseCase: ArticleOperationUseCase,
    private val channelOperationUseCase: ChannelOperationUseCase,
    private val appRatingUseCase: AppRatingUseCase,
    private val sendUsSuggestionUseCase: SendUsSuggestionUseCase,
    private val relatedStockUseCase: RelatedStockUseCase,
    internal val userModifyRepository: UserModifyRepository,
    private val memberPermissionTypeManager: MemberPermissionTypeManager
) : AndroidViewModel(application) {

    /**
     * Holds the subscriptions started by user actions. clearContent clears it on every type change
     * or refresh, so pending action callbacks are dropped at that point.
     */
    private val disposables = CompositeDisposable()

    /**
     * The main fetch pipeline built in init. It is kept out of disposables, so clearContent never
     * stops it.
     */
    private val fetchDisposable: Disposable

    private val appRatingDisposable: Disposable

    private val _state: MutableLiveData<ForumViewState> by lazy {
        // Starts with a non-null value, so the checkNotNull in currentState always holds.
        MutableLiveData(ForumViewState(ForumListType.Empty, WorkingState.Pending, listOf(), false))
    }

    private val _event: MutableLiveData<Event<ForumEvent>> by lazy { MutableLiveData<Event<ForumEvent>>() }

    /**
     * A BehaviorProcessor keeps the last type, which getStockId reads through value.
     */
    private val forumListType: BehaviorProcessor<ForumListType> by lazy { BehaviorProcessor.create<ForumListType>() }

    /**
     * These are PublishProcessors, so they only reach the pipeline subscriptions that are live
     * when onNext is called.
     */
    private val loadMoreEvent: PublishProcessor<FetchEvent.LoadMore> by lazy { PublishProcessor.create<FetchEvent.LoadMore>() }

    private val loadNewEvent: PublishProcessor<FetchEvent.LoadNew> by lazy { PublishProcessor.create<FetchEvent.LoadNew>() }

    /**
     * Registered with observeForever in init and removed in onCleared.
     */
    private val operationObserver : Observer<ForumOperation> by lazy {
        Observer<ForumOperation> { forumOperation ->
            dealWithOperation(forumOperation)
        }
    }

    /**
     * 檢查 發文權限
     */
    private val _memberPermissionTypeAction: SingleLiveEvent<MemberPermissionTypeAction.Response> by lazy {
        SingleLiveEvent<MemberPermissionTypeAction.Response>()
    }

    /**
     * Reads the latest state. Every update copies from it, so fields that an update does not name
     * are kept.
     */
    private val currentState: ForumViewState
        get() = checkNotNull(_state.value)

    val state: LiveData<ForumViewState>
        get() = _state

    val event: LiveData<Event<ForumEvent>>
        get() = _event

    /**
     * 檢查 發文權限
     */
    val memberPermissionTypeAction: LiveData<MemberPermissionTypeAction.Response>
        get() = _memberPermissionTypeAction

    init {
        // Emits NONE at once, so the list need not wait for the related-stock call. A failed call
        // also yields NONE, and distinctUntilChanged then drops the repeated NONE.
        val getRelatedStock = { stock: Stock ->
            relatedStockUseCase.invoke(stock.id).map { ForumListItem.RelatedStock(stock.id, stock.name, it) }
                .subscribeOn(Schedulers.io())
                .toFlowable()
                .onErrorReturnItem(ForumListItem.RelatedStock.NONE)
                .startWith(ForumListItem.RelatedStock.NONE)
                .distinctUntilChanged()
        }

        // Turns each LoadMore into a function that fetches the next page onto the accumulated
        // list, and starts with an identity function. The blockingGet runs inside scan, so the
        // network call blocks that thread. A LoadMore sent before the first page arrives is
        // replaced by a later mapper or passed through scan's first, unapplied item, so it has no
        // effect.
        val loadMoreArticleMapper = loadMoreEvent.map { loadMore ->
            BiFunction<ForumListType, List<Article>, List<Article>> { listType, articles ->
                getArticleList(articles, loadMore, listType).blockingGet()
            }
        }.startWith(BiFunction<ForumListType, List<Article>, List<Article>> { _, articles -> articles })

        // Any new list type, related-stock emission or LoadNew re-runs the whole fetch. For a
        // single-stock type, the later related-stock result therefore triggers a second article
        // fetch, and switchMap cancels the first fetch if it is still pending.
        fetchDisposable = Flowable.combineLatest(
            forumListType.observeOn(Schedulers.io())
                .switchMap { listType ->
                    val stocks = listType.stocks
                    // singleOrNull returns null for zero stocks or for more than one, so related
                    // stocks are only fetched for exactly one stock.
                    val stock = stocks?.singleOrNull()
                    if (stock != null) {
                        Flowable.combineLatest(
                            Flowable.just(listType),
                            getRelatedStock(stock)
                        ) { type, relatedStock -> Pair(type, relatedStock) }
                    } else {
                        // Without a single stock, the pair carries NONE and no related-stock call
                        // is made.
                        Flowable.just(Pair(listType, ForumListItem.RelatedStock.NONE))
                    }
                },
            loadNewEvent.startWith(FetchEvent.LoadNew(skipCache = false)),
            { typeAndStock, loadNew -> Pair(typeAndStock, loadNew) }
        )
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // Sets Loading on the main thread before the fetch. The current list stays visible
                // until the result replaces it.
                val curType = it.first.first
                _state.value = currentState
                    .copy(forumListType = curType, workingState = WorkingState.Loading)
            }
            .observeOn(Schedulers.computation())
            .switchMap {
                // The first page is always fetched from an empty list, so a LoadNew resets paging
                // and drops the pages loaded so far.
                val (listType, relatedStock) = it.first
                val loadNew = it.second
                // The inner combineLatest emits once the first page arrives, and again for every
                // later load-more mapper.
                Flowable.combineLatest(
                    Single.zip(
                        Single.just(listType),
                        Single.just(relatedStock),
                        getArticleList(listOf(), loadNew, listType),
                        { type: ForumListType, stock: ForumListItem.RelatedStock, articles: List<Article> ->
                            Triple(type, stock, articles)
                        }
                    )
                        .toFlowable(),
                    loadMoreArticleMapper,
                    { (type, stock, articles), mapper ->
                        Quadruple(stock, type, articles, mapper)
                    }
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.computation())
                    // keeps the accumulated articles and applies the latest mapper to them
                    .scan { (_, _, articles), (stock, type, _, mapper) ->
                        val newArticles = mapper.apply(type, articles)
                        // scan passes its first item through unchanged. Each later item applies
                        // its mapper to the accumulated articles and ignores the first page it
                        // carries, for example 20 articles plus a 20-article page giving 40.
                        Quadruple(stock, type, newArticles, mapper)
                    }
                    .map<FetchResult> { (stock, _, articles) ->
                        val modifyData = userModifyRepository.getModifyData()
                        val mapList = articles
                            .map { article ->
                                article.combinedWithModifiedData(modifyData = modifyData)
                            }.filter { article ->
                                return@filter !modifyData.articleDeleteState.containsKey(article.articleId)
                            }.map { article -> ForumListItem.Article(article) }
                        // The related-stock block is added only when there are articles and the
                        // stock has related entries.
                        val result = if (
                            mapList.isNotEmpty()
                            && stock != ForumListItem.RelatedStock.NONE
                            && stock.relatedStocks.isNotEmpty()
                        ) {
                            // With 25 articles this gives items 0–9, the block, then 10–24. With 4
                            // articles, take(10) returns all 4 and the block goes last.
                            val first10 = mapList.take(10)
                            val after = mapList.drop(10)
                            first10 + stock + after
                        } else {
                            mapList
                        }
                        FetchResult.Success(result)
                    }
                    .onErrorReturn(FetchResult::Error)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = ::processFetchResult)

        // Mirrors the rating-trigger flag into state. considerTriggerAppRating reads it from
        // there.
        appRatingDisposable = appRatingUseCase.getIsNeedTrigger()
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy {
                _state.value = currentState.copy(isNeedTriggerAppRating = it)
            }

        // A ViewModel has no lifecycle owner, so it observes forever and unregisters in onCleared.
        forumListUseCase.operationEvent.observeForever(operationObserver)
    }

    /**
     * 針對 operation event 做對應處理
     */
    private fun dealWithOperation(
        forumOperation: ForumOperation?
    ) {
        // Null operations are ignored. Any other operation reloads from cache without clearing the
        // shown list.
        if (forumOperation == null) {
            return
        }

        loadNew(skipCache = false)
    }

    fun setForumListType(listType: ForumListType) {
        // Clearing first cancels pending actions and empties the list, so items of the old type
        // are not shown under the new one.
        clearContent()
        forumListType.onNext(listType)
    }

    fun clickLike(articleId: Long) {
        // An id of 0L is treated as no article. The rating invite is considered even when nothing
        // was liked.
        if (articleId != 0L) {
            currentState.forumList.find {
                (it as? ForumListItem.Article)?.article?.articleId == articleId
            }?.let { item ->
                val article = (item as ForumListItem.Article).article
                // An already-liked article is left as is; there is no unlike path here.
                if (!article.isLiked) {
                    likeArticle(article)
                }
            }
        }
        considerTriggerAppRating(TriggerFrom.Like)
    }

    /**
     * On success the item is removed only from the current state list.
     */
    fun deleteArticle(articleId: Long) {
        if (articleId != 0L) {
            articleOperationUseCase.deleteArticle(articleId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = {
                        sendEvent(ForumEvent.Toast("刪除文章錯誤"))
                    },
                    onComplete = {
                        val newList = currentState.forumList.filterNot {
                            (it as? ForumListItem.Article)?.article?.articleId == articleId
                        }
                        _state.value = currentState.copy(forumList = newList)
                        sendEvent(ForumEvent.Toast("刪除文章成功"))
                    }
                )
                .addTo(disposables)
        }
    }

    fun reportArticle(
        articleId: Long,
        reason: String,
    ) {
        if (articleId != 0L) {
            // Report errors are swallowed and give no user feedback.
            articleOperationUseCase.reportArticle(articleId, reason)
                .subscribeBy(onError = {})
                .addTo(disposables)
        }
    }

    /**
     * On success, every listed article whose author has this channel id is removed. Unlike the
     * article actions, there is no 0L guard.
     */
    fun blockUser(channelId: Long) {
        channelOperationUseCase.blockChannel(channelId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    sendEvent(ForumEvent.Toast("封鎖用戶錯誤"))
                },
                onComplete = {
                    val newList = currentState.forumList.filterNot {
                        (it as? ForumListItem.Article)?.article?.author?.channelId == channelId
                    }
                    _state.value = currentState.copy(forumList = newList)
                    sendEvent(ForumEvent.Toast("封鎖用戶成功"))
                }
            ).addTo(disposables)
    }

    /**
     * Only acts when the current type has exactly one stock. Otherwise no event is sent and no
     * request is made.
     */
    fun createArticle(content: String) {
        getStockId()?.let { stockId ->
            sendEvent(ForumEvent.CreatingArticle)
            createArticleUseCase
                .createArticle(
                    UseCaseCreateArticleParam.UseCaseCreateRegularArticleParam(
                        content,
                        stockId,
                        emptyList(),
                        emptyList(),
                        null
                    )
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    sendEvent(ForumEvent.CreateArticleSuccess(result.newArticleId ?: 0L))
                    // Reloads while bypassing the cache so the new article can appear. The
                    // clearContent inside refreshContent also clears this finished subscription.
                    refreshContent(skipCache = true)
                    considerTriggerAppRating(TriggerFrom.PostArticle)
                }, { error ->
                    sendEvent(ForumEvent.CreateArticleFailed(getForumErrorCode(error)))
                }).addTo(disposables)
        }
    }

    /**
     * Private: used by dealWithOperation, which keeps the current list, and by refreshContent,
     * which clears it first.
     */
    private fun loadNew(skipCache: Boolean) {
        loadNewEvent.onNext(FetchEvent.LoadNew(skipCache))
    }

    /**
     * Only has an effect while an inner fetch stream is alive and its first page has arrived.
     */
    fun loadMore() {
        loadMoreEvent.onNext(FetchEvent.LoadMore)
    }

    fun refreshContent(skipCache: Boolean = false) {
        clearContent()
        loadNew(skipCache)
    }

    /**
     * Only adding a bookmark may invite a rating; cancelling does not.
     */
    fun bookmark(articleId: Long) {
        setBookmark(articleId, true)
        considerTriggerAppRating(TriggerFrom.Bookmark)
    }

    fun cancelBookmark(articleId: Long) {
        setBookmark(articleId, false)
    }

    fun doNotRemindAppRating(forever: Boolean) {
        appRatingUseCase.setDoNotRemindUser(forever)
    }

    fun sendSuggestion(suggest: String) {
        sendUsSuggestionUseCase.invoke(suggest)
            .subscribeBy(onError = {})
            .addTo(disposables)
    }

    /**
     * Unlike likeArticle, the list is changed only after the request completes. The count moves by
     * one in the matching direction.
     */
    private fun setBookmark(articleId: Long, isBookmark: Boolean) {
        val successText = if (isBookmark) "已收藏至個人頁" else "取消收藏文章成功"
        val errorText = if (isBookmark) "收藏文章錯誤" else "取消收藏文章錯誤"

        val source = if (isBookmark) {
            articleOperationUseCase.bookmarkArticle(articleId)
        } else {
            articleOperationUseCase.cancelBookmarkArticle(articleId)
        }

        source.observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    sendEvent(ForumEvent.Toast(errorText))
                },
                onComplete = {
                    val newList = currentState.forumList.map {
                        val article = (it as? ForumListItem.Article)?.article
                        if (article?.articleId == articleId) {
                            val newArticle = article.copyBookmarkState(
                                count = if (isBookmark) article.bookmarkCount + 1 else article.bookmarkCount - 1,
                                isBookmarked = isBookmark
                            )
                            ForumListItem.Article(newArticle)
                        } else {
                            it
                        }
                    }
                    _state.value = currentState.copy(forumList = newList)
                    sendEvent(ForumEvent.Toast(successText))
                }
            ).addTo(disposables)
    }

    /**
     * Optimistic update: the list changes before the request is sent, and the change stays even if
     * the request fails. Matching uses article equality, not just the id.
     */
    private fun likeArticle(targetArticle: Article) {
        if (targetArticle.articleId != 0L) {
            val newList = currentState.forumList.map {
                val article = (it as? ForumListItem.Article)?.article
                if (article == targetArticle) {
                    val newArticle = (it as ForumListItem.Article).article.copyLikeState(
                        count = targetArticle.likeCount + 1,
                        isLiked = true
                    )
                    ForumListItem.Article(newArticle)
                } else {
                    it
                }
            }
            _state.value = currentState.copy(forumList = newList)

            // The like request is sent only for an article that was not yet liked.
            if (!targetArticle.isLiked) {
                articleOperationUseCase.likeArticle(targetArticle.articleId)
                    .subscribeOn(Schedulers.io())
                    .subscribeBy(onError = {})
                    .addTo(disposables)
            }
        }
    }

    /**
     * Cancels action subscriptions but not the fetch pipeline, and resets the list and working
     * state.
     */
    private fun clearContent() {
        disposables.clear()
        _state.value = currentState.copy(
            forumList = listOf(),
            workingState = WorkingState.Pending
        )
    }

    /**
     * Wraps each event in a new Event before posting it.
     */
    private fun sendEvent(forumEvent: ForumEvent) {
        _event.value = Event(value = forumEvent)
    }

    /**
     * Builds the request for one page and merges its response with articleList. LoadNew starts at
     * offset 0 and base id 0L with the caller's skipCache. LoadMore uses the list size as the skip
     * count and the last article id as the base, and it never skips the cache.
     */
    private fun getArticleList(
        articleList: List<Article>,
        event: FetchEvent,
        type: ForumListType
    ): Single<List<Article>> {
        val (startFrom, startArticleId, skipCache) = when (event) {
            is FetchEvent.LoadNew -> Triple(
                0,
                0L,
                event.skipCache
            )
            FetchEvent.LoadMore -> Triple(
                articleList.size,
                articleList.lastOrNull()?.articleId ?: 0L,
                false
            )
        }
        return when (type) {
            // Empty builds no request, so the given list comes back unchanged with no fetch.
            ForumListType.Empty -> null
            is ForumListType.Latest.Channel ->
                ForumRequest.Channel.LatestArticle(
                    channelIds = type.channelIds,
                    baseArticleId = startArticleId,
                    fetchCount = event.fetchCount,
                    skipCache = skipCache,
                    isIncludeLimitedAskArticle = this.isIncludeLimitedAskArticle
                )
            is ForumListType.Latest.Stock ->
                ForumRequest.Stock.LatestArticle(
                    type.stocks.map { it.id },
                    startArticleId,
                    event.fetchCount,
                    skipCache,
                    isIncludeLimitedAskArticle = this.isIncludeLimitedAskArticle
                )
            is ForumListType.Popular.Channel ->
                ForumRequest.Channel.PopularArticle(
                    channelIds = type.channelIds,
                    skipCount = startFrom,
                    fetchCount = event.fetchCount,
                    skipCache = skipCache,
                    isIncludeLimitedAskArticle = this.isIncludeLimitedAskArticle
                )
            is ForumListType.Popular.Stock ->
                ForumRequest.Stock.PopularArticle(
                    type.stocks.map { it.id },
                    startFrom,
                    event.fetchCount,
                    skipCache,
                    isIncludeLimitedAskArticle = this.isIncludeLimitedAskArticle
                )
            // Bookmark pages by the size of the given list.
            ForumListType.Latest.Bookmark ->
                ForumRequest.Bookmark(
                    articleList.size,
                    event.fetchCount,
                    skipCache,
                    isIncludeLimitedAskArticle = this.isIncludeLimitedAskArticle
                )
            ForumListType.Latest.FollowedChannel -> ForumRequest.FollowedChannel.LatestArticle(
                startArticleId,
                event.fetchCount,
                skipCache,
                isIncludeLimitedAskArticle = this.isIncludeLimitedAskArticle
            )
        }?.let { request ->
            forumListUseCase.invoke(request)
                .map { response ->
                    when (event) {
                        is FetchEvent.LoadNew -> (response + articleList).distinctBy { it.articleId }
                        // Reversing before distinctBy keeps the last copy of each id. For example,
                        // [A1,A2,A3] plus [A3',A4] gives [A1,A2,A3',A4]. The LoadNew branch keeps
                        // the response's copies first.
                        FetchEvent.LoadMore -> (articleList + response).reversed().distinctBy { it.articleId }.reversed()
                    }
                }
        } ?: Single.just(articleList)
    }

    /**
     * The current list is kept. A null message becomes an empty string.
     */
    private fun showError(throwable: Throwable) {
        _state.value = currentState.copy(
            workingState = WorkingState.Error(throwable.message ?: "", throwable)
        )
    }

    /**
     * Replaces the whole list. It is rebuilt from fetched articles and modify data, so changes
     * made only to the state list are not carried into it.
     */
    private fun showFinish(fetchResponse: List<ForumListItem>) {
        _state.value = currentState.copy(
            forumList = fetchResponse,
            workingState = WorkingState.Finished
        )
    }

    private fun processFetchResult(result: FetchResult) {
        when (result) {
            is FetchResult.Success -> showFinish(result.response)
            is FetchResult.Error -> showError(result.throwable)
        }
    }

    /**
     * Null when no type has been set yet or when the type does not have exactly one stock.
     */
    private fun getStockId(): String? {
        val curType = forumListType.value ?: return null
        return curType.stocks?.singleOrNull()?.id
    }

    private fun considerTriggerAppRating(triggerFrom: TriggerFrom) {
        // Uses the flag mirrored from appRatingUseCase in init.
        if (currentState.isNeedTriggerAppRating) {
            sendEvent(ForumEvent.ShowInviteAppRating(triggerFrom))
        }
    }

    /**
     * 檢查 發文權限
     */
    fun inputActionRequest(memberPermissionTypeAction: MemberPermissionTypeAction.Request) {
        // viewModelScope runs on the main dispatcher, so the LiveData value can be set directly.
        viewModelScope.launch {
            _memberPermissionTypeAction.value = memberPermissionTypeManager.getAction(
                memberPermissionTypeAction
            )
        }
    }

    /**
     * Disposes the action subscriptions, the fetch pipeline and the rating subscription, then
     * removes the forever observer so the use case no longer holds this ViewModel.
     */
    override fun onCleared() {
        disposables.dispose()
        fetchDisposable.dispose()
        appRatingDisposable.dispose()
        forumListUseCase.operationEvent.removeObserver(operationObserver)
        super.onCleared()
    }
}
