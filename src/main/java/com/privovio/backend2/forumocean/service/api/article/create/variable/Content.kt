/*
 * Models the request body for creating a post as a sealed hierarchy, so a caller must pick exactly
 * one kind and a `when` over Content can be checked for exhaustiveness. Article groups General,
 * Column and Group, while PersonalArticle and Question sit directly under Content. Every kind
 * requires its text, and media, commodity tags and the link preview default to null. The JSON key
 * of each field comes from its SerializedName, not from the Kotlin property name.
 */
package com.privovio.backend2.forumocean.service.api.article.create.variable

import com.privovio.backend2.forumocean.service.api.article.OpenGraph
import com.privovio.backend2.forumocean.service.api.variable.request.mediatype.MediaType
import com.privovio.backend2.forumocean.service.api.variable.response.articleresponse.commoditytag.CommodityTagInfo
import com.google.gson.annotations.SerializedName

/**
 * The content of a new article, by kind. `isHolding` / `anonymous` are flags sent as an empty
 * object when set.
 */
sealed class Content {

    sealed class Article : Content() {

        /**
         * General and Column hold the same five fields in a different order, so a positional
         * constructor call written for one does not carry over to the other.
         */
        data class General(
            @SerializedName("title") val title: String? = null,
            @SerializedName("text") val text: String,
            @SerializedName("multiMedia") val multimedia: List<MediaType>? = null,
            @SerializedName("commodityTags") val commodityTags: List<CommodityTagInfo>? = null,
            @SerializedName("openGraph") val openGraph: OpenGraph? = null
        ) : Article()

        data class Column(
            @SerializedName("text") val text: String,
            @SerializedName("multiMedia") val multimedia: List<MediaType>? = null,
            @SerializedName("commodityTags") val commodityTags: List<CommodityTagInfo>? = null,
            @SerializedName("title") val title: String? = null,
            @SerializedName("openGraph") val openGraph: OpenGraph? = null
        ) : Article()

        /**
         * This is the only kind tied to a group, and groupId has no default, so it must be
         * supplied.
         */
        data class Group(
            @SerializedName("groupId") val groupId: Long,
            @SerializedName("text") val text: String,
            @SerializedName("multiMedia") val multimedia: List<MediaType>? = null,
            @SerializedName("commodityTags") val commodityTags: List<CommodityTagInfo>? = null,
            @SerializedName("isHolding") val isHolding: Any? = null,
            @SerializedName("openGraph") val openGraph: OpenGraph? = null
        ) : Article()
    }

    data class PersonalArticle(
        @SerializedName("text") val text: String,
        @SerializedName("multiMedia") val multimedia: List<MediaType>? = null,
        @SerializedName("commodityTags") val commodityTags: List<CommodityTagInfo>? = null,
        @SerializedName("openGraph") val openGraph: OpenGraph? = null
    ) : Content()

    /**
     * The property content is written under the JSON key text and commodityTag under
     * commodityTags, matching the keys the other kinds use.
     */
    data class Question(
        @SerializedName("text") val content: String,
        @SerializedName("multiMedia") val multimedia: List<MediaType>? = null,
        @SerializedName("anonymous") val anonymous: Any? = null,
        @SerializedName("commodityTags") val commodityTag: List<CommodityTagInfo>? = null,
        @SerializedName("openGraph") val openGraph: OpenGraph? = null
    ) : Content()
}
