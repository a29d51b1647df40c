/*
 * Base for analytics events. Subclasses supply a name annotated as 1 to 40 characters, and
 * setParameters merges pairs into the shared map, with later values replacing earlier ones for the
 * same key.
 */
package com.privovio.android_analytics

import androidx.annotation.Size

import kotlin.Pair

/**
 *
 * 紀錄使用者行為所需的基本物件
 *
 */
abstract class Event {

    abstract val name: String
        @Size(max = 40L, min = 1L) get

    val parameters: MutableMap<String, String> = mutableMapOf()

    /**
     * 注意flurry平台限制
     */
    fun setParameters(vararg parameters: Pair<String, String>) {
        if (parameters.isEmpty()) return
        parameters.forEach {
            this.parameters[it.first] = it.second
        }
    }

}
