/*
 * Turns the forum calls of MobileOceanWeb into MobileOceanService requests. Each method reads the
 * Authorization header from setting at call time. It then shapes its arguments into what the
 * endpoint wants: JSON plus file parts for a new article, text and file parts for a reply, and
 * enum numbers or split parameter objects elsewhere. Each request runs through callForBody on
 * dispatcher, which yields a Result of the response body type. No state is kept between calls, and
 * gson is used only to serialize the new article's JSON part.
 */
package com.privovio.backend2.mobileocean.service

import com.privovio.backend2.base.extension.authorization
import com.privovio.backend2.base.extension.callForBody
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.mobileocean.service.api.channel.ChannelResponse
import com.privovio.backend2.mobileocean.service.api.createarticle.requestbody.ArticleAppendClubParam
import com.privovio.backend2.mobileocean.service.api.createarticle.requestbody.ArticleAppendParam
import com.privovio.backend2.mobileocean.service.api.createarticle.requestbody.ArticleAppendQuestionParam
import com.privovio.backend2.mobileocean.service.api.createarticle.requestbody.CreateArticleRequest
import com.privovio.backend2.mobileocean.service.api.createarticle.responsebody.CreateArticleResponse
import com.privovio.backend2.mobileocean.service.api.createarticletoocean.requestbody.SubmitAdviceParam
import com.privovio.backend2.mobileocean.service.api.createarticletoocean.responsebody.CreateArticleToOceanResponse
import com.privovio.backend2.mobileocean.service.api.getfollowedchannelarticles.ChannelCategory
import com.privovio.backend2.mobileocean.service.api.getfollowedchannelarticles.GetFollowedChannelArticlesResponse
import com.privovio.backend2.mobileocean.service.api.getpopularstocks.requestbody.GetPopularStocksParam
import com.privovio.backend2.mobileocean.service.api.getpopularstocks.responsebody.PopularStockCollection
import com.privovio.backend2.mobileocean.service.api.getsinglearticle.GetSingleArticleResponse
import com.privovio.backend2.mobileocean.service.api.likearticle.LikeArticleResponse
import com.privovio.backend2.mobileocean.service.api.replyarticle.ReplyArticleResponse
import com.google.gson.Gson
import java.io.File
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * [MobileOceanWeb] over [MobileOceanService], as the member [setting] holds.
 */
class MobileOceanWebImpl(
    private val setting: Setting,
    private val service: MobileOceanService,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val gson: Gson = Gson()
) : MobileOceanWeb {

    override suspend fun createArticle(
        content: String,
        postterm: ArticleAppendQuestionParam?,
        questionTerm: Any?,
        attachEntity: ArticleAppendParam?
    ): Result<CreateArticleResponse> = callForBody(dispatcher) {
        // questionTerm reaches the request as a club only when it is an ArticleAppendClubParam;
        // null or any other type leaves club null without an error.
        val request = CreateArticleRequest(
            content = content,
            question = postterm,
            club = questionTerm as? ArticleAppendClubParam,
            attach = attachEntity
        )
        val images = attachEntity?.imageUrl.orEmpty().map { java.io.File(it) }.map { file ->
            MultipartBody.Part.createFormData(
                "images",
                file.name,
                file.asRequestBody("image/*".toMediaTypeOrNull())
            )
        }
        // The article goes as a JSON text part built with this instance's gson, next to the image
        // parts.
        service.createArticle(
            setting.authorization(),
            gson.toJson(request).toRequestBody("application/json".toMediaTypeOrNull()),
            images
        )
    }

    override suspend fun createArticleToOcean(
        param: SubmitAdviceParam
    ): Result<CreateArticleToOceanResponse> = callForBody(dispatcher) {
        service.createArticleToOcean(setting.authorization(), param)
    }

    /**
     * Each of these single-id calls only adds the header from setting and passes the id through.
     */
    override suspend fun getSingleArticle(articleId: Long): Result<GetSingleArticleResponse> =
        callForBody(dispatcher) { service.getSingleArticle(setting.authorization(), articleId) }

    override suspend fun likeArticle(articleId: Long): Result<LikeArticleResponse> =
        callForBody(dispatcher) { service.likeArticle(setting.authorization(), articleId) }

    override suspend fun replyArticle(
        stockId: String,
        articleId: Long,
        content: String,
        isPost: Boolean,
        imageFile: File?
    ): Result<ReplyArticleResponse> = callForBody(dispatcher) {
        // All three text fields share this one text/plain media type.
        val text = "text/plain".toMediaTypeOrNull()
        // A null imageFile leaves image null, which Retrofit drops, so the reply goes without an
        // image part.
        val image = imageFile?.let {
            MultipartBody.Part.createFormData(
                "image",
                it.name,
                it.asRequestBody("image/*".toMediaTypeOrNull())
            )
        }
        // isPost goes out as the text true or false.
        service.replyArticle(
            authorization = setting.authorization(),
            articleId = articleId,
            stockId = stockId.toRequestBody(text),
            content = content.toRequestBody(text),
            isPost = isPost.toString().toRequestBody(text),
            image = image
        )
    }

    override suspend fun followChannel(channelIds: Long): Result<ChannelResponse> =
        callForBody(dispatcher) { service.followChannel(setting.authorization(), channelIds) }

    override suspend fun leaveChannel(channelId: Long): Result<ChannelResponse> =
        callForBody(dispatcher) { service.leaveChannel(setting.authorization(), channelId) }

    override suspend fun getFollowedChannelArticles(
        category: ChannelCategory,
        session: Long?,
        takeCount: Int,
        includeLimitedDisplay: Boolean
    ): Result<GetFollowedChannelArticlesResponse> = callForBody(dispatcher) {
        // category goes out as its value, so HK sends 5; the other arguments pass through
        // unchanged.
        service.getFollowedChannelArticles(
            authorization = setting.authorization(),
            category = category.value,
            session = session,
            takeCount = takeCount,
            includeLimitedDisplay = includeLimitedDisplay
        )
    }

    override suspend fun getPopularStocks(
        parameter: GetPopularStocksParam
    ): Result<PopularStockCollection> = callForBody(dispatcher) {
        // GetPopularStocksParam is split into its count and market query values; for example,
        // count 10 with market 0 asks for ten targets across all markets.
        service.getPopularStocks(setting.authorization(), parameter.count, parameter.market)
    }
}
