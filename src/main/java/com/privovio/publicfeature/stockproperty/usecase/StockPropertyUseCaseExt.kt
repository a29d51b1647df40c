/*
 * Looks up stock names and drops ids that have none.
 */
package com.privovio.publicfeature.stockproperty.usecase

/**
 * 將傳入stockIds map成 stock名稱, 如果找不到相對應名稱則略過
 */
suspend fun StockPropertyUseCase.mapNameNotNull(stockIds: List<String>): Result<List<StockProperty>> {
    // Ids without a match get an empty name, and every empty name is then filtered out.
    return mapOrDefault(stockIds) { "" }.mapCatching { result -> result.filter { it.name.isNotEmpty() } }
}
