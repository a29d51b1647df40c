package com.privovio.discussblock.model.vo

/**
 * Kinds of channel an article list of followed channels can be asked for.
 */
enum class ChannelCategory {
    Stock,
    HK,
    Industry,
    SubIndustry,
    AbroadStock,
    AHStocks
}
