/*
 * Requests a share intent for the shown stock's key and name. On success it launches that intent,
 * and on failure it shows a short toast instead.
 */
package com.privovio.chipkstockholder.view.stockdetail

import android.widget.Toast

import com.privovio.chipkstockholder.R

internal suspend fun StockDetailActivity.shareStockDetail() {
    dynamicLinkUseCase
        .getStockDetailShareIntent(showCommKey, showCommName)
        .onSuccess {
            startActivity(it)
        }.onFailure {
            Toast.makeText(this, R.string.app_single_stock_share_failed, Toast.LENGTH_SHORT).show()
        }
}
