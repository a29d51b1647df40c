package com.privovio.backend2.base.extension

import com.privovio.backend2.base.model.response.dtno.DtnoData
import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * Each column title with its index in a row; when a title repeats, its first column wins.
 */
fun DtnoData.getTitleIndexMapping(): Map<String, Int> {
    val mapping = LinkedHashMap<String, Int>()
    title?.forEachIndexed { index, name ->
        if (!mapping.containsKey(name)) {
            mapping[name] = index
        }
    }
    return mapping
}

/**
 * The same mapping as [getTitleIndexMapping], read as a property.
 */
val DtnoData.titleIndexMapping: Map<String, Int>
    @JvmName("titleIndexMapping")
    get() = getTitleIndexMapping()

/**
 * The rows as a JSON array of objects, each keyed by the column titles, e.g.
 * `[{"Code":"2330","Name":"X"}]`, for Gson to read into row classes. Missing cells are null.
 */
fun DtnoData.toJsonArrayString(): String {
    val titles = title.orEmpty()
    val array = JsonArray()
    data?.forEach { row ->
        val item = JsonObject()
        titles.forEachIndexed { index, name ->
            item.addProperty(name, row?.getOrNull(index))
        }
        array.add(item)
    }
    return array.toString()
}
