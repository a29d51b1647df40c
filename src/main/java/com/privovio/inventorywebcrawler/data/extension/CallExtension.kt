/*
 * Runs an OkHttp call synchronously through Firebase Performance's wrapper and turns any
 * IOException into a ServiceBusyException tagged with the broker and location, so callers see one
 * exception type for connection failures.
 */
package com.privovio.inventorywebcrawler.data.extension

import com.privovio.inventorywebcrawler.domain.exception.ServiceBusyException
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import okhttp3.Call
import okhttp3.Response
import java.io.IOException

/**
 * 執行請求, 連線失敗時以 [ServiceBusyException] 回報
 *
 * @param brokerId 券商代號
 * @param errorLocation 出錯位置
 */
fun Call.executeWithBusyException(brokerId: String, errorLocation: String): Response {
    return try {
        FirebasePerfOkHttpClient.execute(this)
    } catch (e: IOException) {
        throw ServiceBusyException(brokerId = brokerId, errorLocation = errorLocation)
    }
}
