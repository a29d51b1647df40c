package com.privovio.backend2.base.model.interceptor

import com.privovio.backend2.base.model.setting.Setting
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends each call to the domain the [Setting] holds at the time of the call: scheme, host and port
 * come from [Setting.getDomainUrl], its path (if any) is put before the call's own path. A domain
 * that is not an http(s) URL leaves the call as built.
 */
class DomainInterceptor(private val setting: Setting) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val domain = setting.domainUrl.toHttpUrlOrNull() ?: return chain.proceed(request)
        val url = rebase(request.url, domain)
        return chain.proceed(request.newBuilder().url(url).build())
    }

    companion object {
        /**
         * [url] moved onto [domain]: `http://placeholder/api/dtno?x=1` on `http://127.0.0.1:8080/base/`
         * gives `http://127.0.0.1:8080/base/api/dtno?x=1`.
         */
        fun rebase(url: HttpUrl, domain: HttpUrl): HttpUrl {
            val prefix = domain.pathSegments.filter { it.isNotEmpty() }
            val builder = url.newBuilder()
                .scheme(domain.scheme)
                .host(domain.host)
                .port(domain.port)
            if (prefix.isNotEmpty() && url.pathSegments.take(prefix.size) != prefix) {
                builder.encodedPath("/")
                prefix.forEach { builder.addPathSegment(it) }
                url.encodedPathSegments.filter { it.isNotEmpty() }
                    .forEach { builder.addEncodedPathSegment(it) }
            }
            return builder.build()
        }
    }
}
