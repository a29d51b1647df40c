package com.privovio.additionalinformation.model.subscription

import com.privovio.additionalinformation.Information
import com.privovio.additionalinformation.model.datamanager.ComparisonProvider
import com.privovio.additionalinformation.model.datamanager.ContinuityDefinition
import com.privovio.additionalinformation.model.datamanager.IDataParser
import com.privovio.additionalinformation.model.datamanager.IGetTarget
import com.privovio.additionalinformation.model.local.CacheStrategy
import com.privovio.additionalinformation.model.remote.ISubscribeChannel
import com.privovio.additionalinformation.model.remote.Recover
import com.privovio.additionalinformation.model.vo.LiquidationSignal
import kotlin.reflect.KClass

/**
 * 設定訂閱資料的相關訊息
 */
sealed class SubscriptionConfiguration(
    open val dataType:String,
    open val kClass: KClass<*>,
    open val liquidationSignals: List<LiquidationSignal>,
    open val parser:IDataParser,
    open val targetFinder:IGetTarget,
    open val recoverType: Information.Recover,
    open val cacheStrategy: CacheStrategy,
    open val version: Int,
){

    /**
     * 即時訊息
     * @param subscribeChannel 後台提供之channel訊息
     */
    data class RealTime(
        override val dataType: String,
        override val kClass: KClass<*>,
        override val liquidationSignals: List<LiquidationSignal>,
        override val parser: IDataParser,
        override val targetFinder: IGetTarget,
        override val recoverType: Information.Recover,
        override val cacheStrategy: CacheStrategy,
        override val version: Int,
        val subscribeChannel: ISubscribeChannel
    ) : SubscriptionConfiguration(dataType,kClass,liquidationSignals,parser,targetFinder,recoverType,cacheStrategy,version)

    /**
     * 需要搭配補訊息
     * @param recover 補訊息的方式
     */
    sealed class Additional(
        dataType: String,
        kClass: KClass<*>,
        liquidationSignals: List<LiquidationSignal>,
        parser:IDataParser,
        targetFinder:IGetTarget,
        recoverType: Information.Recover,
        cacheStrategy: CacheStrategy,
        version: Int,
        open val recover: Recover,
    ): SubscriptionConfiguration(dataType,kClass,liquidationSignals,parser,targetFinder,recoverType,cacheStrategy,version) {

        /**
         * 一般資料
         */
        data class Normal (
            override val dataType: String,
            override val kClass: KClass<*>,
            override val liquidationSignals: List<LiquidationSignal>,
            override val parser: IDataParser,
            override val targetFinder: IGetTarget,
            override val recoverType: Information.Recover,
            override val cacheStrategy: CacheStrategy,
            override val version: Int,
            override val recover: Recover,
        ) : Additional(dataType,kClass,liquidationSignals,parser,targetFinder,recoverType,cacheStrategy,version,recover)

        /**
         * 歷史資料，需要依照comparisonProvider去做定義哪一筆資料較新，與ContinuityDefinition去做定義資料連貫的定義。
         * @param comparisonProvider 哪一筆資料是新資料的定義
         * @param continuityDefinition 可以接在一塊的兩筆資料之定義
         */
        data class History (
            override val dataType: String,
            override val kClass: KClass<*>,
            override val liquidationSignals: List<LiquidationSignal>,
            override val parser: IDataParser,
            override val targetFinder: IGetTarget,
            override val recoverType: Information.Recover,
            override val cacheStrategy: CacheStrategy,
            override val version: Int,
            override val recover: Recover,
            val comparisonProvider: ComparisonProvider,
            val continuityDefinition: ContinuityDefinition
        ) : Additional(dataType,kClass,liquidationSignals,parser,targetFinder,recoverType,cacheStrategy,version,recover)
    }
}
