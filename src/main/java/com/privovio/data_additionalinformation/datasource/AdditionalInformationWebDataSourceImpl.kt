/*
 * Fetches additional-information records and channel signals from a backend web service and turns
 * the raw rows into domain objects. Each query method follows the same path. It looks up the
 * per-key configuration, then passes the column names, type name or request types, and converted
 * processing steps to the matching web call and service path. It then parses every returned row
 * with that configuration's parser. Results stay wrapped in Result, so network failures pass
 * through and parser exceptions become failures. The class holds only its constructor values, so
 * the clear callbacks do nothing and the strategy argument is never read.
 */
package com.privovio.data_additionalinformation.datasource

import com.privovio.backend2.additioninformationrevisit.service.AdditionalInformationRevisitWeb
import com.privovio.backend2.additioninformationrevisit.service.ServicePath
import com.privovio.backend2.additioninformationrevisit.service.api.request.ProcessStep
import com.privovio.core.DefaultDispatcherProvider
import com.privovio.core.DispatcherProvider
import com.privovio.data_additionalinformation.model.AdditionalInformationConfigHelper
import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.Signal
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import kotlinx.coroutines.withContext

/**
 * [AdditionalInformationDataSource] 的網路資料來源實作。
 *
 * 此類別使用 AdditionalInformationRevisitWeb 來與後端資料服務互動，
 * 並利用 AdditionalInformationConfigHelper 來管理不同的資訊類型配置。
 *
 * @property additionalInformationConfigHelper 用於取得特定 InformationKey 的配置的輔助工具。
 * @property additionalInformationRevisitWeb 用於執行網路請求的 Web 服務客戶端。
 * @property dispatcherProvider 提供協程調度器，預設為 DefaultDispatcherProvider。
 */
