/*
 * Gives article media two sources: ConstMedia holds a type and url given by the caller, and
 * DTOMedia reads both from its MediaDTO on every call.
 */
package com.privovio.forum.core.articles.entities

import com.privovio.forum.core.repositories.articles.dto.MediaDTO

/** A picture, video or link attached to an article. */
interface Media {
    enum class Type { IMAGE, VIDEO, LINK }

    fun type(): Type
    fun url(): String
}

class ConstMedia(
    private val type: Media.Type,
    private val url: String
) : Media {
    override fun type(): Media.Type = type
    override fun url(): String = url
}

class DTOMedia(private val dto: MediaDTO) : Media {
    override fun type(): Media.Type = dto.type()
    override fun url(): String = dto.url()
}
