package com.privovio.community.source.remote.service.mobile.ocean

import com.privovio.backend2.mobileocean.service.api.likearticle.LikeArticleResponse
import com.privovio.backend2.mobileocean.service.api.replyarticle.ReplyArticleResponse
import com.privovio.community.variable.forum.post.ForumPost
import com.privovio.community.variable.forum.post.message.Image
import com.privovio.community.variable.newpost.NewPostPage

/** The club forum's calls on the mobile forum service: like, reply and post; each result goes to [block]. */
interface OceanDataSourceV0 {
    suspend fun likeArticle(id: Long, block: suspend (Result<LikeArticleResponse>) -> Unit)

    suspend fun replyArticle(
        id: Long,
        text: String,
        images: List<Image>,
        block: suspend (Result<ReplyArticleResponse>) -> Unit
    )

    suspend fun newPost(newPostPage: NewPostPage, block: suspend (Result<ForumPost>) -> Unit)
}
