package com.privovio.data_additionalinformation.datasource

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import kotlin.reflect.KClass

/**
 * interface of other query getter
 * */
interface AdditionalInformationOtherQueryGetter {

    /**
     * @param key Information 的 types
     * @param requestType 請求類型
     * @param responseType 回應類型
     * @param value codes
     * @param processingSteps 額外的處理流程
     * @param strategy 快取策略
     */
    suspend fun getOtherQuery(
        key: InformationKey,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>>

    /**
     * @param key Information 的 types
     * @param requestType 請求類型
     * @param responseType 回應類型
     * @param value codes
     * @param processingSteps 額外的處理流程
     * @param strategy 快取策略
     */
    @Deprecated(
        message = "Use getOtherQuery(key, ...) instead.",
        replaceWith = ReplaceWith(
            "this.getOtherQuery(key = typeKClass.informationKey(), requestType = requestType, responseType = responseType, value = value, processingSteps = processingSteps, strategy = strategy)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        )
    )
    /**
     * Kept so callers that pass a KClass still compile. It only converts the class to an
     * InformationKey, so implementers need to override just the key-based overload.
     */
    suspend fun getOtherQuery(
        typeKClass: KClass<*>,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        // This has a body, so implementations inherit it and the key-based override handles the
        // request.
        return getOtherQuery(typeKClass.informationKey(), requestType, responseType, value, processingSteps, strategy)
    }

    /**
     * on clear memory cache
     *
     * @param key Information 的 types
     * @param payloads 清除資料的 payloads
     */
    suspend fun onClearOtherQuery(key: InformationKey, payloads: List<Any>)

    /**
     * on clear memory cache
     *
     * @param key Information 的 types
     * @param payloads 清除資料的 payloads
     */
    @Deprecated(
        message = "Use onClearOtherQuery(key, ...) instead.",
        replaceWith = ReplaceWith(
            "this.onClearOtherQuery(key = typeKClass.informationKey(), payloads = payloads)",
            "com.privovio.domain_additionalinformation.extension.informationKey"
        )
    )
    /**
     * Same as the deprecated getOtherQuery: it converts to an InformationKey and delegates, and
     * implementers override only the key-based version.
     */
    suspend fun onClearOtherQuery(typeKClass: KClass<*>, payloads: List<Any>) {
        onClearOtherQuery(typeKClass.informationKey(), payloads)
    }
}
