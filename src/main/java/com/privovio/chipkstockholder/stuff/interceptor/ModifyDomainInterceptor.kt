/*
 * OkHttp interceptor that gives every outgoing request the scheme and host of the manager's global
 * domain URL, keeping the original path and query, then forwards it down the chain.
 */
package com.privovio.chipkstockholder.stuff.interceptor

import com.privovio.backend2.base.model.manager.GlobalBackend2Manager
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.Response

class ModifyDomainInterceptor(
    private val manager: GlobalBackend2Manager
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Read on each request, so a domain change applies from the next call; toHttpUrl throws on
        // an invalid URL string.
        val cmoneyDomain = manager.getGlobalDomainUrl().toHttpUrl()
        val url = request
            .url
            .newBuilder()
            .scheme(cmoneyDomain.scheme)
            .host(cmoneyDomain.host)
            .build()
        val newRequest = request
            .newBuilder()
            .url(url)
            .build()
        return chain.proceed(newRequest)
    }

}
