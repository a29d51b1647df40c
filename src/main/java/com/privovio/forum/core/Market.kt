package com.privovio.forum.core

/** The market a stock is listed on: Taiwan listed/OTC, Taiwan emerging, or US. */
enum class Market {
    TW, EMERGING, US
}
