/*
 * Describes the input for creating an article as either a regular post or a question post. The
 * parent holds the shared fields as open vals, so code can read content, stockId, mentionTags,
 * images and videoUrl without knowing the kind.
 */
package com.privovio.discussblock.model.usecase.forum.createarticle

import com.privovio.discussblock.view.post.PostMentionTag
import java.io.File

/**
 * 建立文章所需要的資訊
 */
sealed class UseCaseCreateArticleParam(
    open val content: String,
    open val stockId: String?,
    open val mentionTags: List<PostMentionTag>,
    open val images: List<File>,
    open val videoUrl: String?
) {

    /**
     * Carries only the shared fields.
     */
    data class UseCaseCreateRegularArticleParam(
        override val content: String,
        override val stockId: String?,
        override val mentionTags: List<PostMentionTag>,
        override val images: List<File>,
        override val videoUrl: String?
    ) : UseCaseCreateArticleParam(content, stockId, mentionTags, images, videoUrl)

    /**
     * Adds stockImage, askBonus and isAnonymous, all nullable so callers may leave them unset;
     * they reach the repository as-is.
     */
    data class UseCaseCreateQuestionArticleParam(
        override val content: String,
        override val stockId: String?,
        override val mentionTags: List<PostMentionTag>,
        override val images: List<File>,
        override val videoUrl: String?,
        /**
         * 股票圖片
         */
        val stockImage: String?,
        /**
         * 提問的獎金
         */
        val askBonus: Int?,
        /**
         * 匿名開關
         */
        val isAnonymous: Boolean?
    ) : UseCaseCreateArticleParam(content, stockId, mentionTags, images, videoUrl)
}
