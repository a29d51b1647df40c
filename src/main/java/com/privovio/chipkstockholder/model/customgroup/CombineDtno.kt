/*
 * Merges a custom-group result and a MainDtno result into one CustomGroupTotal, or into a single
 * CombineThrowable failure when either input failed. Each single of each group is enriched through
 * mainStockHolderUseCase choice methods, which pick between the MainDtno cache entries and the
 * commodityMap entry. Singles without a commodityMap entry are dropped. The sort and commodityMap
 * are carried unchanged into the setting.
 */
package com.privovio.chipkstockholder.model.customgroup

import com.privovio.chipkstockholder.model.stockholder.MainDtno
import com.privovio.chipkstockholder.model.vo.CombineThrowable

private fun combineDtno(
    impl: CustomGroupUseCaseImpl,
    data: CustomGroupRawData,
    mainDtnoResult: Result<MainDtno>
): Result<CustomGroupTotal> {
    val (customGroup, sort, commodityMap) = data
    // Both results must succeed. If either fails, the else branch collects whichever exceptions
    // exist, so the CombineThrowable holds one or two causes.
    return if (customGroup.isSuccess && mainDtnoResult.isSuccess) {
        // A null group list becomes empty, which gives a total with no groups.
        val groups = customGroup.getOrNull().orEmpty()
        // With the empty-map fallback, every cache lookup below goes to the use case's default
        // path.
        val mainDtno = mainDtnoResult.getOrNull() ?: MainDtno(emptyMap(), emptyMap(), emptyMap())
        val customGroupMainGroupList = groups.map { group ->
            val customGroupMainSingleList = group.singles.mapNotNull { single ->
                val cacheRate = impl.mainStockHolderUseCase.getStockHolderAboutDepositoryRateAndNearOneWeakChangeRateCacheOrDefault(
                    commodityId = single.commKey,
                    cache = mainDtno.stockHolderAboutDepositoryRateAndNearOneWeakChangeRateCacheMap
                )
                val cacheWeek = impl.mainStockHolderUseCase.getStockHolderAboutNearFourWeekChangeRateCacheOrDefault(
                    commodityId = single.commKey,
                    cache = mainDtno.stockHolderAboutNearFourWeekChangeRateCacheMap
                )
                val subjectType = impl.getSubjectTypeByEtfPropertyMap(
                    commodityId = single.commKey,
                    etfMap = mainDtno.etfPropertyCacheMap
                )
                // A single whose commKey is missing from commodityMap yields null and mapNotNull
                // drops it, so three singles with two known keys give a group of two. The three
                // lookups above still run for dropped singles.
                commodityMap[single.commKey]?.let { info ->
                    single.copy(
                        commName = info.commName,
                        depositoryRate = impl.mainStockHolderUseCase.chooseDepositoryRate(
                            rateCommodityCache = cacheRate,
                            weekCommodityCache = info
                        ),
                        depositoryOneWeekChangeRate = impl.mainStockHolderUseCase.chooseDepositoryOneWeekChangeRate(
                            rateCommodityCache = cacheRate,
                            weekCommodityCache = info
                        ),
                        nearFourWeekChangeRate = impl.mainStockHolderUseCase.chooseNearFourWeekChangeRate(
                            commodityCache = cacheWeek,
                            weekCommodityCache = info
                        ),
                        type = subjectType
                    )
                }
            }

            CustomGroupMainGroup(
                docNo = group.docNo,
                docName = group.docName,
                singles = customGroupMainSingleList
            )
        }

        // The sort is only stored here; it is not applied to the singles.
        val singlesSetting = CustomGroupSetting(
            sort = sort,
            stockHolderRankingMap = commodityMap
        )

        val result = CustomGroupTotal(
            setting = singlesSetting,
            data = customGroupMainGroupList
        )

        Result.success(result)
    } else {
        // listOfNotNull keeps only the exceptions of the failed sides.
        val errors = listOfNotNull(
            customGroup.exceptionOrNull(),
            mainDtnoResult.exceptionOrNull()
        )
        Result.failure(
            CombineThrowable(
                rawThrowables = errors
            )
        )
    }
}
