/*
 * Fetches DTNO table 43456965 from the after-market service and turns each row into a
 * Dtno43456965, with an hour-long cache around it. getCacheKey, getCachedData and setCacheData
 * share one key and the same ListOf(Dtno43456965) type, so a list that is written can be read back
 * as that type. getDataFromService reads the raw rows into ResponseDtno43456965 objects through
 * the reflective map extension and then converts their text cells to numbers.
 */
package com.privovio.publicfeature.futuresoption.repository

import com.privovio.backend2.base.extension.getTitleIndexMapping
import com.privovio.backend2.base.model.response.dtno.DtnoData
import com.privovio.backend2.realtimeaftermarket.service.RealTimeAfterMarketWeb
import com.privovio.publicfeature.cache.CacheSource
import com.privovio.publicfeature.cache.ListOf
import com.privovio.publicfeature.cache.getExpirable
import com.privovio.publicfeature.cache.putExpirable
import com.privovio.publicfeature.repository.CoroutineNoArgumentBaseRepository
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import kotlin.reflect.KClass
import kotlin.reflect.full.memberProperties
import kotlin.reflect.full.primaryConstructor
import kotlin.reflect.jvm.isAccessible
import kotlin.reflect.jvm.javaField
import kotlin.reflect.jvm.jvmErasure
import java.util.concurrent.TimeUnit

class Dtno43456965RepositoryImpl(
    private val realTimeAfterMarketWeb: RealTimeAfterMarketWeb,
    private val cacheSource: CacheSource,
    private val gson: Gson
) :
    CoroutineNoArgumentBaseRepository<List<Dtno43456965>>(), Dtno43456965Repository {
    override fun getCacheKey(): String {
        // qualifiedName is null only for local or anonymous classes, so the literal fallback keeps
        // the key non-null.
        return Dtno43456965RepositoryImpl::class.qualifiedName ?: "Dtno43456965RepositoryImpl"
    }

    override suspend fun getCachedData(cacheKey: String) =
        cacheSource.getExpirable<List<Dtno43456965>>(
            key = cacheKey,
            type = ListOf(Dtno43456965::class.java)
        )

    override suspend fun getDataFromService(): List<Dtno43456965> {
        val apiResult =
            realTimeAfterMarketWeb.getDtno(
                43456965,
                "GroupFlds=-1|G|D,2|G,3|G,4|G,5|G,6|G,8|G,12|G,13|G,14|G,15|G,16|G,17|G;AssignID=TX;MTPeriod=0;DTMode=0;DTRange=2;DTOrder=1;MajorTable=M097;",
                "",
                "",
                0
            )
        // getOrThrow makes a failed service call end the fetch with an exception instead of
        // yielding rows.
        return apiResult.getOrThrow().map(classTypeMapping = ResponseDtno43456965::class)
            .asSequence()
            .map {
                // A count cell that does not parse becomes null, but the two decimal cells become
                // NaN instead; for example "1,234".toIntOrNull() is null because of the comma, and
                // "" for the ratio gives NaN.
                Dtno43456965(
                    it.date,
                    it.openInterest.toIntOrNull(),
                    it.foreignInvestmentOpenInterest.toIntOrNull(),
                    it.investmentBankOpenInterest.toIntOrNull(),
                    it.dealerOpenInterest.toIntOrNull(),
                    it.topTenOpenInterest.toIntOrNull(),
                    it.specialLegalOpenInterest.toIntOrNull(),
                    it.retailInvestorOpenInterest.toIntOrNull(),
                    it.foreignInvestmentOption.toIntOrNull(),
                    it.investmentBankOption.toIntOrNull(),
                    it.dealerOption.toIntOrNull(),
                    it.pCRatioOption.toDoubleOrNull() ?: Double.NaN,
                    it.vix.toDoubleOrNull() ?: Double.NaN
                )
            }
            .toList()
    }

    override suspend fun setCacheData(cacheKey: String, data: List<Dtno43456965>) {
        // Stored entries expire one hour after being written.
        cacheSource.putExpirable(
            key = cacheKey,
            data = data,
            type = ListOf(Dtno43456965::class.java),
            lastPeriod = 1,
            timeUnit = TimeUnit.HOURS
        )
    }

    // Builds one instance per row through the primary constructor, matching columns by @SerializedName titles.
    private inline fun <reified T : Any> DtnoData.map(classTypeMapping: KClass<T>): List<T> {
        val indexMapping = getTitleIndexMapping()
        // Making the constructor accessible lets reflection call it even when it is not public.
        val constructor = requireNotNull(classTypeMapping.primaryConstructor).apply {
            isAccessible = true
        }
        // Properties are keyed by name so each constructor parameter can reach its backing field
        // and annotation; a parameter with no same-named property is skipped.
        val constructorParameters = classTypeMapping.memberProperties.associateBy { it.name }
        val constructorZip = constructor.parameters.mapNotNull { parameter ->
            val field = constructorParameters[parameter.name]?.javaField ?: return@mapNotNull null
            // The main title is tried first, then each alternate in order; with no match the index
            // is -1, which getOrNull turns into a missing cell. For example, if the main title is
            // absent and an alternate sits in column 3, the index is 3.
            field.annotations.filterIsInstance<SerializedName>().firstOrNull()
                ?.let { annotation ->
                    val index = indexMapping[annotation.value]
                        ?: annotation.alternate.firstNotNullOfOrNull { indexMapping[it] }
                        ?: -1
                    // The erased class decides later whether the cell stays text or goes through
                    // Gson.
                    parameter.type.jvmErasure to index
                }
                ?: throw IllegalArgumentException("Field ${field.name} not set the @SerializedName.")
        }
        // A null data list gives an empty result, and a missing cell or null row gives an empty
        // String argument, or null for other types.
        return this.data
            ?.map { row ->
                val arguments = constructorZip.map { (kClass, index) ->
                    row?.getOrNull(index)
                        .let { if (kClass != String::class) gson.fromJson(it, kClass.java) else it ?: "" }
                }
                // Arguments follow the constructor's parameter order, so they are passed
                // positionally.
                constructor.call(*arguments.toTypedArray())
            }
            ?: emptyList()
    }
}
