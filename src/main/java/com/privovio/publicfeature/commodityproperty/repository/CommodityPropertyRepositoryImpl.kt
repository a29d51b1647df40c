/*
 * Fetches commodity-property rows from the after-market web service and maps each row onto
 * ResponseCommodityProperty. Each constructor parameter is matched to a column through its
 * @SerializedName title or alternates. Rows with a blank id or name are dropped, and the rest
 * become RepositoryCommodityProperty with a Category and are sorted by id. The list is stored in
 * CacheSource under the class's qualified name with a one-hour expiry.
 */
package com.privovio.publicfeature.commodityproperty.repository

import com.privovio.backend2.base.extension.getTitleIndexMapping
import com.privovio.backend2.realtimeaftermarket.service.RealTimeAfterMarketWeb
import com.privovio.publicfeature.cache.CacheSource
import com.privovio.publicfeature.cache.ListOf
import com.privovio.publicfeature.cache.getExpirable
import com.privovio.publicfeature.cache.putExpirable
import com.privovio.publicfeature.repository.CoroutineNoArgumentBaseRepository
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.util.concurrent.TimeUnit
import kotlin.reflect.KClass
import kotlin.reflect.full.memberProperties
import kotlin.reflect.full.primaryConstructor
import kotlin.reflect.jvm.isAccessible
import kotlin.reflect.jvm.javaField
import kotlin.reflect.jvm.jvmErasure

class CommodityPropertyRepositoryImpl(
    private val realTimeAfterMarketWeb: RealTimeAfterMarketWeb,
    private val gson: Gson,
    private val cacheSource: CacheSource
) : CommodityPropertyRepository, CoroutineNoArgumentBaseRepository<List<RepositoryCommodityProperty>>() {

    /**
     * 由伺服器取得資料
     */
    override suspend fun getDataFromService(): List<RepositoryCommodityProperty> {
        // getOrThrow turns a failed service call into an exception, so no list is built from it.
        val response = realTimeAfterMarketWeb.getDtno(
            27498114,
            "GroupFlds=-1|G,-2|G,5|G;SPMode=2;DTMode=0;",
            "",
            "",
            0L
        ).getOrThrow()
        val titleIndexMap = response.getTitleIndexMapping()
        // The primary constructor is used so that omitted arguments fall back to the "" defaults.
        val contentConstructor = ResponseCommodityProperty::class.primaryConstructor
            ?: throw IllegalArgumentException("Required value was null.")
        contentConstructor.isAccessible = true

        // This indexes properties by name so each constructor parameter can reach its backing
        // field and annotation.
        val mapping = ResponseCommodityProperty::class
            .memberProperties
            .associateBy { it.name }

        // record value type and title index
        val titleIndexes: List<Pair<KClass<*>, Int>> = contentConstructor.parameters.mapNotNull {
            // Each parameter becomes a pair of its erased type and a column index, and mapNotNull
            // drops parameters without a matching Java field.
            val mappingName = mapping[it.name]
            val javaField = mappingName?.javaField
            val titleIndexValue: Pair<KClass<*>, Int>? = javaField?.let { field ->
                val annotationValue = field.annotations.firstOrNull { annotation -> annotation is SerializedName }
                if (annotationValue is SerializedName) {
                    val mainTitle = annotationValue.value
                    // Alternates are searched only when the main title has no column.
                    val index = titleIndexMap[mainTitle]
                    if (index == null) {
                        // check alternate titles
                        var correctAlternateTittle: String? = null
                        var correctTitleIndex: Int? = null
                        // The first alternate found, in declared order, wins.
                        for (tittle in annotationValue.alternate) {
                            val alternateTitleIndex = titleIndexMap[tittle]
                            if (alternateTitleIndex != null) {
                                correctAlternateTittle = tittle
                                correctTitleIndex = alternateTitleIndex
                                break
                            }
                        }

                        // With no matching title the index is -1. getOrNull then yields null and
                        // the parameter keeps its default. For example, a missing 股票名稱 column
                        // gives name "", and that row is later filtered out.
                        if (correctAlternateTittle == null ||
                            correctTitleIndex == null
                        ) {
                            (it.type.jvmErasure to -1)
                        } else {
                            (it.type.jvmErasure to correctTitleIndex)
                        }
                    } else {
                        (it.type.jvmErasure to index)
                    }
                } else {
                    // Every backing field must carry @SerializedName, otherwise the whole fetch
                    // fails.
                    throw IllegalArgumentException("Field ${field.name} not set the @SerializedName.")
                }
            }
            titleIndexValue
        }

        // One instance is built per data row, and null data gives an empty list. Null values for
        // optional parameters are left out, so callBy applies the defaults.
        val contentArguments: List<ResponseCommodityProperty> =
            response.data?.map { dataGroup ->
                contentConstructor.callBy(
                    contentConstructor.parameters.zip(titleIndexes.map { titleIndex ->
                        val gsonTransferType = titleIndex.first // 轉型
                        val index = titleIndex.second // index
                        // getOrNull guards both short rows and the -1 index.
                        val content: String? = dataGroup?.getOrNull(index)
                        // Strings are passed as-is, and any other type is parsed from the cell
                        // text by Gson.
                        if (gsonTransferType == String::class) {
                            content
                        } else {
                            gson.fromJson(content, gsonTransferType.java)
                        }
                    }).filter { (parameter, value) -> value != null || !parameter.isOptional }.toMap()
                )
            }.orEmpty()

        // Sorting is by string order of id, so "00631L" comes before "1101".
        return contentArguments
            .filter { it.id.isNotBlank() && it.name.isNotBlank() }
            .map {
                RepositoryCommodityProperty(
                    id = it.id,
                    name = it.name,
                    category = RepositoryCommodityProperty.Category.fromValue(it.property)
                )
            }
            .sortedBy { it.id }
    }


    override fun getCacheKey(): String {
        // A fixed key means every instance shares one cache entry.
        return CommodityPropertyRepositoryImpl::class.qualifiedName!!
    }

    override suspend fun setCacheData(cacheKey: String, data: List<RepositoryCommodityProperty>) {
        // The entry expires after one hour, and ListOf carries the element class so the list can
        // be rebuilt.
        cacheSource.putExpirable(cacheKey, data, ListOf(RepositoryCommodityProperty::class.java), 1, TimeUnit.HOURS)
    }

    override suspend fun getCachedData(cacheKey: String): List<RepositoryCommodityProperty>? {
        // This reads back with the same element type that setCacheData writes.
        return cacheSource.getExpirable(cacheKey, ListOf(RepositoryCommodityProperty::class.java))
    }
}
