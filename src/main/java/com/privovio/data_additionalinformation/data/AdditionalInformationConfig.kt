package com.privovio.data_additionalinformation.data

import com.privovio.data_additionalinformation.model.DataParser
import com.privovio.data_additionalinformation.model.TargetFinder
import kotlin.reflect.KClass

/**
 * How one kind of information is asked for and read.
 *
 * @property typeKClass the information class.
 * @property typeName the type name the server knows it by.
 * @property version the cache version: rows stored under another version are not read.
 * @property commodityTypeName the commodity type whose valid time governs this cache, if any.
 * @property parser reads a row, given in [columnNames] order.
 * @property targetFinder gives the target of an item, for types that have targets.
 * @property screenName a display name, if any.
 * @property columnNames the columns asked for, in the order the parser reads them.
 * @property sources the information types this one is derived from.
 */
class AdditionalInformationConfig(
    val typeKClass: KClass<*>,
    val typeName: String,
    val version: Int,
    val commodityTypeName: String?,
    val parser: DataParser,
    val targetFinder: TargetFinder?,
    val screenName: String?,
    val columnNames: List<String>,
    val sources: List<KClass<*>>
)
