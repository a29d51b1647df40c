/*
 * Tells the in-app review use case that the stock detail screen is being left.
 */
package com.privovio.chipkstockholder.view.stockdetail

internal suspend fun StockDetailActivity.leaveStockDetailReview() {
    inAppReviewUseCase.leaveStockDetail()
}
