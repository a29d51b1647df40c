package com.privovio.data_additionalinformation.model.storage.memory

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import kotlin.reflect.KClass

/**
 * Each cached result is addressed by the full set of key, keyNamePath, value, processingSteps and
 * strategy. Every KClass overload is deprecated and only forwards to its InformationKey
 * counterpart.
 */
interface MemoryCachePreviousTargetManager {
    /**
     * 查詢是否失效.
     *
     * @param key 取得指定泛型的參數、返回值型別，以及必須的資料map key.
     * @param keyNamePath 追加於type後, 在additionalInformation泛型內部以名稱取得特定欄位.
     * @param value 追加於keyNamePath後, 在additionalInformation泛型內部特定欄位中精準比較值.
     * @param processingSteps 此資料須經過的在server處理的名字解析. 例如: aaa->bbb->ccc or ccc2. aaa與此參數無關, 可直接忽略或刪除.
     * @param strategy 快取策略.
     * @return 若快取已失效, true.
     */
    suspend fun isExpiredPreviousTarget(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy,
    ): Boolean

    /**
     * Because every KClass overload has a default body, an implementation only has to provide the
     * abstract InformationKey methods.
     */
    @Deprecated(
        "Use isExpiredPreviousTarget(key, ...) instead.",
        ReplaceWith("this.isExpiredPreviousTarget(key = typeKClass.informationKey(), keyNamePath = keyNamePath, value = value, processingSteps = processingSteps, strategy = strategy)", "com.privovio.domain_additionalinformation.extension.informationKey")
    )
    /**
     * The KClass is turned into a key with informationKey(). The result is whatever the
     * InformationKey overload returns for that key and the same other arguments.
     */
    suspend fun isExpiredPreviousTarget(
        typeKClass: KClass<*>,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy,
    ): Boolean = isExpiredPreviousTarget(typeKClass.informationKey(), keyNamePath, value, processingSteps, strategy)

    /**
     * 寫入要快取query the target 碼.
     *
     * @param key 取得指定泛型的參數、返回值型別，以及必須的資料map key.
     * @param keyNamePath 追加於type後, 在additionalInformation泛型內部以名稱取得特定欄位.
     * @param value 追加於keyNamePath後, 在additionalInformation泛型內部特定欄位中精準比較值.
     * @param processingSteps 此資料須經過的在server處理的名字解析. 例如: aaa->bbb->ccc or ccc2. aaa與此參數無關, 可直接忽略或刪除.
     * @param strategy 快取策略.
     * @param informationList 快取數據.
     */
    suspend fun insertPreviousTarget(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy,
        informationList: List<AdditionalInformation>,
    )

    /**
     * The ReplaceWith expression keeps every argument unchanged and only wraps typeKClass in
     * informationKey().
     */
    @Deprecated(
        "Use insertPreviousTarget(key, ...) instead.",
        ReplaceWith("this.insertPreviousTarget(key = typeKClass.informationKey(), keyNamePath = keyNamePath, value = value, processingSteps = processingSteps, strategy = strategy, informationList = informationList)", "com.privovio.domain_additionalinformation.extension.informationKey")
    )
    /**
     * Both overloads write to the same entry as long as informationKey() gives the same key for
     * the class.
     */
    suspend fun insertPreviousTarget(
        typeKClass: KClass<*>,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy,
        informationList: List<AdditionalInformation>,
    ) = insertPreviousTarget(typeKClass.informationKey(), keyNamePath, value, processingSteps, strategy, informationList)

    /**
     * 刪除由相同query the target 碼造成的快取.
     *
     * @param typeKClass 取得指定泛型的參數、返回值型別，以及必須的資料map key.
     * @param keyNamePath 追加於type後, 在additionalInformation泛型內部以名稱取得特定欄位.
     * @param value 追加於keyNamePath後, 在additionalInformation泛型內部特定欄位中精準比較值.
     * @param processingSteps 此資料須經過的在server處理的名字解析. 例如: aaa->bbb->ccc or ccc2. aaa與此參數無關, 可直接忽略或刪除.
     * @param strategy 快取策略.
     */
    @Deprecated(
        "Use deletePreviousTarget(key, ...) instead.",
        ReplaceWith("this.deletePreviousTarget(key = typeKClass.informationKey(), keyNamePath = keyNamePath, value = value, processingSteps = processingSteps, strategy = strategy)", "com.privovio.domain_additionalinformation.extension.informationKey")
    )
    suspend fun deletePreviousTarget(
        typeKClass: KClass<*>,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy,
    ) {
        // This forwards to the abstract InformationKey overload below, so how deletion behaves is
        // decided entirely by the implementation.
        deletePreviousTarget(typeKClass.informationKey(), keyNamePath, value, processingSteps, strategy)
    }

    /**
     * This removes only the entry matching this exact combination of arguments. Its parameters
     * mean the same as in the KDoc above, with key in place of typeKClass.
     */
    suspend fun deletePreviousTarget(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy,
    )

    /**
     * query the target 碼快取拿取結果.
     *
     * @param key 取得指定泛型的參數、返回值型別，以及必須的資料map key.
     * @param keyNamePath 追加於type後, 在additionalInformation泛型內部以名稱取得特定欄位.
     * @param value 追加於keyNamePath後, 在additionalInformation泛型內部特定欄位中精準比較值.
     * @param processingSteps 此資料須經過的在server處理的名字解析. 例如: aaa->bbb->ccc or ccc2. aaa與此參數無關, 可直接忽略或刪除.
     * @param strategy 快取策略.
     * @return 查詢的紀錄. 可能為空.
     */
    suspend fun queryPreviousTarget(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy,
    ): List<AdditionalInformation>

    /**
     * The replacement keeps every argument unchanged and only converts typeKClass with
     * informationKey().
     */
    @Deprecated(
        "Use queryPreviousTarget(key, ...) instead.",
        ReplaceWith("this.queryPreviousTarget(key = typeKClass.informationKey(), keyNamePath = keyNamePath, value = value, processingSteps = processingSteps, strategy = strategy)", "com.privovio.domain_additionalinformation.extension.informationKey")
    )
    /**
     * This returns exactly what the InformationKey overload returns, including an empty list when
     * nothing is cached.
     */
    suspend fun queryPreviousTarget(
        typeKClass: KClass<*>,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy,
    ): List<AdditionalInformation> = queryPreviousTarget(typeKClass.informationKey(), keyNamePath, value, processingSteps, strategy)

    /**
     * 清除所有 query the target 碼快取資料.
     *
     * @param payloads 由外部傳入參數, 可選擇性清除.
     */
    suspend fun clearPreviousTarget(payloads: List<Any>)
}
