/*
 * Holds a writing post in a flat form, with its creation time as epoch milliseconds, and converts
 * it in both directions: toPost turns the milliseconds back into a Calendar for a WritingPost, and
 * Builder.build reduces a WritingPost to this form.
 */
package com.privovio.community.source.local.writing

import com.privovio.community.variable.writing.WritingPost
import java.util.Calendar
import java.util.Locale

data class WritingPostLocal (
    val id: Long,
    val title: String,
    val imageUrl: String,
    val createTime: Long,
    val price: Int,
    val viewCount: Int,
    val coAuthorName: String,
    val tags: String = "58836",
    val blogId: String = "22814"
) {

    fun toPost(): WritingPost {
        val cal = Calendar.getInstance(Locale.TAIWAN)
        cal.timeInMillis = createTime

        return WritingPost(
            id,
            title,
            imageUrl,
            cal,
            price,
            viewCount,
            coAuthorName
        )
    }

    class Builder {

        fun build(post: WritingPost): WritingPostLocal {
            // Only the seven post fields are copied, so tags and blogId always take their default
            // values here, and toPost does not pass them on.
            return WritingPostLocal(
                post.id,
                post.title,
                post.imageUrl,
                post.createTime.timeInMillis,
                post.price,
                post.viewCount,
                post.coAuthorName
            )
        }
    }
}
