package com.privovio.forum.core.articles.entities

/** The preview of a link in an article; every field is empty when the article has none. */
interface OpenGraph {
    fun siteName(): String
    fun title(): String
    fun description(): String
    fun images(): String
    fun videos(): String
}

/** An open graph given by its values; with none given it stands for "no link preview". */
class ConstOpenGraph(
    private val siteName: String = "",
    private val title: String = "",
    private val description: String = "",
    private val images: String = "",
    private val videos: String = ""
) : OpenGraph {
    override fun siteName(): String = siteName
    override fun title(): String = title
    override fun description(): String = description
    override fun images(): String = images
    override fun videos(): String = videos
}
