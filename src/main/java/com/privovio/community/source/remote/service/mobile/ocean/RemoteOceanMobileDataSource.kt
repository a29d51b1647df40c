/*
 * Turns forum actions into MobileOceanWeb calls and passes each Result to the caller's block
 * instead of returning it. Before upload, only the first attached image is compressed into a File
 * through ImageFileHelper. newPost builds the create-article request, then dealCreateArticleResult
 * turns the response into a ForumPost assembled locally from the draft, so the caller gets a post
 * object without fetching it again.
 */
package com.privovio.community.source.remote.service.mobile.ocean

import android.content.Context
import android.net.Uri
import com.privovio.backend2.base.model.exception.ServerException
import com.privovio.backend2.mobileocean.service.MobileOceanWeb
import com.privovio.backend2.mobileocean.service.api.createarticle.requestbody.ArticleAppendClubParam
import com.privovio.backend2.mobileocean.service.api.createarticle.requestbody.ArticleAppendParam
import com.privovio.backend2.mobileocean.service.api.createarticle.requestbody.ArticleStockTag
import com.privovio.backend2.mobileocean.service.api.createarticle.requestbody.StockTag
import com.privovio.backend2.mobileocean.service.api.createarticle.responsebody.CreateArticleResponse
import com.privovio.backend2.mobileocean.service.api.likearticle.LikeArticleResponse
import com.privovio.backend2.mobileocean.service.api.replyarticle.ReplyArticleResponse
import com.privovio.community.utils.storage.ImageFileHelper
import com.privovio.community.variable.forum.post.ForumPost
import com.privovio.community.variable.forum.post.foot.PostFooter
import com.privovio.community.variable.forum.post.head.PostHeader
import com.privovio.community.variable.forum.post.message.Image
import com.privovio.community.variable.forum.post.message.PostMessage
import com.privovio.community.variable.newpost.NewPostNormal
import com.privovio.community.variable.newpost.NewPostPage
import java.io.File
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Context is kept only for image compression, and ioDispatcher, which defaults to Dispatchers.IO,
 * is used only by newPost.
 */
internal class RemoteOceanMobileDataSource(
    private val context: Context,
    private val mobileOceanWeb: MobileOceanWeb,
    private val imageFileHelper: ImageFileHelper = ImageFileHelper(),
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : OceanDataSourceV0 {
    override suspend fun likeArticle(
        id: Long,
        block: suspend (Result<LikeArticleResponse>) -> Unit
    ) {
        // There is no dispatcher switch here, so the call runs in the caller's context and its
        // Result is passed on unchanged.
        val result = mobileOceanWeb.likeArticle(
            id
        )
        block.invoke(result)
    }

    override suspend fun replyArticle(
        id: Long,
        text: String,
        images: List<Image>,
        block: suspend (Result<ReplyArticleResponse>) -> Unit
    ) {
        // Only the first image is sent and any further entries are ignored; an empty list or a
        // null filePath sends no image.
        val image = images.firstOrNull()
        val imageFile = image
            ?.filePath
            ?.let {
                imageFileHelper.getCompressImageFile(context, it)
            }
        val result =
            mobileOceanWeb.replyArticle("", id, text, false, imageFile)
        // The compressed copy is deleted once the request has returned, whether it succeeded or
        // failed.
        imageFile?.delete()
        block.invoke(result)
    }

    override suspend fun newPost(newPostPage: NewPostPage,block: suspend (Result<ForumPost>) -> Unit) {
        // Compression, the request and the block callback all run on ioDispatcher, so block is
        // invoked off the caller's dispatcher.
        withContext(ioDispatcher) {
            val data = newPostPage.newPost
            val image = data.images?.firstOrNull()
            val compressImageFile = image?.filePath?.let {
                imageFileHelper.getCompressImageFile(context, it)
            }
            // This holds zero or one file; when nothing was compressed, imageUrl becomes null
            // rather than an empty list.
            val imageFileList = if (compressImageFile != null) listOf(compressImageFile) else null
            // Each mention becomes a stock tag whose type StockTag.getType picks from the bull or
            // bear value; a null mentionTags stays null.
            val mentionTags = data.mentionTags?.map {
                ArticleStockTag(
                    id = it.stockKey,
                    type = StockTag.getType(bullOrBear = it.bullBear.value)
                )
            }
            val createArticleResult = mobileOceanWeb.createArticle(
                data.content,
                null,
                ArticleAppendClubParam(
                    specificChannelId = data.clubChannelId,
                    specificIsGossip = data.isUseClubToPost
                ),
                ArticleAppendParam(
                    stockTags = mentionTags,
                    imageUrl = imageFileList?.map { it.path },
                )
            )
            // The compressed file is not deleted here, because dealCreateArticleResult stores its
            // Uri in the draft's first image.
            dealCreateArticleResult(
                result = createArticleResult,
                data = data,
                header = newPostPage.header,
                imageFile = compressImageFile,
                block = block
            )
        }
    }

    /**
     * Maps the create-article Result onto the caller's block in one of three ways: a failure
     * passes its exception through, a success without newArticleId becomes a ServerException with
     * errorCode -1, and a success with an id yields a ForumPost.
     */
    private suspend fun dealCreateArticleResult(
        result: Result<CreateArticleResponse>,
        data: NewPostNormal,
        header: PostHeader,
        imageFile: File?,
        block: suspend (Result<ForumPost>) -> Unit
    ) {
        val exception = result.exceptionOrNull()
        if (exception == null) {
            val newArticleId = result.getOrThrow().newArticleId
            if (newArticleId == null) {
                block.invoke(
                    Result.failure(
                        ServerException(
                            errorCode = -1,
                            errorMessage = "發佈失敗:請稍後再試！"
                        )
                    )
                )
            } else {
                // This mutates the caller's draft in place: the first image's filePath is replaced
                // with the compressed file's Uri, or with null if nothing was compressed.
                data.images?.firstOrNull()?.let { postImage ->
                    postImage.filePath = imageFile?.let { Uri.fromFile(it) }
                }
                block.invoke(
                    Result.success(
                        ForumPost(
                            id = newArticleId,
                            dateOfUpdate = Calendar.getInstance(Locale.TAIWAN),
                            dateOfPublish = Calendar.getInstance(Locale.TAIWAN),
                            header = header,
                            message = PostMessage(
                                content = data.content,
                                images = data.images
                            ),
                            footer = PostFooter()
                        )
                    )
                )
            }
        } else {
            block.invoke(
                Result.failure(exception)
            )
        }
    }
}
