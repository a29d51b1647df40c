package com.privovio.forum.core.articles.entities

import com.privovio.forum.core.repositories.articles.dto.ExchangeCounterDTO

/** How many column articles a member can still exchange. */
interface ExchangeCounter {
    fun count(): Int
}

class DTOExchangeCounter(private val dto: ExchangeCounterDTO) : ExchangeCounter {
    override fun count(): Int = dto.count()
}
