package com.privovio.forum.core.repositories.articles

import com.privovio.forum.core.repositories.articles.dto.ArticleDTO

/**
 * Articles read or changed lately, by id, each kept [cacheDuration] ms from when it was put in;
 * an expired one reads as absent. Articles the member created here are also kept apart
 * ([localCreated]) so a feed can show them before the server lists them.
 */
class ArticleCache(
    private val cacheDuration: Long,
    private val clock: () -> Long = System::currentTimeMillis
) {
    private class Entry(val article: ArticleDTO, val time: Long)

    private val entries = HashMap<Long, Entry>()
    private val created = LinkedHashMap<Long, ArticleDTO>()

    /** The cached article, or null when it isn't cached or has expired. */
    @Synchronized
    fun get(articleId: Long): ArticleDTO? {
        val entry = entries[articleId] ?: return null
        if (clock() - entry.time > cacheDuration) {
            entries.remove(articleId)
            return null
        }
        return entry.article
    }

    /** Puts an article read from the server, replacing an older copy. */
    @Synchronized
    fun insert(article: ArticleDTO) {
        entries[article.id()] = Entry(article, clock())
        if (created.containsKey(article.id())) created[article.id()] = article
    }

    /** Replaces the cached copy with a changed one (a local change, e.g. one more comment). */
    @Synchronized
    fun update(newWrappedArticle: ArticleDTO) {
        insert(newWrappedArticle)
    }

    /** Keeps an article the member just created, also among [localCreated]. */
    @Synchronized
    fun insertCreated(article: ArticleDTO) {
        created[article.id()] = article
        insert(article)
    }

    /** Forgets an article (deleted). */
    @Synchronized
    fun remove(articleId: Long) {
        entries.remove(articleId)
        created.remove(articleId)
    }

    /** Forgets every article by [authorId] (e.g. a member just blocked). */
    @Synchronized
    fun removeByAuthor(authorId: Long) {
        entries.values.filter { it.article.authorId() == authorId }.forEach { entries.remove(it.article.id()) }
        created.values.filter { it.authorId() == authorId }.forEach { created.remove(it.id()) }
    }

    private val collected = HashMap<Long, CollectedArticleIdCache>()

    /** The ids of the articles [memberId] collected here. */
    @Synchronized
    fun collectedIdCache(memberId: Long): CollectedArticleIdCache = collected.getOrPut(memberId) { CollectedArticleIdCache() }

    /** The articles the member created here, oldest first. */
    val localCreated: List<ArticleDTO>
        @Synchronized get() = created.values.toList()
}

/** The ids of the articles the member collected here, in the order collected (newest last). */
class CollectedArticleIdCache {
    private val ids = LinkedHashSet<Long>()

    @Synchronized
    fun add(articleId: Long) {
        ids.remove(articleId)
        ids.add(articleId)
    }

    @Synchronized
    fun remove(articleId: Long) {
        ids.remove(articleId)
    }

    /** Newest collected first. */
    @Synchronized
    fun getLocalCollected(): List<Long> = ids.reversed()
}
