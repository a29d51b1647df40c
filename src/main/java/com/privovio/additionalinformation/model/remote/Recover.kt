package com.privovio.additionalinformation.model.remote

import kotlin.reflect.KClass

/**
 * 恢復Item定義
 */
sealed class Recover {

    /**
     * 單一物件型態適用
     *
     * @property typeName 更新名[ChannelEvent.Message.Base.typeName]
     * @property columns 當次更新之欄位
     */
    data class All(
        val typeName: String,
        val columns: List<String>
    ) : Recover()

    /**
     * 單一物件型態Request
     *
     * @property typeName 更新名[ChannelEvent.Message.Base.typeName]
     * @property columns 當次更新之欄位
     * @property keyNamePath 唯一ID[AdditionalInformationBase.keyName]及[AdditionalInformationQueryCondition.keyName]
     */
    data class Target(
        val typeName: String,
        val columns: List<String>,
        val keyNamePath: List<String>
    ) : Recover()

    /**
     * 多筆物件型態Request
     *
     * @property typeName 更新名[ChannelEvent.Message.Base.typeName]
     * @property columns 當次更新之欄位
     * @property requestType Request型態
     * @property responseType List的相對型態
     * @property referenceType Grpc Request指定的Reference，無則`null`
     */
    data class Multiple(
        val typeName: String,
        val columns: List<String>,
        val keyNamePath: List<String>,
        val requestType: String,
        val responseType: String,
        val referenceType: KClass<*>?
    ) : Recover()

    /**
     * 多筆歷史資料
     *
     * @property typeName 更新名[ChannelEvent.Message.Base.typeName]
     * @property columns 當次更新之欄位
     * @property keyNamePath 唯一ID[AdditionalInformationBase.keyName]及[AdditionalInformationQueryCondition.keyName]
     * @property requestType Request型態
     * @property responseType List的相對型態
     * @property initCount 初始呼叫數量
     * @property nextCount 往返滑動數量
     * @property referenceType Grpc Request指定的Reference，無則`null`
     */
    data class History(
        val typeName: String,
        val columns: List<String>,
        val keyNamePath: List<String>,
        val requestType: String,
        val responseType: String,
        val referenceType: KClass<*>?,
        val initCount: Int,
        val nextCount: Int
    ) : Recover()

    /**
     * 自行觸發訊號
     */
    object Signal : Recover()
}
