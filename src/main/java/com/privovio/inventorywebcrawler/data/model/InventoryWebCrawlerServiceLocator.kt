/*
 * Holds process-wide crawler objects: one OkHttp call factory with 30-second connect and read
 * timeouts, and separate Gson instances for requests and responses, each built on first use and
 * then reused.
 */
package com.privovio.inventorywebcrawler.data.model

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import okhttp3.Call
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * 爬蟲共用的物件與設定
 */
object InventoryWebCrawlerServiceLocator {

    /**
     * 永豐金證券 服務的位址 (以 "/" 結尾), 請求路徑接在其後;
     * 測試與本機執行時指向替身伺服器.
     */
    @Volatile
    var sinoPacServiceUrl: String = "https://service.sinotrade.com.tw/"

    /**
     * Kotlin's lazy is synchronized by default, so concurrent first reads still build only one
     * client.
     */
    val DEFAULT_CALL_FACTORY: Call.Factory by lazy {
        OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    val REQUEST_GSON: Gson by lazy { GsonBuilder().create() }

    val RESPONSE_GSON: Gson by lazy { GsonBuilder().create() }
}
