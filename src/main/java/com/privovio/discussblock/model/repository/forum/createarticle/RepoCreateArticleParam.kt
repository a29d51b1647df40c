/*
 * Carries the inputs for creating a forum article as a sealed hierarchy: the base declares the
 * fields every post shares, and each nested data class overrides them and passes them up to the
 * base constructor. Callers can read the shared fields from either variant and use a `when` to
 * reach the question-only fields.
 */
package com.privovio.discussblock.model.repository.forum.createarticle

import com.privovio.discussblock.view.post.PostMentionTag
import java.io.File

sealed class RepoCreateArticleParam(
    open val content: String,
    open val stockId: String?,
    open val mentionTags: List<PostMentionTag>,
    open val images: List<File>,
    open val videoUrl: String?
) {

    /**
     * Adds nothing to the base, so its generated equality and copy cover exactly the five shared
     * fields.
     */
    data class RepoCreateRegularArticleParam(
        override val content: String,
        override val stockId: String?,
        override val mentionTags: List<PostMentionTag>,
        override val images: List<File>,
        override val videoUrl: String?,
    ) : RepoCreateArticleParam(
        content = content,
        stockId = stockId,
        mentionTags = mentionTags,
        images = images,
        videoUrl = videoUrl
    )

    /**
     * Only this variant carries stockImage, askBonus and isAnonymous, each of which may be null.
     */
    data class RepoCreateQuestionArticleParam(
        override val content: String,
        override val stockId: String?,
        override val mentionTags: List<PostMentionTag>,
        override val images: List<File>,
        override val videoUrl: String?,
        val stockImage: String?,
        val askBonus: Int?,
        val isAnonymous: Boolean?
    ) : RepoCreateArticleParam(
        content = content,
        stockId = stockId,
        mentionTags = mentionTags,
        images = images,
        videoUrl = videoUrl
    )
}
