package com.privovio.chipkstockholder.model.voucher

import io.reactivex.Single

/**
 * 資券: one [VoucherDisplay] per trading day of the stock.
 */
interface VoucherUseCase {
    fun getData(stockId: String): Single<List<VoucherDisplay>>
}
