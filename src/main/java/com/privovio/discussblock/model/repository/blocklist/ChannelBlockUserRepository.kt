package com.privovio.discussblock.model.repository.blocklist

import io.reactivex.Single

/**
 * The channels that have blocked the user.
 */
interface ChannelBlockUserRepository {
    fun getBlocklist(): Single<List<Long>>
}
