/*
 * Declares the contract for loading, watching and clearing additional information, with every
 * query and clear keyed by an InformationKey except the signal ones, which take channels.
 * Websocket listeners attach through non-suspending subscribe and unsubscribe calls, and
 * webSocketState reports the connection state. Suspending fetches take processing steps and a
 * cache strategy and return a Result; matching onClear calls take payloads. Each member with a
 * body is either a deprecated KClass overload that turns the class into a key with
 * informationKey() or a single-target overload that wraps its target in a one-element list. Either
 * way it forwards to a member with no body, so behaviour lives in the implementation unless it
 * overrides these bodies.
 */
package com.privovio.domain_additionalinformation.repository

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.AdditionalInformationSubscribeState
import com.privovio.domain_additionalinformation.data.CommodityValidTime
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.ProviderType
import com.privovio.domain_additionalinformation.data.Signal
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.data.websocket.WebSocketState
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.model.AdditionalInformationWebSocketListener
import com.privovio.domain_additionalinformation.model.TimeEventListener
import kotlinx.coroutines.flow.StateFlow
import kotlin.reflect.KClass

/**
 * Implementations only have to supply the members without bodies. Kotlin does not let an override
 * redeclare default values, so the empty keyNamePath and empty value defaults declared here apply
 * to every call on every implementation.
 */
interface AdditionalInformationRepository {

    /**
     * Returns the subscription state synchronously, without suspending. It takes the same key,
     * provider, path and value parameters, with the same defaults, as the websocket subscribe and
     * unsubscribe, so the same four arguments can be used for all three.
     */
    fun getState(
        key: InformationKey,
        providerType: ProviderType,
        keyNamePath: List<String> = emptyList(),
        value: String = ""
    ): AdditionalInformationSubscribeState

