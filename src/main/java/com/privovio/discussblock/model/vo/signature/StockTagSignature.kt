package com.privovio.discussblock.model.vo.signature

import com.bumptech.glide.load.Key
import java.security.MessageDigest

/**
 * Glide cache signature of a stock tag image, one per stock id.
 */
data class StockTagSignature(
    val stockId: String
) : Key {
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("stock_tag_$stockId".toByteArray(Key.CHARSET))
    }
}
