package com.privovio.additionalinformation.model.remote

import com.privovio.additionalinformation.model.vo.ChannelEvent

/**
 * 更新參數封裝
 */
interface UpdateParam : Param {

    /**
     * [Message.Data.typeName]
     */
    fun get(useCase: UpdateUseCase): String

    /**
     * 最新的更新物件
     */
    val lastBase: ChannelEvent.Message.Base
}
