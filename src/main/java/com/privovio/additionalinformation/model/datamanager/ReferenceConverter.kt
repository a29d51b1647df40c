/*
 * Describes a converter between two ChannelEvent.Message.Base subtypes. support names the source
 * and target classes, and convert receives data of the source type.
 */
package com.privovio.additionalinformation.model.datamanager

import com.privovio.additionalinformation.model.vo.ChannelEvent
import kotlin.reflect.KClass

/**
 * 允許將外部引用的資料進行轉換
 */
interface ReferenceConverter {

    /**
     * 由外而內，往內找到最合適的轉換器，直接轉換外部傳進來的資料，讓其類型上轉至最內層
     *
     * @param base 根據 [support] 的內 SourceType 進行轉換
     */
    fun convert(base: ChannelEvent.Message.Base): ChannelEvent.Message.Base

    val support: Support

    data class Support(
        val sourceType: KClass<out ChannelEvent.Message.Base>,
        val targetType: KClass<out ChannelEvent.Message.Base>
    )

}
