/*
 * Turns a regular or question article request into one MobileOceanWeb createArticle call, runs it
 * inside an RxJava Single on the compute dispatcher, and maps the reply to the new article id.
 * Both branches build the same attachment from the stock id, mention tags, image paths and video
 * URL. Only question requests add a postterm with askBonus and anonymity. A reply whose isSuccess
 * is not true becomes a ServerException instead of a result.
 */
package com.privovio.discussblock.model.repository.forum.createarticle

import com.privovio.backend2.base.model.exception.ServerException
import com.privovio.backend2.mobileocean.service.MobileOceanWeb
import com.privovio.backend2.mobileocean.service.api.createarticle.requestbody.ArticleAppendParam
import com.privovio.backend2.mobileocean.service.api.createarticle.requestbody.ArticleAppendQuestionParam
import com.privovio.backend2.mobileocean.service.api.createarticle.requestbody.ArticleStockTag
import com.privovio.backend2.mobileocean.service.api.createarticle.requestbody.StockTag
import com.privovio.core.DefaultDispatcherProvider
import com.privovio.core.DispatcherProvider
import com.privovio.discussblock.model.vo.User
import io.reactivex.Single
import kotlinx.coroutines.rx2.rxSingle

/**
 * The dispatcher defaults to DefaultDispatcherProvider, and callers can pass another provider to
 * choose where the request runs.
 */
class CreateArticleRepositoryImpl(
    private val mobileOceanWeb: MobileOceanWeb,
    private val user: User,
    private val dispatcher: DispatcherProvider = DefaultDispatcherProvider) : CreateArticleRepository{
    override fun createArticle(repoCreateArticleParam: RepoCreateArticleParam):Single<RepoCreateArticleResult> {
        // rxSingle starts this block only when the Single is subscribed. Any exception thrown
        // inside, including a getOrThrow failure or the askBonus check, is emitted as the Single's
        // error.
        return rxSingle(dispatcher.compute()) {
            when(repoCreateArticleParam){
                is RepoCreateArticleParam.RepoCreateRegularArticleParam-> {
                    // Regular posts send null for both postterm and questionTerm.
                    mobileOceanWeb.createArticle(content = repoCreateArticleParam.content,
                        postterm = null,
                        questionTerm = null,
                        attachEntity = ArticleAppendParam(
                            tweetArticleId = repoCreateArticleParam.stockId,
                            stockTags = repoCreateArticleParam.mentionTags.map {
                                // Each mention tag yields one ArticleStockTag, whose type comes
                                // from StockTag.getType applied to the raw bullBear value.
                                ArticleStockTag(
                                    id = it.stockId,
                                    type = StockTag.getType(it.bullBear.value)
                                )
                            },
                            imageUrl = repoCreateArticleParam.images.map { it.path },
                            videoId = null,
                            videoUrl = repoCreateArticleParam.videoUrl
                        )
                    ).getOrThrow()
                }
                is RepoCreateArticleParam.RepoCreateQuestionArticleParam-> {
                    // A question requires askBonus, and a null value throws
                    // IllegalArgumentException before any request is sent. A null isAnonymous is
                    // sent as false.
                    mobileOceanWeb.createArticle(content = repoCreateArticleParam.content,
                        postterm = ArticleAppendQuestionParam(
                            askBonus = repoCreateArticleParam.askBonus?:throw IllegalArgumentException("Error Argument which askBonus is null"),
                            anonymous = repoCreateArticleParam.isAnonymous?:false
                        ),
                        questionTerm = null,
                        attachEntity = ArticleAppendParam(
                            tweetArticleId = repoCreateArticleParam.stockId,
                            stockTags = repoCreateArticleParam.mentionTags.map {
                                ArticleStockTag(
                                    id = it.stockId,
                                    type = StockTag.getType(it.bullBear.value)
                                )
                            },
                            imageUrl = repoCreateArticleParam.images.map { it.path },
                            videoId = null,
                            videoUrl = repoCreateArticleParam.videoUrl
                        )
                    ).getOrThrow()
                }
            }
        }.map { createArticleResponse ->
            if(createArticleResponse.isSuccess != true){
                // The check treats a false or null isSuccess as failure, and the reply's error
                // code and message are passed on in the exception.
                throw ServerException(createArticleResponse.errorCode, createArticleResponse.errorMessage)
            }
            // return@map leaves only the map lambda, so the new article id becomes the Single's
            // value.
            return@map RepoCreateArticleResult(createArticleResponse.newArticleId)
        }
    }
}
