/*
 * Builds OG previews for a message's URLs. Cached entries are reused, and the remaining URLs are
 * fetched concurrently on the IO dispatcher and parsed. The results are stored on the message in
 * the original URL order, and the rebuilt show list is returned.
 */
package com.privovio.chat.model

import com.privovio.chat.model.cache.OGCache
import com.privovio.chat.model.variable.ChatMessage
import com.privovio.chat.model.variable.OGData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import okhttp3.Request

/**
 * 從文字訊息中取出的url，走訪每一個url並從中取出 OG data
 */
suspend fun getOGDataBlock(
    scope: CoroutineScope,
    urls: List<String>,
    model: ChatRoomModel,
    messageId: Long
): Result<List<ChatMessage>> {
    return runCatching {
        val tempCacheOGs: MutableMap<String, OGData> = mutableMapOf()
        val noCacheUrls = mutableListOf<String>()
        urls.forEach { url ->
            OGCache.get(url)?.apply {
                tempCacheOGs[url] = this
            } ?: noCacheUrls.add(url)
        }
        val requests = noCacheUrls.map {
            Request.Builder()
                .url(it)
                .get()
                .build()
        }
        val htmlPages = requests.map { request ->
            scope.async(Dispatchers.IO) {
                fetchOGPage(model, request)
            }
        }.awaitAll()
        val requestWithHtml = noCacheUrls.zip(htmlPages)
        val webOGDatas = requestWithHtml.map {
            // A failed fetch is parsed as an empty page, so it does not abort the whole batch.
            val html = it.second.getOrDefault("")
            val url = it.first
            url to model.parseHtml(html = html, url = url)
        }.toMap()

        // Walking urls rather than the maps keeps the caller's order, and a URL with no entry in
        // either map is dropped.
        val orderedOgData = urls.mapNotNull { url ->
            tempCacheOGs[url] ?: webOGDatas[url]
        }

        //更新訊息的內容
        model.messageMap[messageId]?.apply {
            // Only an existing message is updated. An unknown messageId leaves the map unchanged,
            // but the show list is still rebuilt.
            model.messageMap[messageId] = this.copy(
                ogData = orderedOgData
            )
        }

        val sorted = model.messageMap.values
            .sorted()

        model.getShowMessages(sorted)
    }
}
