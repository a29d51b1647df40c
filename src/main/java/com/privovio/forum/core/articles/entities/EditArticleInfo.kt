package com.privovio.forum.core.articles.entities

/** What to change in an article: a null title or content is left as it is (see ArticleRepository.update). */
interface EditArticleInfo {
    fun title(): String?
    fun content(): String?
    fun media(): List<Media>?
    fun openGraph(): OpenGraph?
}

class ConstEditArticleInfo(
    private val title: String? = null,
    private val content: String? = null,
    private val media: List<Media>? = null,
    private val openGraph: OpenGraph? = null
) : EditArticleInfo {
    override fun title(): String? = title
    override fun content(): String? = content
    override fun media(): List<Media>? = media
    override fun openGraph(): OpenGraph? = openGraph
}
