package com.privovio.community.variable.newpost

import com.privovio.community.variable.forum.post.head.StockTag
import com.privovio.community.variable.forum.post.message.Image

/**
 * A post being written: its text, picture and labelled stocks, and the club channel it goes to
 * ([isUseClubToPost]: posted as the club).
 */
data class NewPostNormal(
    val content: String = "",
    val images: List<Image>? = null,
    val mentionTags: List<StockTag>? = null,
    val clubChannelId: Long? = null,
    val isUseClubToPost: Boolean? = null
) {
    /** Whether anything was written or added yet (leaving then asks first). */
    fun isAvailablePost(): Boolean =
        content.isNotBlank() || !images.isNullOrEmpty() || !mentionTags.isNullOrEmpty()
}
