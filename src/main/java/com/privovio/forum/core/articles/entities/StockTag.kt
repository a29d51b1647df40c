/*
 * Offers two stock tags. ConstStockTag holds values given by the caller, defaulting to the TW
 * market and an empty name; DTOStockTag reads id and market from its DTO.
 */
package com.privovio.forum.core.articles.entities

import com.privovio.forum.core.Market
import com.privovio.forum.core.repositories.articles.dto.StockTagDTO

/** A stock tagged on an article: its id (commodity key), market and name. */
interface StockTag {
    fun id(): String
    fun market(): Market
    fun name(): String
}

class ConstStockTag(
    private val id: String,
    private val market: Market = Market.TW,
    private val name: String = ""
) : StockTag {
    override fun id(): String = id
    override fun market(): Market = market
    override fun name(): String = name
}

/**
 * The name is not read from the DTO but passed in. ArticleImpl passes the looked-up name, or an
 * empty one when the stock is unknown.
 */
class DTOStockTag(
    private val dto: StockTagDTO,
    private val name: String
) : StockTag {
    override fun id(): String = dto.id()
    override fun market(): Market = dto.market()
    override fun name(): String = name
}
