package com.privovio.domain_additionalinformation.model

import com.privovio.domain_additionalinformation.data.CommodityValidTime
import kotlin.reflect.KClass

/**
 * Receives the time events (open, close, liquidate, expire) of a commodity type.
 */
interface TimeEventListener {
    suspend fun onOpen(typeKClass: KClass<*>, data: CommodityValidTime)

    suspend fun onClose(typeKClass: KClass<*>, data: CommodityValidTime)

    suspend fun onLiquidate(typeKClass: KClass<*>, data: CommodityValidTime)

    suspend fun onExpire(typeKClass: KClass<*>, data: CommodityValidTime)
}

/**
 * A listener that ignores every event: used to register targets without an observer.
 */
object NoOpTimeEventListenerImpl : TimeEventListener {
    override suspend fun onOpen(typeKClass: KClass<*>, data: CommodityValidTime) {}

    override suspend fun onClose(typeKClass: KClass<*>, data: CommodityValidTime) {}

    override suspend fun onLiquidate(typeKClass: KClass<*>, data: CommodityValidTime) {}

    override suspend fun onExpire(typeKClass: KClass<*>, data: CommodityValidTime) {}
}
