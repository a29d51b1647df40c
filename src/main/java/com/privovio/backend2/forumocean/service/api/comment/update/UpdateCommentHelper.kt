package com.privovio.backend2.forumocean.service.api.comment.update

/** The changes to a comment; only what was set is sent. */
interface IUpdateCommentHelper {
    fun create(): Map<String, Any?>
}

class UpdateCommentHelper : IUpdateCommentHelper {
    private val changes = LinkedHashMap<String, Any?>()

    fun setText(text: String): UpdateCommentHelper = apply { changes["text"] = text }

    override fun create(): Map<String, Any?> = changes.toMap()
}
