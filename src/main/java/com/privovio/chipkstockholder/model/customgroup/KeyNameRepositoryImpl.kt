/*
 * Supplies a map from stock key to StockKeyName by fetching a table with
 * realTimeAfterMarketWeb.getDtno, building a TwKeyName from each row by reflection, and caching
 * the result. getMap ignores its GroupType and runs getTwKeyName on the compute dispatcher.
 * getTwKeyName replaces the volatile twCache only when it reports expired, then returns the cached
 * value. Each constructor parameter finds its column by matching its @SerializedName, or an
 * alternate, against the response's title index.
 */
package com.privovio.chipkstockholder.model.customgroup

import com.privovio.backend2.base.extension.titleIndexMapping
import com.privovio.backend2.realtimeaftermarket.service.RealTimeAfterMarketWeb
import com.privovio.core.DefaultDispatcherProvider
import com.privovio.core.DispatcherProvider
import com.privovio.cunstomgroup.model.setting.GroupType
import com.privovio.cunstomgroup.model.stockkeyanme.KeyNameRepository
import com.privovio.cunstomgroup.model.stockkeyanme.StockKeyName
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import kotlin.reflect.KClass
import kotlin.reflect.KParameter
import kotlin.reflect.full.memberProperties
import kotlin.reflect.full.primaryConstructor
import kotlin.reflect.jvm.isAccessible
import kotlin.reflect.jvm.javaField
import kotlin.reflect.jvm.jvmErasure
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

class KeyNameRepositoryImpl(
    private val gson: Gson,
    private val realTimeAfterMarketWeb: RealTimeAfterMarketWeb,
    private val dispatcher: DispatcherProvider = DefaultDispatcherProvider
) : KeyNameRepository {

    @Volatile
    private var twCache = TwKeyNameMapCache(expiredTime = 0)

    override suspend fun getMap(source: GroupType): Result<Map<String, StockKeyName>> {
        return withContext(dispatcher.compute()) {
            getTwKeyName()
        }
    }

    private suspend fun getTwKeyName(): Result<Map<String, StockKeyName>> {
        // A failed fetch leaves the old cache in place, and the method still returns success with
        // that value, so fetch errors never reach getMap's caller.
        if (twCache.isExpired()) {
            getTwKeyNameDtno().onSuccess {
                twCache = TwKeyNameMapCache(it)
            }
        }
        return Result.success(twCache.value)
    }

    private suspend fun getTwKeyNameDtno(): Result<Map<String, StockKeyName>> {
        // NonCancellable lets a started fetch and parse finish even if the calling coroutine is
        // cancelled.
        return withContext(dispatcher.compute() + NonCancellable) {
            realTimeAfterMarketWeb.getDtno(
                4210983,
                "",
                "",
                "",
                0
            ).mapCatching {
                val titleMapping = it.titleIndexMapping
                // mapCatching turns any exception thrown in this block into a failed Result,
                // including one from this !! or the missing-annotation throw below.
                val constructor = TwKeyName::class.primaryConstructor!!
                constructor.isAccessible = true
                val fieldMap = TwKeyName::class.memberProperties
                    .associateBy { it.name }
                // Map each constructor parameter to its column index via @SerializedName (or its alternates)
                val fieldMapping: List<Pair<KClass<*>, Int>> =
                    constructor.parameters.mapNotNull { kParameter: KParameter ->
                        val property = fieldMap[kParameter.name] ?: return@mapNotNull null
                        // Parameters with no matching property or backing field are left out of
                        // the mapping.
                        val javaField = property.javaField ?: return@mapNotNull null
                        val serializedName =
                            javaField.annotations.filterIsInstance<SerializedName>()
                                .firstOrNull()
                                ?: throw IllegalArgumentException("Field ${javaField.name} not set the @SerializedName.")
                        // A matching primary name gives its index. If neither the name nor any
                        // alternate is a title, the index is -1, so getOrNull later yields null
                        // for that argument.
                        val index = titleMapping[serializedName.value] ?: serializedName
                            .alternate
                            .firstNotNullOfOrNull {
                                titleMapping[it]
                            } ?: -1
                        // Pairs keep constructor parameter order, which the spread into
                        // constructor.call relies on.
                        kParameter.type.jvmErasure to index
                    }
                // Null data gives an empty list. A null row makes every argument null.
                val twKeyNames = it.data?.map { item: List<String>? ->
                    constructor.call(
                        *fieldMapping.map { (kClass: KClass<*>, index: Int) ->
                            val data = item?.getOrNull(index)
                            // Non-String parameters are parsed from the cell text with Gson.
                            // String parameters take the raw cell.
                            if (kClass != String::class) gson.fromJson(data, kClass.java) else data
                        }.toTypedArray()
                    )
                } ?: listOf()

                // Rows with a null key are dropped, and a null name becomes "". With duplicate
                // keys, toMap keeps the last row.
                twKeyNames.asSequence().mapNotNull {
                    val key = it.key ?: return@mapNotNull null
                    key to StockKeyName(key, it.name.orEmpty())
                }.toMap()
            }
        }
    }
}
