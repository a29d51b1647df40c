/*
 * Builds a share URL by appending the map's entries as key=value pairs joined with &, in iteration
 * order. An empty map yields the base URL alone.
 */
package com.privovio.chipkstockholder.ext

/**
 * 把參數轉成 share url.
 * @return ex., "https://landing.example/app/landing_page/chipk?sfrom=91"
 */
fun Map<String, String>.getUrl(): String {
        val baseUrl = "https://landing.example/app/landing_page/chipk"
        return if (isEmpty()) {
            baseUrl
        } else {
            val params = entries.map { entry ->
                "${entry.key}=${entry.value}"
            }.joinToString(separator = "&")
            "$baseUrl?$params"
        }
}
