/*
 * String helpers for the crawler: strip thousands separators before parsing numbers, and wrap JSON
 * text as an OkHttp body with a UTF-8 JSON media type.
 */
package com.privovio.inventorywebcrawler.data.extension

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

private val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()

/** 移除千分位符號, e.g. "1,234.5" -> "1234.5" */
fun String.removeThousandSign(): String = replace(",", "")

/** 以 JSON 內容作為請求內容 */
fun String.toJsonRequestBody(): RequestBody = toRequestBody(JSON_MEDIA_TYPE)
