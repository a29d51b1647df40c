/*
 * Sends suggestion text with the platform version, app version and device model to the backend,
 * and maps the reply to a Completable that completes only when the server reports success and
 * returns an article id.
 */
package com.privovio.chipkstockholder.model.sendsuggestion

import com.privovio.backend2.mobileocean.service.MobileOceanWeb
import com.privovio.backend2.mobileocean.service.api.createarticletoocean.requestbody.SubmitAdviceParam
import com.privovio.core.DefaultDispatcherProvider
import com.privovio.core.DispatcherProvider
import com.privovio.discussblock.model.vo.RequestFailedException
import io.reactivex.Completable
import kotlinx.coroutines.rx2.rxSingle

class SendUsSuggestionRepositoryImpl(
    private val mobileOceanWeb: MobileOceanWeb,
    private val environmentInfo: EnvironmentInfo,
    private val dispatcher: DispatcherProvider = DefaultDispatcherProvider
) : SendUsSuggestionRepository {

    override fun sendSuggestion(content: String): Completable {
        // The request runs in a coroutine on the provider's compute context and is exposed as a
        // Single of the success flag.
        return rxSingle(dispatcher.compute()) {
            val submitAdviceParam = SubmitAdviceParam(
                content = content,
                appSystem = environmentInfo.androidVersion,
                appVersion = environmentInfo.appVersion,
                model = environmentInfo.deviceModel
            )
            // getOrThrow makes a failed call throw, which rxSingle emits as the stream's error.
            val adviceFeedbackArticleResult = mobileOceanWeb.createArticleToOcean(
                submitAdviceParam
            ).getOrThrow()
            // A success flag with a null articleId still counts as failure.
            return@rxSingle adviceFeedbackArticleResult.isResponseSuccess && adviceFeedbackArticleResult.articleId != null
        }
            .flatMapCompletable { isSuccess ->
                return@flatMapCompletable if (isSuccess) {
                    Completable.complete()
                } else {
                    Completable.error(RequestFailedException())
                }
            }
    }
}
