package com.privovio.publicfeature.additionalinformation.common.history

import com.privovio.data_additionalinformation.datasource.AdditionalInformationOtherQueryGetter
import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import kotlin.reflect.KClass

/**
 * 股號以外的其他查詢，例如 tick 資訊。
 */
interface HistoryGetter : AdditionalInformationOtherQueryGetter {
    /**
     * 取得多筆資訊。
     *
     * @param key 代表附加資訊的型別。
     * @param requestType 代表 request 內容的型別，例如 json 格式。
     * @param responseType 代表 response 內容的型別，內容可轉變為訂閱資訊，例如 json 格式。
     * @param value 查詢的內容，跟 [requestType] 的內容對應。
     * 例如，將 request json 內完整的 json 字串傳遞。
     * 也有可能是單純 value 的字串。
     * @param processingSteps 需要做的運算或轉換步驟。
     * @param strategy 快取的策略類別。
     * @param isNeedInit 此附加資訊是否需要驅動引擎重新初始化。
     */
    suspend fun getHistory(
        key: InformationKey,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy,
        isNeedInit: Boolean = false
    ): Result<List<AdditionalInformation>>

    /**
     * 取得多筆資訊。
     *
     * @param key 代表附加資訊的型別。
     * @param requestType 代表 request 內容的型別，例如 json 格式。
     * @param responseType 代表 response 內容的型別，內容可轉變為訂閱資訊，例如 json 格式。
     * @param value 查詢的內容，跟 [requestType] 的內容對應。
     * 例如，將 request json 內完整的 json 字串傳遞。
     * 也有可能是單純 value 的字串。
     * @param processingSteps 需要做的運算或轉換步驟。
     * @param strategy 快取的策略類別。
     */
    @Deprecated(
        message = "Use getOtherQuery(key, ...) instead.",
        replaceWith = ReplaceWith(
            expression = "this.getOtherQuery(key = typeKClass.informationKey(), requestType = requestType, responseType = responseType, value = value, processingSteps = processingSteps, strategy = strategy)",
            imports = ["com.privovio.domain_additionalinformation.extension.informationKey"]
        )
    )
    /**
     * Re-declared only to carry the deprecation. The body forwards every argument unchanged to the
     * default in AdditionalInformationOtherQueryGetter, so it behaves exactly as before. This path
     * identifies the type by KClass rather than InformationKey and has no isNeedInit parameter,
     * unlike getHistory. The ReplaceWith expression converts the KClass through informationKey().
     */
    override suspend fun getOtherQuery(
        typeKClass: KClass<*>,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> = super.getOtherQuery(
        typeKClass,
        requestType,
        responseType,
        value,
        processingSteps,
        strategy
    )

    /**
     * 清除多筆資訊的查詢快取。
     * @param payloads 用於查詢[AdditionalInformation]的附加資訊。
     */
    @Deprecated(
        message = "Use onClearOtherQuery(key, ...) instead.",
        replaceWith = ReplaceWith(
            expression = "this.onClearOtherQuery(key = typeKClass.informationKey(), payloads = payloads)",
            imports = ["com.privovio.domain_additionalinformation.extension.informationKey"]
        )
    )
    /**
     * Re-declared only to mark the KClass form as deprecated. It forwards to the inherited default
     * with the same arguments, so clearing behaviour does not change. Callers are pointed to the
     * key-based overload.
     */
    override suspend fun onClearOtherQuery(
        typeKClass: KClass<*>,
        payloads: List<Any>
    ) = super.onClearOtherQuery(typeKClass, payloads)
}
