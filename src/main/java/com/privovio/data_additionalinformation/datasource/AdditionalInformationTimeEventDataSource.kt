/*
 * Declares a suspending contract for registering TimeEventListener instances against an
 * InformationKey and one or more target strings, removing them again, and reading a
 * CommodityValidTime for one key and target. Implementers must supply five members: the list-based
 * subscribe and unsubscribe, the listener-only subscribe and unsubscribe, and the key-based
 * getCommodityValidTime. Every other overload has a default body that forwards to one of these.
 * The deprecated KClass overloads first turn the class into a key with informationKey(), so they
 * end on the same path.
 */
package com.privovio.data_additionalinformation.datasource

import com.privovio.domain_additionalinformation.data.CommodityValidTime
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.model.TimeEventListener
import kotlin.reflect.KClass

interface AdditionalInformationTimeEventDataSource {

    /**
     * Wraps the single target in a one-element list, so a single-target subscription goes through
     * the list overload.
     */
    suspend fun subscribe(
        listener: TimeEventListener,
        key: InformationKey,
        target: String
    ): Result<Unit> = subscribe(listener, key, listOf(target))

    /**
     * Every keyed subscribe ends here. An empty targets list is passed through unchanged, and the
     * implementation decides what that means.
     */
    suspend fun subscribe(
        listener: TimeEventListener,
        key: InformationKey,
        targets:List<String>
    ): Result<Unit>

    @Deprecated(
        message = "Use subscribe(listener, key, target) instead.",
        replaceWith = ReplaceWith("this.subscribe(listener = listener, key = typeKClass.informationKey(), target = target)", "com.privovio.domain_additionalinformation.extension.informationKey")
    )
    /**
     * Takes two hops: informationKey() turns the class into a key, then the single-target overload
     * wraps the target in a list.
     */
    suspend fun subscribe(
        listener: TimeEventListener,
        typeKClass: KClass<*>,
        target: String
    ): Result<Unit> = subscribe(listener, typeKClass.informationKey(), target)

    @Deprecated(
        message = "Use subscribe(listener, key, targets) instead.",
        replaceWith = ReplaceWith("this.subscribe(listener = listener, key = typeKClass.informationKey(), targets = targets)", "com.privovio.domain_additionalinformation.extension.informationKey")
    )
    suspend fun subscribe(
        listener: TimeEventListener,
        typeKClass: KClass<*>,
        targets:List<String>
    ): Result<Unit> = subscribe(listener, typeKClass.informationKey(),targets)

    /**
     * Takes no key or target, so the implementation decides what the listener is registered for.
     */
    suspend fun subscribe(listener: TimeEventListener):Result<Unit>

    /**
     * Works like the single-target subscribe: the target is wrapped with listOf and passed to the
     * list overload.
     */
    suspend fun unsubscribe(
        listener: TimeEventListener,
        key: InformationKey,
        target: String
    ): Result<Unit> = unsubscribe(listener, key, listOf(target))

    suspend fun unsubscribe(
        listener: TimeEventListener,
        key: InformationKey,
        targets: List<String>
    ): Result<Unit>

    @Deprecated(
        message = "Use unsubscribe(listener, key, target) instead.",
        replaceWith = ReplaceWith("this.unsubscribe(listener = listener, key = typeKClass.informationKey(), target = target)", "com.privovio.domain_additionalinformation.extension.informationKey")
    )
    suspend fun unsubscribe(
        listener: TimeEventListener,
        typeKClass: KClass<*>,
        target: String
    ): Result<Unit> = unsubscribe(listener, typeKClass.informationKey(), target)

    @Deprecated(
        message = "Use unsubscribe(listener, key, targets) instead.",
        replaceWith = ReplaceWith("this.unsubscribe(listener = listener, key = typeKClass.informationKey(), targets = targets)", "com.privovio.domain_additionalinformation.extension.informationKey")
    )
    suspend fun unsubscribe(
        listener: TimeEventListener,
        typeKClass: KClass<*>,
        targets: List<String>
    ): Result<Unit> = unsubscribe(listener, typeKClass.informationKey(), targets)

    /**
     * Counterpart of the listener-only subscribe. It has no default body.
     */
    suspend fun unsubscribe(listener: TimeEventListener): Result<Unit>

    /**
     * Has no list variant, so each call covers exactly one key and target pair.
     */
    suspend fun getCommodityValidTime(
        key: InformationKey,
        target: String
    ): Result<CommodityValidTime>

    @Deprecated(
        message = "Use getCommodityValidTime(key, target) instead.",
        replaceWith = ReplaceWith("this.getCommodityValidTime(key = typeKClass.informationKey(), target = target)", "com.privovio.domain_additionalinformation.extension.informationKey")
    )
    /**
     * Converts the class with informationKey() and forwards, so it returns the same Result as the
     * key-based call.
     */
    suspend fun getCommodityValidTime(
        typeKClass: KClass<*>,
        target: String
    ): Result<CommodityValidTime> = getCommodityValidTime(typeKClass.informationKey(), target)

}
