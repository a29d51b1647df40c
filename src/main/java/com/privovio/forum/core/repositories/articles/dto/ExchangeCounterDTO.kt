package com.privovio.forum.core.repositories.articles.dto

import com.privovio.backend2.forumocean.service.api.article.ExchangeCount

/** How many column articles a member can still exchange. */
interface ExchangeCounterDTO {
    fun count(): Int
}

class Backend2ExchangeCountDTO(private val dto: ExchangeCount) : ExchangeCounterDTO {
    override fun count(): Int = dto.count ?: 0
}