    /**
     * At WARNING level old call sites still compile. ReplaceWith names the informationKey import
     * so the IDE's automatic replacement resolves the extension it inserts.
     */
    @Deprecated(
        replaceWith = ReplaceWith(
            "this.getState(key = typeKClass.informationKey(), providerType = providerType, keyNamePath = keyNamePath, value = value)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        ),
        message = "Use getState instead",
        level = DeprecationLevel.WARNING
    )
    fun getState(
        typeKClass: KClass<*>,
        providerType: ProviderType,
        keyNamePath: List<String> = emptyList(),
        value: String = ""
    ): AdditionalInformationSubscribeState {
        // typeKClass.informationKey() produces the key, and provider, path and value pass through
        // unchanged and in the same order, so both overloads give the same state for the same
        // class.
        return getState(
            typeKClass.informationKey(),
            providerType,
            keyNamePath,
            value
        )
    }

    /**
     * The result is a nullable String, so callers must handle the case where no target is found
     * for the key in the given information.
     */
    fun findTarget(
        key: InformationKey,
        information: AdditionalInformation,
    ): String?

    @Deprecated(
        replaceWith = ReplaceWith(
            "this.findTarget(key = typeKClass.informationKey(), information = information)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        ),
        message = "Use findTarget(key, information) instead.",
        level = DeprecationLevel.WARNING
    )
    fun findTarget(
        typeKClass: KClass<*>,
        information: AdditionalInformation,
    ): String? {
        // Only the class-to-key conversion happens here; the information object is passed on
        // unchanged.
        return findTarget(typeKClass.informationKey(), information)
    }

    /**
     * A StateFlow always holds a current value, readable through value without suspending. A new
     * collector receives the latest state first and then only changes, because equal consecutive
     * values are merged.
     */
    val webSocketState: StateFlow<WebSocketState>

    /**
     * This overload does not suspend and returns nothing, so it reports no success or failure.
     * That sets it apart from the TimeEventListener subscribe overloads below, which suspend and
     * return Result<Unit>. The listener type alone decides which family a call resolves to.
     */
    fun subscribe(
        listener: AdditionalInformationWebSocketListener,
        key: InformationKey,
        providerType: ProviderType,
        keyNamePath: List<String> = emptyList(),
        value: String = "",
    )

    @Deprecated(
        replaceWith = ReplaceWith(
            "this.subscribe(listener = listener, key = typeKClass.informationKey(), providerType = providerType, keyNamePath = keyNamePath, value = value)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        ),
        message = "Use subscribe instead",
        level = DeprecationLevel.WARNING
    )
    fun subscribe(
        listener: AdditionalInformationWebSocketListener,
        typeKClass: KClass<*>,
        providerType: ProviderType,
        keyNamePath: List<String> = emptyList(),
        value: String = "",
    ) {
        // Forwards to the InformationKey overload. Overload resolution is unambiguous because the
        // second parameter here is a KClass rather than an InformationKey.
        subscribe(
            listener,
            typeKClass.informationKey(),
            providerType,
            keyNamePath,
            value
        )
    }

    /**
     * Uses the same parameter list and defaults as the websocket subscribe, so a caller can undo a
     * subscription by repeating the exact arguments it used there.
     */
    fun unsubscribe(
        listener: AdditionalInformationWebSocketListener,
        key: InformationKey,
        providerType: ProviderType,
        keyNamePath: List<String> = emptyList(),
        value: String = "",
    )

    @Deprecated(
        replaceWith = ReplaceWith(
            "this.unsubscribe(listener = listener, key = typeKClass.informationKey(), providerType = providerType, keyNamePath = keyNamePath, value = value)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        ),
        message = "Use unsubscribe instead",
        level = DeprecationLevel.WARNING
    )
    fun unsubscribe(
        listener: AdditionalInformationWebSocketListener,
        typeKClass: KClass<*>,
        providerType: ProviderType,
        keyNamePath: List<String> = emptyList(),
        value: String = "",
    ) {
        // The listener is passed through as it is, and only the class is turned into a key before
        // the abstract unsubscribe is called.
        unsubscribe(
            listener,
            typeKClass.informationKey(),
            providerType,
            keyNamePath,
            value
        )
    }

    /**
     * Declared as a plain, non-suspending call with no result, so callers can invoke it from any
     * thread context. Any change it makes to the connection is observed through webSocketState
     * rather than a return value.
     */
    fun resetWebSocket()

    /**
     * Each suspending query reports its outcome through a Result wrapping a list, so callers
     * unwrap it with getOrNull, fold or similar. The processingSteps list and the CacheStrategy
     * are handed to the implementation for every query of this kind.
     */
    suspend fun getMultiple(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>>

    @Deprecated(
        replaceWith = ReplaceWith(
            "this.getMultiple(key = typeKClass.informationKey(), keyNamePath = keyNamePath, value = value, processingSteps = processingSteps, strategy = strategy)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        ),
        message = "Use getMultiple(key, ...) instead.",
        level = DeprecationLevel.WARNING
    )
    suspend fun getMultiple(
        typeKClass: KClass<*>,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        // All five arguments are forwarded by position. Reordering the abstract member's
        // parameters would silently mis-route keyNamePath and value, since both default-free
        // String-based parameters keep compiling.
        return getMultiple(
            typeKClass.informationKey(),
            keyNamePath,
            value,
            processingSteps,
            strategy
        )
    }

    /**
     * Takes the same five parameters as getMultiple and also returns a list, so a caller can
     * switch between the two by changing only the method name.
     */
    suspend fun getTarget(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>>

    @Deprecated(
        replaceWith = ReplaceWith(
            "this.getTarget(key = typeKClass.informationKey(), keyNamePath = keyNamePath, value = value, processingSteps = processingSteps, strategy = strategy)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        ),
        message = "Use getTarget(key ...) instead.",
        level = DeprecationLevel.WARNING
    )
    suspend fun getTarget(
        typeKClass: KClass<*>,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        // The KClass form of getTarget; apart from the key conversion, every argument reaches the
        // abstract member untouched.
        return getTarget(
            typeKClass.informationKey(),
            keyNamePath,
            value,
            processingSteps,
            strategy
        )
    }

    /**
     * Mirrors getTarget parameter for parameter, giving the Previous family the same shape as the
     * current-value queries.
     */
    suspend fun getPreviousTarget(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>>

    @Deprecated(
        replaceWith = ReplaceWith(
            "this.getPreviousTarget(key = typeKClass.informationKey(), keyNamePath = keyNamePath, value = value, processingSteps = processingSteps, strategy = strategy)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        ),
        message = "Use getPreviousTarget(key, ...) instead.",
        level = DeprecationLevel.WARNING
    )
    suspend fun getPreviousTarget(
        typeKClass: KClass<*>,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        // Delegates exactly like the getTarget overload, so a class maps to the same key for both
        // the Previous and the current query.
        return getPreviousTarget(
            typeKClass.informationKey(),
            keyNamePath,
            value,
            processingSteps,
            strategy
        )
    }

    /**
     * The Previous counterpart of getMultiple, with an identical parameter list and result type.
     */
    suspend fun getPreviousMultiple(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>>

    @Deprecated(
        replaceWith = ReplaceWith(
            "this.getPreviousMultiple(key = typeKClass.informationKey(), keyNamePath = keyNamePath, value = value, processingSteps = processingSteps, strategy = strategy)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        ),
        message = "Use getPreviousMultiple(key, ...) instead.",
        level = DeprecationLevel.WARNING
    )
    suspend fun getPreviousMultiple(
        typeKClass: KClass<*>,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        // Same forwarding pattern: key from the class, then the four remaining arguments in
        // declared order.
        return getPreviousMultiple(
            typeKClass.informationKey(),
            keyNamePath,
            value,
            processingSteps,
            strategy
        )
    }

    /**
     * Unlike the Target and Multiple queries, this one takes no keyNamePath or value, so only the
     * key, the steps and the strategy select what is returned.
     */
    suspend fun getAll(
        key: InformationKey,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>>

    @Deprecated(
        replaceWith = ReplaceWith(
            "this.getAll(key = typeKClass.informationKey(), processingSteps = processingSteps, strategy = strategy)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        ),
        message = "Use getAll(key, processingSteps, strategy) instead.",
        level = DeprecationLevel.WARNING
    )
    suspend fun getAll(
        typeKClass: KClass<*>,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        // Forwards three arguments. Because there is no path or value, a KClass call and the
        // equivalent key call are fully interchangeable.
        return getAll(
            typeKClass.informationKey(),
            processingSteps,
            strategy
        )
    }

    /**
     * The Previous counterpart of getAll, again with no path or value.
     */
    suspend fun getPreviousAll(
        key: InformationKey,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>>

    @Deprecated(
        replaceWith = ReplaceWith(
            "this.getPreviousAll(key = typeKClass.informationKey(), processingSteps = processingSteps, strategy = strategy)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        ),
        message = "Use getPreviousAll(key, processingSteps, strategy) instead.",
        level = DeprecationLevel.WARNING
    )
    suspend fun getPreviousAll(
        typeKClass: KClass<*>,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        // Converts the class once and passes processingSteps and strategy straight through.
        return getPreviousAll(
            typeKClass.informationKey(),
            processingSteps,
            strategy
        )
    }

    /**
     * Here requestType and responseType are free-form Strings rather than typed values, so a
     * mismatch surfaces only at runtime in the implementation.
     */
    suspend fun getOtherQuery(
        key: InformationKey,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>>

    @Deprecated(
        replaceWith = ReplaceWith(
            "this.getOtherQuery(key = typeKClass.informationKey(), requestType = requestType, responseType = responseType, value = value, processingSteps = processingSteps, strategy = strategy)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        ),
        message = "Use getOtherQuery(key, ...) instead.",
        level = DeprecationLevel.WARNING
    )
    suspend fun getOtherQuery(
        typeKClass: KClass<*>,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        // Forwards all six arguments. requestType and responseType are both Strings, so swapping
        // them by mistake would still compile.
        return getOtherQuery(
            typeKClass.informationKey(),
            requestType,
            responseType,
            value,
            processingSteps,
            strategy
        )
    }

    /**
     * The Previous counterpart of getOtherQuery with the same six parameters.
     */
    suspend fun getPreviousOtherQuery(
        key: InformationKey,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>>

    @Deprecated(
        replaceWith = ReplaceWith(
            "this.getPreviousOtherQuery(key = typeKClass.informationKey(), requestType = requestType, responseType = responseType, value = value, processingSteps = processingSteps, strategy = strategy)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        ),
        message = "Use getPreviousOtherQuery(key, ...) instead.",
        level = DeprecationLevel.WARNING
    )
    suspend fun getPreviousOtherQuery(
        typeKClass: KClass<*>,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        // Delegates to the abstract getPreviousOtherQuery after deriving the key from the class.
        return getPreviousOtherQuery(
            typeKClass.informationKey(),
            requestType,
            responseType,
            value,
            processingSteps,
            strategy
        )
    }

    /**
     * Keyed by a list of channel names rather than an InformationKey, and it has no KClass
     * overload. The Result wraps a map from a String key to a list of Signal values.
     */
    suspend fun getSignal(
        channels: List<String>,
        strategy: CacheStrategy
    ): Result<Map<String, List<Signal>>>

    /**
     * Each query family has a matching onClear member taking the same key plus a List<Any> of
     * payloads. The payload element type is unconstrained, so whatever the implementation accepts
     * is checked only at runtime.
     */
    suspend fun onClearTarget(
        key: InformationKey,
        payloads: List<Any>
    )

    @Deprecated(
        replaceWith = ReplaceWith(
            "this.onClearTarget(key = typeKClass.informationKey(), payloads = payloads)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        ),
        message = "Use onClearTarget(key, ...) instead.",
        level = DeprecationLevel.WARNING
    )
    suspend fun onClearTarget(
        typeKClass: KClass<*>,
        payloads: List<Any>
    ) {
        // Returning the call's Unit result is equivalent to simply calling it; the only work is
        // the key conversion.
        return onClearTarget(typeKClass.informationKey(), payloads)
    }


    /**
     * The clear matching getPreviousTarget, with the same key-plus-payloads shape as
     * onClearTarget.
     */
    suspend fun onClearPreviousTarget(
        key: InformationKey,
        payloads: List<Any>
    )

    @Deprecated(
        replaceWith = ReplaceWith(
            "this.onClearPreviousTarget(key = typeKClass.informationKey(), payloads = payloads)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        ),
        message = "Use onClearPreviousTarget(key, ...) instead.",
        level = DeprecationLevel.WARNING
    )
    suspend fun onClearPreviousTarget(
        typeKClass: KClass<*>,
        payloads: List<Any>
    ) {
        // Forwards the payloads list itself, not a copy made here, after converting the class to a
        // key.
        return onClearPreviousTarget(typeKClass.informationKey(), payloads)
    }

    /**
     * The clear matching getMultiple.
     */
    suspend fun onClearMultiple(
        key: InformationKey,
        payloads: List<Any>
    )

    @Deprecated(
        replaceWith = ReplaceWith(
            "this.onClearMultiple(key = typeKClass.informationKey(), payloads = payloads)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        ),
        message = "Use onClearMultiple(key, ...) instead.",
        level = DeprecationLevel.WARNING
    )
    suspend fun onClearMultiple(
        typeKClass: KClass<*>,
        payloads: List<Any>
    ) {
        // Same delegation as the other onClear overloads: class to key, payloads unchanged.
        return onClearMultiple(typeKClass.informationKey(), payloads)
    }

    /**
     * The clear matching getPreviousMultiple.
     */
    suspend fun onClearPreviousMultiple(
        key: InformationKey,
        payloads: List<Any>
    )

    @Deprecated(
        replaceWith = ReplaceWith(
            "this.onClearPreviousMultiple(key = typeKClass.informationKey(), payloads = payloads)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        ),
        message = "Use onClearPreviousMultiple(key, ...) instead.",
        level = DeprecationLevel.WARNING
    )
    suspend fun onClearPreviousMultiple(
        typeKClass: KClass<*>,
        payloads: List<Any>
    ) {
        return onClearPreviousMultiple(typeKClass.informationKey(), payloads)
    }

    /**
     * The clear matching getAll. Like the other clears, it takes payloads even though getAll
     * itself takes no path or value.
     */
    suspend fun onClearAll(
        key: InformationKey,
        payloads: List<Any>
    )

    @Deprecated(
        replaceWith = ReplaceWith(
            "this.onClearAll(key = typeKClass.informationKey(), payloads = payloads)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        ),
        message = "Use onClearAll(key, payloads) instead.",
        level = DeprecationLevel.WARNING
    )
    suspend fun onClearAll(
        typeKClass: KClass<*>,
        payloads: List<Any>
    ) {
        return onClearAll(typeKClass.informationKey(), payloads)
    }

    /**
     * The clear matching getPreviousAll.
     */
    suspend fun onClearPreviousAll(
        key: InformationKey,
        payloads: List<Any>
    )

    @Deprecated(
        replaceWith = ReplaceWith(
            "this.onClearPreviousAll(key = typeKClass.informationKey(), payloads = payloads)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        ),
        message = "Use onClearPreviousAll(key, payloads) instead.",
        level = DeprecationLevel.WARNING
    )
    suspend fun onClearPreviousAll(
        typeKClass: KClass<*>,
        payloads: List<Any>
    ) {
        return onClearPreviousAll(typeKClass.informationKey(), payloads)
    }

    /**
     * The clear matching getOtherQuery. It takes no requestType or responseType, only the key and
     * payloads.
     */
    suspend fun onClearOtherQuery(
        key: InformationKey,
        payloads: List<Any>
    )

    @Deprecated(
        replaceWith = ReplaceWith(
            "this.onClearOtherQuery(key = typeKClass.informationKey(), payloads = payloads)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        ),
        message = "Use onClearOtherQuery(key, ...) instead.",
        level = DeprecationLevel.WARNING
    )
    suspend fun onClearOtherQuery(
        typeKClass: KClass<*>,
        payloads: List<Any>
    ) {
        return onClearOtherQuery(typeKClass.informationKey(), payloads)
    }

    /**
     * The clear matching getPreviousOtherQuery.
     */
    suspend fun onClearPreviousOtherQuery(
        key: InformationKey,
        payloads: List<Any>
    )

    @Deprecated(
        replaceWith = ReplaceWith(
            "this.onClearPreviousOtherQuery(key = typeKClass.informationKey(), payloads = payloads)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        ),
        message = "Use onClearPreviousOtherQuery(key, ...) instead.",
        level = DeprecationLevel.WARNING
    )
    suspend fun onClearPreviousOtherQuery(
        typeKClass: KClass<*>,
        payloads: List<Any>
    ) {
        return onClearPreviousOtherQuery(typeKClass.informationKey(), payloads)
    }

    /**
     * Like getSignal, it is keyed by channel names and has no KClass overload.
     */
    suspend fun onClearSignal(
        channels: List<String>,
        payloads: List<Any>
    )

    /**
     * Subscribing a TimeEventListener suspends and returns Result<Unit>, so success or failure is
     * reported to the caller. The list form is the one implementations must provide; the
     * single-target forms below reduce to it.
     */
    suspend fun subscribe(
        listener: TimeEventListener,
        key: InformationKey,
        targets: List<String>
    ): Result<Unit>

    @Deprecated(
        replaceWith = ReplaceWith(
            "this.subscribe(listener = listener, key = typeKClass.informationKey(), targets = targets)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        ),
        message = "Use subscribe(listener, key, targets) instead.",
        level = DeprecationLevel.WARNING
    )
    suspend fun subscribe(
        listener: TimeEventListener,
        typeKClass: KClass<*>,
        targets: List<String>
    ): Result<Unit> {
        // The class becomes a key, and the targets list is forwarded unchanged to the abstract
        // list overload.
        return subscribe(listener, typeKClass.informationKey(), targets)
    }

    suspend fun subscribe(
        listener: TimeEventListener,
        key: InformationKey,
        target: String,
    ): Result<Unit> {
        // Wraps the single target in a one-element list. For example, target "X" becomes
        // listOf("X"), so one code path in the implementation serves both forms.
        return subscribe(listener, key, listOf(target))
    }

    @Deprecated(
        replaceWith = ReplaceWith(
            "this.subscribe(listener = listener, key = typeKClass.informationKey(), target = target)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        ),
        message = "Use subscribe(listener, key, target) instead.",
        level = DeprecationLevel.WARNING
    )
    suspend fun subscribe(
        listener: TimeEventListener,
        typeKClass: KClass<*>,
        target: String,
    ): Result<Unit> {
        // Takes two hops: first to the key-based single-target overload, then through
        // listOf(target) to the abstract list overload.
        return subscribe(listener, typeKClass.informationKey(), target)
    }

    /**
     * Takes only the listener, with no key or targets, and has no KClass variant.
     */
    suspend fun subscribe(
        listener: TimeEventListener
    ): Result<Unit>

    /**
     * The list form implementations must supply; the single-target and KClass unsubscribe
     * overloads all end here.
     */
    suspend fun unsubscribe(
        listener: TimeEventListener,
        key: InformationKey,
        targets: List<String>
    ): Result<Unit>

    @Deprecated(
        replaceWith = ReplaceWith(
            "this.unsubscribe(listener = listener, key = typeKClass.informationKey(), targets = targets)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        ),
        message = "Use unsubscribe(listener, key, targets) instead.",
        level = DeprecationLevel.WARNING
    )
    suspend fun unsubscribe(
        listener: TimeEventListener,
        typeKClass: KClass<*>,
        targets: List<String>
    ): Result<Unit> {
        // Converts the class to a key and forwards the targets list unchanged.
        return unsubscribe(listener, typeKClass.informationKey(), targets)
    }

    suspend fun unsubscribe(
        listener: TimeEventListener,
        key: InformationKey,
        target: String
    ): Result<Unit> {
        // Same one-element wrapping as the single-target subscribe, so a target subscribed singly
        // can be removed singly with the same arguments.
        return unsubscribe(listener, key, listOf(target))
    }

    @Deprecated(
        replaceWith = ReplaceWith(
            "this.unsubscribe(listener = listener, key = typeKClass.informationKey(), target = target)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        ),
        message = "Use unsubscribe(listener, key, target) instead.",
        level = DeprecationLevel.WARNING
    )
    suspend fun unsubscribe(
        listener: TimeEventListener,
        typeKClass: KClass<*>,
        target: String
    ): Result<Unit> {
        // Reaches the abstract list overload through the key-based single-target overload, just as
        // the matching subscribe does.
        return unsubscribe(listener, typeKClass.informationKey(), target)
    }

    /**
     * Counterpart of the listener-only subscribe, likewise without key or targets.
     */
    suspend fun unsubscribe(
        listener: TimeEventListener
    ): Result<Unit>


    /**
     * Takes a single target String rather than a list and returns its result wrapped in Result, so
     * a failure reaches the caller as a failed Result.
     */
    suspend fun getCommodityValidTime(
        key: InformationKey,
        target: String
    ): Result<CommodityValidTime>

    @Deprecated(
        replaceWith = ReplaceWith(
            "this.getCommodityValidTime(key = typeKClass.informationKey(), target = target)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        ),
        message = "Use getCommodityValidTime(key, target) instead.",
        level = DeprecationLevel.WARNING
    )
    suspend fun getCommodityValidTime(
        typeKClass: KClass<*>,
        target: String
    ): Result<CommodityValidTime> {
        // The last KClass shim, following the same pattern as the others: the class becomes a key
        // and target passes through to the abstract member.
        return getCommodityValidTime(typeKClass.informationKey(), target)
    }
}
