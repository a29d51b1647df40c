/*
 * One attachment, either a stock chart or a stored picture, each exposing its url as path.
 */
package com.privovio.discussblock.view.ask

sealed class SelectedImage {
    abstract val path: String

    data class StockChart(val url: String) : SelectedImage() {
        override val path: String get() = url
    }

    data class StorageImage(val url: String) : SelectedImage() {
        override val path: String get() = url
    }
}
