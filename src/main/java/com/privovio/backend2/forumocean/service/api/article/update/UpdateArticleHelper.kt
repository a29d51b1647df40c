/*
 * Collects partial article edits into an insertion-ordered map that holds only the keys whose
 * setter ran, so untouched fields are left out. Setters chain, and a repeated call overwrites its
 * key, so the last call per key wins. The delete methods write an empty list or an empty map
 * instead of dropping the key.
 */
package com.privovio.backend2.forumocean.service.api.article.update

import com.privovio.backend2.forumocean.service.api.article.OpenGraph
import com.privovio.backend2.forumocean.service.api.variable.request.mediatype.MediaType

/** The changes to an article; only what was set is sent. */
interface IUpdateArticleHelper {
    fun create(): Map<String, Any?>
}

class UpdateArticleHelper : IUpdateArticleHelper {
    private val changes = LinkedHashMap<String, Any?>()

    fun setTitle(title: String): UpdateArticleHelper = apply { changes["title"] = title }

    fun setText(text: String): UpdateArticleHelper = apply { changes["text"] = text }

    fun setMultiMedia(multiMedia: List<MediaType>): UpdateArticleHelper = apply { changes["multiMedia"] = multiMedia }

    /** Removes every medium of the article. */
    fun deleteMultiMedia(): UpdateArticleHelper = apply { changes["multiMedia"] = emptyList<MediaType>() }

    fun setOpenGraph(openGraph: OpenGraph): UpdateArticleHelper = apply { changes["openGraph"] = openGraph }

    /** Removes the article's link preview. */
    fun deleteOpenGraph(): UpdateArticleHelper = apply { changes["openGraph"] = emptyMap<String, Any?>() }

    /**
     * toMap copies the entries, so setters called after create do not change a map that was
     * already returned.
     */
    override fun create(): Map<String, Any?> = changes.toMap()
}
