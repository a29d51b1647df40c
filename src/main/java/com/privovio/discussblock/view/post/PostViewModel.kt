/*
 * Holds the post composer's editable state and submits it as an article. Each mutator reads the
 * current PostViewState, copies it with one field changed and assigns the copy back to the
 * LiveData, so the calls must run on the main thread. postArticle loads and converts each image on
 * the io scheduler and passes the files to CreateArticleUseCase. It then deletes the temporary
 * files and reports progress as Event-wrapped PostEvents. setQuery cancels any earlier search and
 * writes its results into the state's query list, and all subscriptions are disposed when the
 * ViewModel is cleared.
 */
package com.privovio.discussblock.view.post

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.privovio.backend2.mobileocean.service.MobileOceanWeb
import com.privovio.discussblock.model.event.Event
import com.privovio.discussblock.model.service.DownloadService
import com.privovio.discussblock.model.usecase.forum.createarticle.CreateArticleUseCase
import com.privovio.discussblock.model.usecase.forum.createarticle.UseCaseCreateArticleParam
import com.privovio.discussblock.model.vo.RequestFailedException
import com.privovio.discussblock.model.vo.User
import com.privovio.discussblock.view.cleanupTemporaryImage
import com.privovio.discussblock.view.getForumErrorCode
import com.privovio.discussblock.view.getImage
import com.privovio.discussblock.view.getTransportableImage
import com.privovio.discussblock.view.isImageTransportable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class PostViewModel(
    application: Application,
    initialPostParameter: PostParameter,
    private val mobileOceanWeb: MobileOceanWeb,
    private val downloadService: DownloadService,
    private val user: User,
    private val createArticleUseCase: CreateArticleUseCase
) : AndroidViewModel(application) {

    private val disposables: CompositeDisposable by lazy { CompositeDisposable() }
    /**
     * Seeded with the constructor's parameter, so the LiveData holds a value from the start.
     */
    private val _state: MutableLiveData<PostViewState> by lazy {
        MutableLiveData(PostViewState(initialPostParameter))
    }
    private val _event: MutableLiveData<Event<PostEvent>> by lazy { MutableLiveData<Event<PostEvent>>() }
    val event: LiveData<Event<PostEvent>> = _event

    val state: LiveData<PostViewState>
        get() = _state

    /**
     * The non-null assertion holds because _state starts with a value and is only assigned
     * non-null copies.
     */
    private val currentState: PostViewState
        get() = _state.value!!

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }

    fun setEditingText(text: String) {
        // Returns early when the text is unchanged, so observers get no new state for the same
        // text.
        currentState.parameter.let { parameter ->
            if (parameter.editingText == text) return@let

            _state.value = currentState.copy(
                parameter = parameter.copy(
                    editingText = text
                )
            )
        }
    }

    fun toggleVideoInput() {
        _state.value = currentState.copy(showVideoInput = !currentState.showVideoInput)
    }

    fun setVideo(videoUrl: String) {
        currentState.parameter.let { parameter ->
            if (parameter.video == videoUrl) return@let

            // Setting a different video also closes the video input panel.
            _state.value = currentState.copy(
                parameter = parameter.copy(
                    video = videoUrl
                ),
                showVideoInput = false
            )
        }
    }

    fun removeVideo() {
        currentState.parameter.let { parameter ->
            _state.value = currentState.copy(
                parameter = parameter.copy(
                    video = ""
                )
            )
        }
    }

    fun removeImageAt(index: Int) {
        currentState.parameter.let { parameter ->
            val images = parameter.images.filterIndexed { i, _ -> i != index }
            _state.value = currentState.copy(
                parameter = parameter.copy(
                    images = images
                )
            )
        }
    }

    fun addImage(imagePath: String) {
        currentState.parameter.let { parameter ->
            if (parameter.images.size < 3) {
                _state.value = currentState.copy(
                    parameter = parameter.copy(
                        images = parameter.images.toMutableList().apply { add(imagePath) }.toList()
                    ),
                    showVideoInput = false
                )
            }
        }
    }

    fun removeTag(tag: StockTagItem.StockTag) {
        currentState.parameter.let { parameter ->
            val stockTags = parameter.stockTags.filter { it != tag }
            _state.value = currentState.copy(
                parameter = parameter.copy(
                    stockTags = stockTags
                )
            )
        }
    }

    fun addTag(tag: StockTagItem.StockTag) {
        // Tags with an empty id are never added, including the no-result entry that setQuery
        // builds.
        if (tag.id.isEmpty()) return

        currentState.parameter.let { parameter ->
            if (parameter.stockTags.contains(tag)) return@let

            _state.value = currentState.copy(
                parameter = parameter.copy(
                    stockTags = parameter.stockTags.toMutableList().apply { add(tag) }.toList()
                )
            )

            // Reads the parameter captured before the tag was appended: a stock image is requested
            // only while fewer than three images are attached and no video is set.
            if (parameter.images.size < 3 && parameter.video.isEmpty()) {
                addStockImage(tag.id)
            }
        }
    }

    // Does nothing yet; no stock image is added.
    private fun addStockImage(stockId: String) {
    }

    fun postArticle() {
        // Takes text, tags and video on the caller's thread before the asynchronous chain starts,
        // so later edits do not change what is sent.
        val parameter = currentState.parameter
        val editingText = parameter.editingText

        // Every tag is sent with a Neutral BullBear value.
        val stockTags = parameter.stockTags.map { stockTag ->
            PostMentionTag(stockId = stockTag.id, bullBear = PostMentionTag.BullBear.Neutral)
        }

        val tempImages = parameter.images.map { path ->
            Maybe.fromCallable {
                // A path for which getImage returns null makes the Maybe complete empty, so that
                // image adds nothing to the list.
                getImage(getApplication(), path)?.let {
                    if (!isImageTransportable(it)) {
                        getTransportableImage(getApplication(), it)
                    } else {
                        it
                    }
                }
            }.subscribeOn(Schedulers.io())
        }

        val video = parameter.video

        // concat subscribes to the image Maybes one after another, so the files keep the order of
        // the paths. When the use case ends, with success or error, each file goes to
        // cleanupTemporaryImage. A missing newArticleId becomes a RequestFailedException, which
        // ends in the Failed event.
        Maybe.concat(tempImages)
            .toList()
            .flatMap { files ->
                createArticleUseCase.createArticle(
                    useCaseCreateArticleParam = UseCaseCreateArticleParam.UseCaseCreateRegularArticleParam(
                        content = editingText,
                        stockId = null,
                        mentionTags = stockTags,
                        images = files.filterNotNull(),
                        videoUrl = video
                    )
                ).doOnEvent { _, _ -> files.forEach { it?.let { cleanupTemporaryImage(it) } } }
            }
            .map { result -> result.newArticleId ?: throw RequestFailedException() }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { sendEvent(PostEvent.PostArticle.Loading) }
            .subscribe({ articleId ->
                sendEvent(PostEvent.PostArticle.Success(newArticleId = articleId))
            }, { error ->
                sendEvent(PostEvent.PostArticle.Failed(getForumErrorCode(error)))
            })
            .addTo(disposables)
    }

    private fun sendEvent(event: PostEvent) {
        // Assigns with value, which is why the chain above observes on the main thread before
        // calling here.
        _event.value = Event(event)
    }

    /**
     * Keeps the latest search so that the next query can cancel it.
     */
    private var queryDisposable: Disposable? = null

    fun setQuery(query: String) {
        // Disposing first stops an older search from overwriting the result of a newer one.
        queryDisposable?.dispose()

        // An empty query clears the results without starting a search.
        if (query.isEmpty()) {
            _state.value = currentState.copy(queryResult = emptyList())
        } else {
            queryDisposable = Single.fromCallable {
                listOf("" to "")
            }
                .subscribeOn(Schedulers.io())
                .map { result ->
                    if (result.isEmpty()) {
                        // This entry has an empty id, so addTag rejects it if the user picks it.
                        listOf(StockTagItem.StockTag(id = "", name = "查無 $query 的搜尋結果"))
                    } else {
                        result.map {
                            StockTagItem.StockTag(id = it.first, name = it.second)
                        }
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy { list ->
                    _state.value = currentState.copy(
                        queryResult = list
                    )
                }
                .addTo(disposables)
        }
    }

    fun removeLastTag() {
        currentState.parameter.let { parameter ->
            if (parameter.stockTags.isNotEmpty()) {
                // Drops only the last tag, for example [A, B, C] becomes [A, B]; an empty list is
                // left as it is.
                val stockTags = parameter.stockTags.subList(0, parameter.stockTags.size - 1)
                _state.value = currentState.copy(
                    parameter = parameter.copy(
                        stockTags = stockTags
                    )
                )
            }
        }
    }
}
