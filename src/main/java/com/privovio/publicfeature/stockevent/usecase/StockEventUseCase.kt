/*
 * Declares the contract for getting each stock's upcoming events, limited to a given number of
 * days.
 */
package com.privovio.publicfeature.stockevent.usecase

/**
 * 事件提醒 Use case
 */
sealed interface StockEventUseCase {

    suspend fun getData(maxUpcomingDays: Int): Result<Map<String, List<UseCaseStockEvent>>>
}
