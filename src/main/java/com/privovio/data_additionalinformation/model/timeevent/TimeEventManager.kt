package com.privovio.data_additionalinformation.model.timeevent

import com.privovio.domain_additionalinformation.data.CommodityValidTime
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.model.TimeEventListener
import kotlin.reflect.KClass

/**
 * 自訂 目標 的已讀狀態
 * ```
 * eg: ctm B001
 * ```
 */
interface TimeEventManager : TimeEventProvider {
    /**
     * 監聽 單個 target
     *
     * @param listener 監聽 event 回調
     * @param key informationKey
     * @param target 需要被監聽的 其中某個 type 下的 target
     * @return Result<Unit>
     */
    suspend fun subscribe(
        listener: TimeEventListener,
        key: InformationKey,
        target: String,
    ): Result<Unit> {
        // Wraps the single target in a one-element list, so implementations only need the list
        // overload. Overriding this one alone would make single and list subscriptions behave
        // differently.
        return subscribe(listener, key, listOf(target))
    }

    /**
     * 監聽 多個 target
     *
     * @param listener 監聽 event 回調
     * @param key informationKey
     * @param targets 需要被監聽的 其中某個 type 下的 targets
     * @return Result<Unit>
     */
    suspend fun subscribe(
        listener: TimeEventListener,
        key: InformationKey,
        targets: List<String>,
    ): Result<Unit>

    /**
     * 監聽 單個 target
     *
     * @param listener 監聽 event 回調
     * @param typeKClass kclass 對應 [InformationKey]
     * @param target 需要被監聽的 其中某個 type 下的 target
     * @return Result<Unit>
     */
    @Deprecated(
        message = "Use subscribe(listener, key, target) instead.",
        replaceWith = ReplaceWith(
            expression = "this.subscribe(listener = listener, key = typeKClass.informationKey(), target = target)",
            imports = arrayOf("com.privovio.domain_additionalinformation.extension.informationKey"),
        ),
    )
    /**
     * The class becomes a key through informationKey() and goes to the key overload, which itself
     * forwards a one-element list. Every deprecated subscribe path ends in the abstract list
     * method, so overriding that method covers them too.
     */
    suspend fun subscribe(
        listener: TimeEventListener,
        typeKClass: KClass<*>,
        target: String,
    ): Result<Unit> = subscribe(
        listener = listener,
        key = typeKClass.informationKey(),
        target = target,
    )

    /**
     * 監聽 多個 target
     *
     * @param listener 監聽 event 回調
     * @param typeKClass kclass 對應 [InformationKey]
     * @param targets 需要被監聽的 其中某個 type 下的 targets
     * @return Result<Unit>
     */
    @Deprecated(
        message = "Use subscribe(listener, key, targets) instead.",
        replaceWith = ReplaceWith(
            expression = "this.subscribe(listener = listener, key = typeKClass.informationKey(), targets = targets)",
            imports = arrayOf("com.privovio.domain_additionalinformation.extension.informationKey"),
        ),
    )
    /**
     * Converts the class and calls the abstract list overload directly, skipping the single-target
     * step.
     */
    suspend fun subscribe(
        listener: TimeEventListener,
        typeKClass: KClass<*>,
        targets: List<String>,
    ): Result<Unit> = subscribe(
        listener = listener,
        key = typeKClass.informationKey(),
        targets = targets,
    )

    /**
     * 訂閱所有的 type 的 event
     * @param listener 監聽 event 回調
     * @return Result<Unit>
     */
    suspend fun subscribe(
        listener: TimeEventListener,
    ): Result<Unit>

    /**
     * 取消 監聽 單個 target
     *
     * @param listener 監聽 event 回調
     * @param key informationKey
     * @param target 取消監聽 其中某個 type 下的 target
     * @return Result<Unit>
     */
    suspend fun unsubscribe(
        listener: TimeEventListener,
        key: InformationKey,
        target: String,
    ): Result<Unit> {
        // Same one-element-list forwarding as subscribe, so removing one target and removing many
        // share one implementation.
        return unsubscribe(listener, key, listOf(target))
    }

    /**
     * 取消 監聽 多個 targets
     *
     * @param listener 監聽 event 回調
     * @param key informationKey
     * @param targets 取消監聽 其中某個 type 下的 targets
     * @return Result<Unit>
     */
    suspend fun unsubscribe(
        listener: TimeEventListener,
        key: InformationKey,
        targets: List<String>,
    ): Result<Unit>

    /**
     * 取消 監聽 單個 target
     *
     * @param listener 監聽 event 回調
     * @param typeKClass kclass 對應 [InformationKey]
     * @param target 取消監聽 其中某個 type 下的 target
     * @return Result<Unit>
     */
    @Deprecated(
        message = "Use unsubscribe(listener, key, target) instead.",
        replaceWith = ReplaceWith(
            expression = "this.unsubscribe(listener = listener, key = typeKClass.informationKey(), target = target)",
            imports = arrayOf("com.privovio.domain_additionalinformation.extension.informationKey"),
        ),
    )
    /**
     * Mirrors the deprecated subscribe path: the class becomes a key, then goes to the
     * single-target key overload, then to the list overload.
     */
    suspend fun unsubscribe(
        listener: TimeEventListener,
        typeKClass: KClass<*>,
        target: String,
    ): Result<Unit> = unsubscribe(
        listener = listener,
        key = typeKClass.informationKey(),
        target = target,
    )

    /**
     * 取消 監聽 多個 targets
     *
     * @param listener 監聽 event 回調
     * @param typeKClass kclass 對應 [InformationKey]
     * @param targets 取消監聽 其中某個 type 下的 targets
     * @return Result<Unit>
     */
    @Deprecated(
        message = "Use unsubscribe(listener, key, targets) instead.",
        replaceWith = ReplaceWith(
            expression = "this.unsubscribe(listener = listener, key = typeKClass.informationKey(), targets = targets)",
            imports = arrayOf("com.privovio.domain_additionalinformation.extension.informationKey"),
        ),
    )
    /**
     * Converts the class and calls the abstract list unsubscribe directly.
     */
    suspend fun unsubscribe(
        listener: TimeEventListener,
        typeKClass: KClass<*>,
        targets: List<String>,
    ): Result<Unit> = unsubscribe(
        listener = listener,
        key = typeKClass.informationKey(),
        targets = targets,
    )

    /**
     * 取消 訂閱所有的 type 的 event
     * @param listener 監聽 event 回調
     * @return Result<Unit>
     */
    suspend fun unsubscribe(
        listener: TimeEventListener,
    ): Result<Unit>

    /**
     * 取得 單個 target 已讀狀態
     *
     * @param typeKClass kclass 對應 [InformationKey]
     * @param target 會取得 其中某個 type 下的 [target] 已讀狀態
     * @return CommodityValidTime target 已讀狀態
     */
    @Deprecated(
        message = "Use getCommodityValidTime(key, target) instead.",
        replaceWith = ReplaceWith(
            expression = "this.getCommodityValidTime(key = typeKClass.informationKey(), target = target)",
            imports = arrayOf("com.privovio.domain_additionalinformation.extension.informationKey"),
        ),
    )
    /**
     * Re-declared only to carry the deprecation onto the manager type; the body still runs the
     * provider's conversion through informationKey(). An override cannot declare its own default
     * value, so a call with just a class still uses the provider's default target.
     */
    override suspend fun getCommodityValidTime(
        typeKClass: KClass<*>,
        target: String,
    ): Result<CommodityValidTime> =
        super<TimeEventProvider>.getCommodityValidTime(typeKClass, target)
}