class AdditionalInformationWebDataSourceImpl(
    private val domainUrl: String,
    private val servicePath: ServicePath = ServicePath(),
    private val additionalInformationConfigHelper: AdditionalInformationConfigHelper,
    private val additionalInformationRevisitWeb: AdditionalInformationRevisitWeb,
    private val dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider,
) : AdditionalInformationDataSource {

    /**
     * Takes the domain URL and service paths from the web client itself, so requests go where that
     * client is configured to send them; the primary constructor lets callers supply them
     * separately.
     */
    constructor(
        additionalInformationConfigHelper: AdditionalInformationConfigHelper,
        additionalInformationRevisitWeb: AdditionalInformationRevisitWeb,
        dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider
    ) : this(
        domainUrl = additionalInformationRevisitWeb.setting.domainUrl,
        servicePath = additionalInformationRevisitWeb.servicePath,
        additionalInformationConfigHelper = additionalInformationConfigHelper,
        additionalInformationRevisitWeb = additionalInformationRevisitWeb,
        dispatcherProvider = dispatcherProvider
    )

    /**
     * 根據 [key] 取得對應的配置，並從網路上拉取所有資料。
     *
     * @param key 資訊的唯一識別鍵。
     * @param processingSteps 資料處理步驟列表。
     * @param strategy 快取策略（在網路資料來源中通常被忽略）。
     * @return [Result] 包含資訊物件列表。
     */
    override suspend fun getAll(
        key: InformationKey,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        // The configuration is looked up on every call rather than cached, so it supplies this
        // key's column names, type name and row parser as they are at call time.
        val config = additionalInformationConfigHelper.getConfigByKey(key)
        // mapCatching leaves a failed network Result untouched; on success it parses each server
        // row in order, and the first exception thrown by the parser turns the whole call into a
        // failure instead of dropping that row.
        return additionalInformationRevisitWeb.getAll(
            domain = domainUrl,
            path = servicePath.all,
            columnNames = config.columnNames,
            typeName = config.typeName,
            processStep = processingSteps.asRequestParam()
        ).mapCatching { list ->
            list.map { serverList -> config.parser.parse(serverList) }
        }
    }

    /**
     * 根據 [key] 取得對應的配置，並拉取「上一個」所有資料。
     *
     * @param key 資訊的唯一識別鍵。
     * @param processingSteps 資料處理步驟列表。
     * @param strategy 快取策略。
     * @return [Result] 包含資訊物件列表。
     */
    override suspend fun getPreviousAll(
        key: InformationKey,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        // Same lookup as getAll; only the web call and the previousAll service path differ.
        val config = additionalInformationConfigHelper.getConfigByKey(key)
        // Parsing works like getAll, so a single bad row fails the whole list.
        return additionalInformationRevisitWeb.getPreviousAll(
            domain = domainUrl,
            path = servicePath.previousAll,
            columnNames = config.columnNames,
            typeName = config.typeName,
            processStep = processingSteps.asRequestParam()
        ).mapCatching { list ->
            list.map { serverList -> config.parser.parse(serverList) }
        }
    }

    /**
     * 根據 [key] 取得對應的配置，並拉取特定目標的資料。
     *
     * @param key 資訊的唯一識別鍵。
     * @param keyNamePath 查詢的欄位名稱路徑。
     * @param value 查詢的值。
     * @param processingSteps 資料處理步驟列表。
     * @param strategy 快取策略。
     * @return [Result] 包含資訊物件列表。
     */
    override suspend fun getTarget(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        // Target queries add keyNamePath and value to the request; both are forwarded unchanged,
        // with no check here for an empty path or value.
        val config = additionalInformationConfigHelper.getConfigByKey(key)
        // The returned list can hold any number of rows, and each one is parsed with the same
        // configuration parser.
        return additionalInformationRevisitWeb.getTarget(
            domain = domainUrl,
            path = servicePath.target,
            typeName = config.typeName,
            columnNames = config.columnNames,
            keyNamePath = keyNamePath,
            value = value,
            processStep = processingSteps.asRequestParam()
        ).mapCatching { list ->
            list.map { serverList -> config.parser.parse(serverList) }
        }
    }

    /**
     * 根據 [key] 取得對應的配置，並拉取特定目標的「上一個」資料。
     *
     * @param key 資訊的唯一識別鍵。
     * @param keyNamePath 查詢的欄位名稱路徑。
     * @param value 查詢的值。
     * @param processingSteps 資料處理步驟列表。
     * @param strategy 快取策略。
     * @return [Result] 包含資訊物件列表。
     */
    override suspend fun getPreviousTarget(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        // Mirrors getTarget but calls the previousTarget endpoint with identical arguments.
        val config = additionalInformationConfigHelper.getConfigByKey(key)
        // Rows are parsed in order; any parser exception becomes the failure of the returned
        // Result.
        return additionalInformationRevisitWeb.getPreviousTarget(
            domain = domainUrl,
            path = servicePath.previousTarget,
            typeName = config.typeName,
            columnNames = config.columnNames,
            keyNamePath = keyNamePath,
            value = value,
            processStep = processingSteps.asRequestParam()
        ).mapCatching { list ->
            list.map { serverList -> config.parser.parse(serverList) }
        }
    }

    /**
     * 根據 [key] 取得對應的配置，並拉取多筆資料。
     *
     * @param key 資訊的唯一識別鍵。
     * @param keyNamePath 查詢的欄位名稱路徑。
     * @param value 查詢的值。
     * @param processingSteps 資料處理步驟列表。
     * @param strategy 快取策略。
     * @return [Result] 包含資訊物件列表。
     */
    override suspend fun getMultiple(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        // Multiple queries take the same inputs as target queries and differ only in the endpoint
        // and service path used.
        val config = additionalInformationConfigHelper.getConfigByKey(key)
        // As with the other getters, the processing steps are converted on each call and passed in
        // the order the caller gave them.
        return additionalInformationRevisitWeb.getMultiple(
            domain = domainUrl,
            path = servicePath.multiple,
            typeName = config.typeName,
            columnNames = config.columnNames,
            keyNamePath = keyNamePath,
            value = value,
            processStep = processingSteps.asRequestParam()
        ).mapCatching { list ->
            list.map { serverList -> config.parser.parse(serverList) }
        }
    }

    /**
     * 根據 [key] 取得對應的配置，並拉取多筆「上一個」資料。
     *
     * @param key 資訊的唯一識別鍵。
     * @param keyNamePath 查詢的欄位名稱路徑。
     * @param value 查詢的值。
     * @param processingSteps 資料處理步驟列表。
     * @param strategy 快取策略。
     * @return [Result] 包含資訊物件列表。
     */
    override suspend fun getPreviousMultiple(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        // Uses the previousMultiple path; the config supplies columns, type name and parser
        // exactly as in getMultiple.
        val config = additionalInformationConfigHelper.getConfigByKey(key)
        // A failed network Result is returned as is, and a successful one is mapped row by row
        // through the parser.
        return additionalInformationRevisitWeb.getPreviousMultiple(
            domain = domainUrl,
            path = servicePath.previousMultiple,
            typeName = config.typeName,
            columnNames = config.columnNames,
            keyNamePath = keyNamePath,
            value = value,
            processStep = processingSteps.asRequestParam()
        ).mapCatching { list ->
            list.map { serverList -> config.parser.parse(serverList) }
        }
    }

    /**
     * 根據 [key] 取得對應的配置，並拉取其他類型的資料。
     *
     * @param key 資訊的唯一識別鍵。
     * @param requestType 請求類型。
     * @param responseType 回應類型。
     * @param value 查詢的值。
     * @param processingSteps 資料處理步驟列表。
     * @param strategy 快取策略。
     * @return [Result] 包含資訊物件列表。
     */
    override suspend fun getOtherQuery(
        key: InformationKey,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        // Other queries send the caller's requestType and responseType instead of the config's
        // typeName and take no keyNamePath. The config still provides the column names and the
        // parser.
        val config = additionalInformationConfigHelper.getConfigByKey(key)
        // The parser from this key's configuration is applied to every row, whatever responseType
        // was requested.
        return additionalInformationRevisitWeb.getOtherQuery(
            domain = domainUrl,
            path = servicePath.otherQuery,
            requestType = requestType,
            responseType = responseType,
            columnNames = config.columnNames,
            value = value,
            processStep = processingSteps.asRequestParam()
        ).mapCatching { list ->
            list.map { serverList -> config.parser.parse(serverList) }
        }
    }

    /**
     * 根據 [key] 取得對應的配置，並拉取其他類型的「上一個」資料。
     *
     * @param key 資訊的唯一識別鍵。
     * @param requestType 請求類型。
     * @param responseType 回應類型。
     * @param value 查詢的值。
     * @param processingSteps 資料處理步驟列表。
     * @param strategy 快取策略。
     * @return [Result] 包含資訊物件列表。
     */
    override suspend fun getPreviousOtherQuery(
        key: InformationKey,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        // Previous variant of getOtherQuery; the arguments are identical and only the endpoint and
        // path change.
        val config = additionalInformationConfigHelper.getConfigByKey(key)
        // Rows are parsed and errors handled the same way as in getOtherQuery.
        return additionalInformationRevisitWeb.getPreviousOtherQuery(
            domain = domainUrl,
            path = servicePath.previousOtherQuery,
            requestType = requestType,
            responseType = responseType,
            columnNames = config.columnNames,
            value = value,
            processStep = processingSteps.asRequestParam()
        ).mapCatching { list ->
            list.map { serverList -> config.parser.parse(serverList) }
        }
    }

    /**
     * 取得特定頻道列表的訊號資料。
     *
     * @param channels 頻道名稱列表。
     * @param strategy 快取策略。
     * @return [Result] 包含頻道名稱到訊號列表的映射。
     */
    override suspend fun getSignal(
        channels: List<String>,
        strategy: CacheStrategy
    ): Result<Map<String, List<Signal>>> = withContext(dispatcherProvider.compute()) {
        // Rejects an empty channel list before any request is made, since the result map is built
        // by iterating the requested channels.
        if (channels.isEmpty()) {
            // The failure carries an IllegalStateException rather than an empty map, so callers
            // can tell a bad request apart from no data.
            return@withContext Result.failure(IllegalStateException("Request an empty channel list."))
        }
        // This is the only method here that switches dispatcher, because the regrouping below is
        // done on the compute dispatcher.
        val resp = additionalInformationRevisitWeb.getSignal(
            domain = domainUrl,
            path = servicePath.all,
            channels = channels
        )
        // Any exception while regrouping rows is caught and returned as a failure instead of being
        // thrown.
        resp.mapCatching { signalRawList ->
            mapToSignalListMap(channels, signalRawList)
        }
    }

    /**
     * This data source stores nothing locally, so there is nothing to clear here or in any of the
     * clear callbacks below.
     */
    override suspend fun onClearAll(key: InformationKey, payloads: List<Any>) {
        // No op
    }

    /**
     * Nothing is stored for previous-all queries either, so this does nothing.
     */
    override suspend fun onClearPreviousAll(
        key: InformationKey,
        payloads: List<Any>
    ) {
        // No op
    }

    /**
     * Target clear requests are accepted and ignored, whatever payloads are passed.
     */
    override suspend fun onClearTarget(
        key: InformationKey,
        payloads: List<Any>
    ) {
        // No op
    }

    /**
     * Previous-target clear requests are ignored, since no results are kept.
     */
    override suspend fun onClearPreviousTarget(
        key: InformationKey,
        payloads: List<Any>
    ) {
        // No op
    }

    /**
     * Multiple-query clear requests are ignored.
     */
    override suspend fun onClearMultiple(
        key: InformationKey,
        payloads: List<Any>
    ) {
        // No op
    }

    /**
     * Previous-multiple clear requests are ignored.
     */
    override suspend fun onClearPreviousMultiple(
        key: InformationKey,
        payloads: List<Any>
    ) {
        // No op
    }

    /**
     * Other-query clear requests are ignored.
     */
    override suspend fun onClearOtherQuery(
        key: InformationKey,
        payloads: List<Any>
    ) {
        // No op
    }

    /**
     * Previous-other-query clear requests are ignored.
     */
    override suspend fun onClearPreviousOtherQuery(
        key: InformationKey,
        payloads: List<Any>
    ) {
        // No op
    }

    /**
     * Signal clears are ignored too, because fetched signals are never stored.
     */
    override suspend fun onClearSignal(
        channels: List<String>,
        payloads: List<Any>,
    ) {
        // No op
    }

    /**
     * Not suspending and makes no network call; it only asks the key's configuration how to
     * extract a target from an already fetched item.
     */
    override fun findTarget(
        key: InformationKey,
        information: AdditionalInformation
    ): String? {
        val config = additionalInformationConfigHelper.getConfigByKey(key)
        // Returns null when the configuration has no target finder, as well as when the finder
        // itself returns null.
        return config.targetFinder?.getTarget(information)
    }

    /**
     * Converts each domain step to a request step with the same type and json, keeping the order;
     * an empty list yields an empty list.
     */
    private fun List<ProcessingStep>.asRequestParam() =
        this.map { ProcessStep(it.type, it.json) }

    /**
     * Regroups the raw rows by channel. A row holds message, time, then one boolean flag per
     * requested channel in request order. Rows [["m1","100","true","false"],[],["m2","x"]] for
     * channels [A,B] give A → (m1,true,100),(m2,false,MIN_VALUE) and B →
     * (m1,false,100),(m2,false,MIN_VALUE).
     */
    private fun mapToSignalListMap(
        channels: List<String>,
        signalRawList: List<List<String>>,
    ): Map<String, List<Signal>> {
        // Empty rows have no message, so they are dropped here; signalData then holds one
        // (message, time) pair per non-empty row.
        val signalData = signalRawList.mapNotNull { signals ->
            val channelKey = signals.firstOrNull() ?: return@mapNotNull null
            // A missing or non-numeric time becomes Long.MIN_VALUE rather than failing, so such a
            // row still yields signals.
            val signalTime = signals.getOrNull(1)?.toLongOrNull() ?: Long.MIN_VALUE

            channelKey to signalTime
        }

        // Drops the same empty rows as signalData, so timeIndex below points both lists at the
        // same raw row.
        val signalRows = signalRawList.filter { it.isNotEmpty() }

        // The channel's position in the request selects its flag column. toMap keeps the last
        // entry for a repeated channel name.
        return channels.mapIndexed { index, channel ->
            channel to signalData.mapIndexedNotNull { timeIndex, (channelKey, channelTime) ->
                val signals = signalRows.getOrNull(timeIndex) ?: return@mapIndexedNotNull null

                /* 0 -> Message
                 * 1 -> Message time
                 * 2 - size -> One flag per requested channel
                 */
                val bitValue = (if (signals.size > 2) signals.subList(2, signals.size) else emptyList())
                    .getOrNull(index)
                    ?.toBoolean()
                    ?: false

                // Missing flag columns default to false, and String.toBoolean gives true only for
                // "true" in any case, so any other text also counts as off.
                Signal(
                    message = channelKey,
                    channel = channel,
                    bitOn = bitValue,
                    messageTime = channelTime
                )
            }
        }.toMap()
    }
}
