package com.privovio.discussblock.model.vo.signature

import com.bumptech.glide.load.Key
import java.security.MessageDigest

/**
 * Glide cache signature of a realtime chart: a new tick time of the same stock loads a new image.
 */
data class RealtimeChartSignature(
    val stockId: String,
    val tickTimeInSeconds: Long
) : Key {
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("realtime_chart_${stockId}_$tickTimeInSeconds".toByteArray(Key.CHARSET))
    }
}
