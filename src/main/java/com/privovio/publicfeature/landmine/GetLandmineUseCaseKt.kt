/*
 * Single-id wrapper over getData; a list not holding exactly one item becomes a failed Result
 * through single.
 */
@file:JvmName("GetLandmineUseCaseKt")

package com.privovio.publicfeature.landmine

/**
 * 透過 [stockId] 取得股票地雷.
 */
suspend fun GetLandmineUseCase.getData(stockId: String): Result<StockLandmine> {
    return getData(listOf(stockId)).mapCatching {
        it.single()
    }
}
