package com.privovio.chipkstockholder.model.voucher

/**
 * 資券資料 of one day, kept as JSON in the voucher cache. A missing figure is Long.MIN_VALUE (NaN
 * for the ratio), so it stays apart from a real zero.
 */
data class VoucherData(
    /** 日期 (epoch millis) */
    val timeStamp: Long = Long.MIN_VALUE,
    /** 資增減 */
    val capitalIncreaseAndDecrease: Long = Long.MIN_VALUE,
    /** 資餘 */
    val surplus: Long = Long.MIN_VALUE,
    /** 券增減 */
    val voucherIncreaseOrDecrease: Long = Long.MIN_VALUE,
    /** 券餘 */
    val couponBalance: Long = Long.MIN_VALUE,
    /** 券資比 */
    val bondToAssetRatio: Double = Double.NaN
)
