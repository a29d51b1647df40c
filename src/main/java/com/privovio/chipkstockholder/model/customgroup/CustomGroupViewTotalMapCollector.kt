/*
 * Converts each emission of a flow of group lists into one CustomGroupRawData for a downstream
 * collector. CustomGroupViewTotalMappedFlow wraps its source with this collector at collect time,
 * so mapping runs lazily.
 */
package com.privovio.chipkstockholder.model.customgroup

import com.privovio.chipkstockholder.model.sort.Sort
import com.privovio.chipkstockholder.model.stock.SubjectType
import com.privovio.cunstomgroup.model.group.CustomGroupData
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector class that maps view total data.
 *
 * @param collector The target flow collector
 */
internal class CustomGroupViewTotalMapCollector(
    private val collector: FlowCollector<CustomGroupRawData>
) : FlowCollector<Result<List<CustomGroupData>>> {

    /**
     * A failed Result stays failed, because Result.map only transforms success values. An
     * exception thrown while mapping escapes emit instead.
     */
    override suspend fun emit(value: Result<List<CustomGroupData>>) {
        // Sort is always StockInfo and the ranking map always empty.
        collector.emit(
            CustomGroupRawData(
                customGroupData = value.map { customGroupData ->
                    customGroupData.map { data ->
                        CustomGroupMainGroup(
                            id = data.docNo.toInt(),
                            groupName = data.docName,
                            customStocks = data.stockList.map {
                                // Stocks keep stockList order, each typed DEFAULT.
                                CustomGroupMainSingle(
                                    stockNo = it,
                                    type = SubjectType.DEFAULT
                                )
                            }
                        )
                    }
                },
                sort = Sort.Base.StockInfo,
                rankingMap = emptyMap()
            )
        )
    }
}
