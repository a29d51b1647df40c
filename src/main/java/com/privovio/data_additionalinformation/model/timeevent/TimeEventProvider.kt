package com.privovio.data_additionalinformation.model.timeevent

import com.privovio.domain_additionalinformation.data.CommodityValidTime
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.extension.informationKey
import kotlin.reflect.KClass

/**
 * Read-only lookup side; TimeEventManager extends it with subscribe and unsubscribe.
 */
interface TimeEventProvider {
    /**
     * 取得 單個 target 已讀狀態
     *
     * @param key informationKey
     * @param target 會取得 其中某個 type 下的 [target] 已讀狀態
     * @return CommodityValidTime target 已讀狀態
     */
    suspend fun getCommodityValidTime(
        key: InformationKey,
        target: String = "non_filter_default_target",
    ): Result<CommodityValidTime>

    /**
     * 取得 多個 targets 已讀狀態
     *
     * @param key informationKey
     * @param targets 會取得 其中某個 type 下的 [targets] 已讀狀態
     * @return List<CommodityValidTime> 每個 target 已讀狀態
     */
    suspend fun getCommodityValidTime(
        key: InformationKey,
        targets: List<String>,
    ): Result<List<CommodityValidTime>>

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
     * This default is passed on explicitly, so a class-only call uses this string, not the key
     * overload's default. Keep the two strings equal.
     */
    suspend fun getCommodityValidTime(
        typeKClass: KClass<*>,
        target: String = "non_filter_default_target",
    ): Result<CommodityValidTime> {
        // Only converts the class to a key; all lookup behaviour comes from the key overload.
        return getCommodityValidTime(typeKClass.informationKey(), target)
    }
}
