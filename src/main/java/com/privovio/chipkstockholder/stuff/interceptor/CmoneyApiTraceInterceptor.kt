/*
 * An OkHttp interceptor that adds a trace header to every request passing through it. It builds an
 * ApiLog from the app and device fields in backend2Manager, serialises it to JSON, attaches it as
 * "cmoneyapi-trace-context" on a copy of the request, and proceeds with that copy.
 */
package com.privovio.chipkstockholder.stuff.interceptor

import com.privovio.backend2.base.model.log.ApiLog
import com.privovio.backend2.base.model.manager.GlobalBackend2Manager
import com.privovio.chipkstockholder.stuff.JsonParser
import okhttp3.Interceptor
import okhttp3.Response

class CmoneyApiTraceInterceptor(
    private val backend2Manager: GlobalBackend2Manager,
    private val jsonParser: JsonParser
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originRequest = chain.request()
        // This log is rebuilt on every call, so each request carries the manager's values at that
        // moment.
        val apiLog = ApiLog.create(
            backend2Manager.appId,
            backend2Manager.platform.code,
            backend2Manager.appVersionName,
            backend2Manager.manufacturer,
            backend2Manager.model,
            backend2Manager.osVersion
        )
        val json = jsonParser.toJson(jsonObject = apiLog)
        val modifyRequest = originRequest.newBuilder()
            .addHeader("cmoneyapi-trace-context", json)
            .build()
        return chain.proceed(modifyRequest)
    }
}
