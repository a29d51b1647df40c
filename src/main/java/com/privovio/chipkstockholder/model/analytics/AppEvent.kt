package com.privovio.chipkstockholder.model.analytics

/**
 * 應用事件
 */
interface AppEvent {
    /**
     * 事件名稱
     */
    val name: String

    /**
     * 事件參數
     */
    val params: List<Pair<String, String>> get() = emptyList()
}
