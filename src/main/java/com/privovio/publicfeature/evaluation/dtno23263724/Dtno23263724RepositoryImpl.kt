/*
 * Fetches DTNO 23263724 from the after-market service, builds a ResponseDtno23263724 for each row
 * by reflection and returns only the stockId values. Each constructor property's @SerializedName
 * value, and then its alternates, is looked up in the response's title-to-index map to find that
 * property's column. The cache methods store the plain string list under the class's qualified
 * name.
 */
package com.privovio.publicfeature.evaluation.dtno23263724

import com.privovio.backend2.base.extension.titleIndexMapping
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

/**
 * Loads the stock ids of DTNO 23263724, cached for one day.
 */
class Dtno23263724RepositoryImpl(
  private val realTimeAfterMarketWeb: RealTimeAfterMarketWeb,
  private val cacheSource: CacheSource,
  private val gson: Gson
) : CoroutineNoArgumentBaseRepository<List<String>>(), Dtno23263724Repository {

  override suspend fun getDataFromService(): List<String> {
    // getOrThrow rethrows a failed request rather than returning an empty list.
    return realTimeAfterMarketWeb.getDtno(
      23263724L,
      "SPMode=0;HideDTField=0;DTMode=0;",
      "",
      "",
      0,
    ).getOrThrow().let { response ->
      val titleMapping = response.titleIndexMapping
      // Accessibility lets call reach a non-public constructor, and a data class always has a
      // primary constructor.
      val primaryConstructor = ResponseDtno23263724::class.primaryConstructor!!.apply {
        isAccessible = true
      }
      val propertiesMap = ResponseDtno23263724::class.memberProperties.associateBy { it.name }

      // Holds one (type, column) pair for each parameter that has a backing field, in parameter
      // order, so cell values line up with the constructor's arguments.
      val indexAndKlass = mutableListOf<Pair<KClass<*>, Int>>()
      primaryConstructor.parameters.forEach { param ->
        val javaField = propertiesMap[param.name]?.javaField
        if (javaField != null) {
          val serialize = javaField.annotations.filterIsInstance<SerializedName>().firstOrNull()
            ?: throw IllegalArgumentException("Field ${javaField.name} not set the @SerializedName.")
          // An unmatched title gives -1, which getOrNull turns into null, so for a String property
          // that column becomes an empty string in every row.
          val index = titleMapping[serialize.value]
            ?: serialize.alternate.firstNotNullOfOrNull { titleMapping[it] }
            ?: -1
          indexAndKlass.add(param.type.jvmErasure to index)
        }
      }

      // Null data yields an empty result, and a null row yields null for every cell.
      response.data
        ?.map { list ->
          val data =
            indexAndKlass.map { (_, index) -> list?.getOrNull(index) }.mapIndexed { index, any ->
              val kClass = indexAndKlass[index].first
              // String cells pass through unchanged, a missing cell as an empty string; other
              // types are parsed from the cell text by Gson.
              val isString = kClass == String::class
              if (isString) any.orEmpty() else gson.fromJson(any, kClass.java)
            }
          // Arguments are passed by position and fill every parameter, so the declared defaults
          // are never applied.
          primaryConstructor.call(*data.toTypedArray())
        } ?: listOf()
    }.map {
      it.stockId
    }
  }

  override suspend fun getCachedData(cacheKey: String): List<String>? {
    return cacheSource.getExpirable<List<String>>(
      key = cacheKey,
      type = ListOf(String::class.java)
    )
  }

  override suspend fun setCacheData(cacheKey: String, data: List<String>) {
    cacheSource.putExpirable(
      key = cacheKey,
      data = data,
      type = ListOf(String::class.java),
      lastPeriod = 1,
      timeUnit = TimeUnit.DAYS
    )
  }

  /**
   * The key is fixed, so every instance shares the same cached list.
   */
  override fun getCacheKey(): String {
    return Dtno23263724RepositoryImpl::class.qualifiedName!!
  }
}
