/*
 * Declares flavor-specific OkHttp interceptor hooks. Both return an empty list by default, so an
 * implementer overrides only the ones it needs.
 */
package com.privovio.chipkstockholder.flavor

import okhttp3.Interceptor

/**
 * 不同 flavor 的客製化行為
 */
interface BuildBehaviorAdapter {

    /**
     * 額外加入的 Interceptors
     */
    fun getInterceptors(): List<Interceptor> {
        return emptyList()
    }

    /**
     * 額外加入的 NetworkInterceptors
     */
    fun getNetworkInterceptors(): List<Interceptor> {
        return emptyList()
    }
}
