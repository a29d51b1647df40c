package com.privovio.backend2.forumocean.service.api.article.update

/** The changes to an article; only what was set is sent. */
interface IUpdateArticleHelper {
    fun create(): Map<String, Any?>
}

class UpdateArticleHelper : IUpdateArticleHelper {
    private val changes = LinkedHashMap<String, Any?>()

    fun setTitle(title: String): UpdateArticleHelper = apply { changes["title"] = title }

    fun setText(text: String): UpdateArticleHelper = apply { changes["text"] = text }

    override fun create(): Map<String, Any?> = changes.toMap()
}
