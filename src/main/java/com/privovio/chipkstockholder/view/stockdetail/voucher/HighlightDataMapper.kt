/*
 * Turns Data2 and a highlighted chart index into a Data3 snapshot of one history entry's prices,
 * volumes, balances and moving averages. Missing decimals become NaN and missing counts or times
 * become 0, and the index is passed through unchanged.
 */
package com.privovio.chipkstockholder.view.stockdetail.voucher

private object HighlightDataMapper :
    (Pair<VoucherFragment.MediatorData.Data2, Float>) -> VoucherFragment.MediatorData.Data3 {
    override fun invoke(
        mediatorData2AndIndex: Pair<VoucherFragment.MediatorData.Data2, Float>
    ): VoucherFragment.MediatorData.Data3 {
        val (data2, index) = mediatorData2AndIndex
        // Without a highlighted index the latest history entry is shown
        val data = if (data2.histories.isEmpty()) {
            // With no history there is nothing to pick, so every field takes its NaN or 0
            // fallback.
            null
        } else if (index.isNaN()) {
            data2.histories.last()
        } else {
            // The float index is truncated, so 3.7 picks entry 3. An out-of-range index yields
            // null and the fallbacks.
            data2.histories.getOrNull(index.toInt())
        }
        return VoucherFragment.MediatorData.Data3(
            data?.openPrice ?: Double.NaN,
            data?.highestPrice ?: Double.NaN,
            data?.lowestPrice ?: Double.NaN,
            data?.closePrice ?: Double.NaN,
            data?.priceChanged ?: Double.NaN,
            data?.totalVolume ?: 0,
            data?.financingBalance ?: 0,
            data?.capitalIncreaseAndDecrease ?: 0, //發行增減
            data?.couponBalance ?: 0,
            data?.voucherIncreaseOrDecrease ?: 0,
            data?.bondToAssetRatio ?: Double.NaN,
            data?.movingAverageFiveDay ?: Double.NaN,
            data?.movingAverageTwentyDay ?: Double.NaN,
            data?.movingAverageSixtyDay ?: Double.NaN,
            data?.timeInMillis ?: 0,
            index
        )
    }
}
