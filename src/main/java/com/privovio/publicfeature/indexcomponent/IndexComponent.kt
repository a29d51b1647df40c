package com.privovio.publicfeature.indexcomponent

/**
 * 加權股價指數成分股
 *
 * @property stockId 代號
 * @property weight 權重比
 */
data class IndexComponent(
    val stockId: String,
    val weight: Double,
)
