package com.privovio.publicfeature.leaderboard.repository

/**
 * 指數成分股資料
 *
 * @property commodityId 股票代號
 * @property commodityName 股票名稱
 * @property indexId 指數代號
 * @property indexName 指數名稱
 */
data class Dtno47075535(
    val commodityId: String,
    val commodityName: String,
    val indexId: String,
    val indexName: String
)
