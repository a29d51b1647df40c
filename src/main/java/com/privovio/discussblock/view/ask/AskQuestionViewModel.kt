/*
 * Backs the ask-question screen by keeping the draft text, the single attached image and the
 * anonymous flag in one immutable state, and by emitting one-off UI instructions as wrapped
 * events. Every change copies the current state and assigns it through LiveData.value, so calls
 * belong on the main thread. Posting emits CreatingQuestion, builds upload parameters from the
 * state, then reports success or failure once the use case finishes.
 */
package com.privovio.discussblock.view.ask

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.privovio.discussblock.model.event.Event
import com.privovio.discussblock.model.repository.analytics.AskAction
import com.privovio.discussblock.model.repository.analytics.DiscussBlockAnalyticsRepository
import com.privovio.discussblock.model.usecase.forum.createarticle.CreateArticleUseCase
import com.privovio.discussblock.model.usecase.forum.createarticle.UseCaseCreateArticleParam
import com.privovio.discussblock.model.vo.DiscussFrom
import com.privovio.discussblock.view.cleanupTemporaryImage
import com.privovio.discussblock.view.getForumErrorCode
import com.privovio.discussblock.view.getImage
import com.privovio.discussblock.view.getTransportableImage
import com.privovio.discussblock.view.isImageTransportable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class AskQuestionViewModel(
    application: Application,
    val stockId: String,
    val from: DiscussFrom,
    private val createArticleUseCase: CreateArticleUseCase,
    private val analyticsRepository: DiscussBlockAnalyticsRepository
) : AndroidViewModel(application) {

    companion object {
        /**
         * Fixed bonus sent with every question created here.
         */
        private const val ASK_BONUS = 5
    }

    private val disposables = CompositeDisposable()

    private val _state by lazy {
        MutableLiveData(AskQuestionViewState()).apply {
            getStockChartImage(stockId)
        }
    }

    val state: LiveData<AskQuestionViewState>
        get() = _state

    /**
     * Non-null because _state starts with a default AskQuestionViewState and is only ever
     * reassigned copies of it.
     */
    private val currentState: AskQuestionViewState
        get() = _state.value!!

    private val _event by lazy {
        MutableLiveData<Event<AskQuestionViewEvent>>()
    }

    val event: LiveData<Event<AskQuestionViewEvent>>
        get() = _event

    fun clickBack() {
        // Unsaved text asks for confirmation; an empty draft closes the screen directly.
        if (currentState.questionInput.isNotEmpty()) {
            sendEvent(AskQuestionViewEvent.ShowBackDialog)
        } else {
            sendEvent(AskQuestionViewEvent.FinishActivity)
        }
    }

    fun clearSelectedImage() {
        setSelectedImage(null)
    }

    fun setInput(input: String) {
        // Skips equal input, since setting LiveData notifies observers even when the value is
        // unchanged.
        if (input == currentState.questionInput) return
        _state.value = currentState.copy(questionInput = input)
    }

    fun appendInput(input: String) {
        _state.value = currentState.copy(questionInput = currentState.questionInput + input)
    }

    fun clickCreateQuestion() {
        // Empty drafts are ignored; otherwise a confirmation dialog is requested.
        if (currentState.questionInput.isNotEmpty()) {
            sendEvent(AskQuestionViewEvent.ShowCreateQuestionDialog)
        }
    }

    fun createQuestion() {
        sendEvent(AskQuestionViewEvent.CreatingQuestion)

        // Only a StorageImage is loaded from disk. It is converted to a transportable copy only
        // when isImageTransportable rejects it, so targetImage is that copy if one was made and
        // the original otherwise.
        val image = (currentState.selectedImage as? SelectedImage.StorageImage)
            ?.path
            ?.let { getImage(getApplication(), it) }
        val transportableImage = image?.takeIf { !isImageTransportable(it) }
            ?.let {
                getTransportableImage(getApplication(), it)
            }

        val targetImage = transportableImage ?: image
        // A StockChart goes out as stockImage instead, so at most one field is filled:
        // StorageImage(p) gives images = [loaded p] and stockImage = null, while StockChart(u)
        // gives images = [] and stockImage = u.
        val chartImage = (currentState.selectedImage as? SelectedImage.StockChart)
            ?.path

        val observable = createArticleUseCase.createArticle(
            UseCaseCreateArticleParam.UseCaseCreateQuestionArticleParam(
                content = currentState.questionInput,
                stockId = stockId,

                mentionTags = listOf(),
                images = listOfNotNull(targetImage),
                videoUrl = null,
                stockImage = chartImage,
                askBonus = ASK_BONUS,
                isAnonymous = currentState.isAnonymous
            )
        )
            .doOnEvent { _, _ ->
                // clean transportable image temp file
                transportableImage ?: return@doOnEvent
                // Runs on success and error alike, and deletes only the copy made above, never the
                // original.
                cleanupTemporaryImage(transportableImage)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // Observed on the main thread because the handlers set event LiveData through
                    // value.
                    askSuccess()
                },
                { error ->
                    val forumErrorCode = getForumErrorCode(error)
                    // The throwable is reduced to a forum error code, which chooses the failure
                    // dialog.
                    askFailed(forumErrorCode)
                }
            )
        // Tracked so onCleared disposes an in-flight request.
        disposables.add(observable)
    }

    private fun askFailed(errorCode: Int) {
        sendEvent(AskQuestionViewEvent.CreateQuestionFailed(errorCode))
    }

    private fun askSuccess() {
        sendEvent(AskQuestionViewEvent.CreateQuestionSuccess)
        // Logged only on success, tagged with the stock and the entry point.
        analyticsRepository.logAskAction(
            action = AskAction.CreateQuestion(stockId),
            from = from
        )
    }

    fun pickPicture() {
        // Only one attachment is allowed: while one is selected, a toast replaces the picker until
        // clearSelectedImage empties it.
        if (currentState.selectedImage == null) {
            sendEvent(AskQuestionViewEvent.PickPicture)
        } else {
            sendEvent(AskQuestionViewEvent.Toast("限上傳一張圖片唷！"))
        }
    }

    fun setAnonymous(enabled: Boolean) {
        _state.value = currentState.copy(isAnonymous = enabled)
    }

    fun selectImage(imagePath: String) {
        setSelectedImage(SelectedImage.StorageImage(imagePath))
    }

    // region private function
    private fun setSelectedImage(image: SelectedImage?) {
        _state.value = currentState.copy(selectedImage = image)
    }

    private fun getStockChartImage(stockId: String) {
    }

    private fun sendEvent(event: AskQuestionViewEvent) {
        _event.value = Event(event)
    }

    override fun onCleared() {
        disposables.dispose()
    }
    // endregion
}
