/*
 * Reacts to a change in either threshold tab layout by reading the selected tab of both layouts.
 * It logs an analytics event for each threshold that differs from the ranking given at
 * construction, then pushes the combined ranking to the view model. The update happens only when
 * each tab's tag is a StockHolderCount.Big or Small.
 */
package com.privovio.chipkstockholder.view.stockdetail.majorshareholder

import com.privovio.chipkstockholder.ext.selectedTab
import com.privovio.chipkstockholder.model.stockholder.StockHolderCount
import com.privovio.chipkstockholder.model.stockholder.StockHolderRanking
import com.privovio.chipkstockholder.view.web.analytics.event.MajorShareholderAction
import com.privovio.chipkstockholder.view.web.analytics.param.HeldSetParam
import com.google.android.material.tabs.TabLayout

/**
 * 切換大戶與散戶門檻 Tab
 */
internal class ThresholdTabSelectedListener(
    private val fragment: MajorShareholderFragment,
    private val ranking: StockHolderRanking
) : TabLayout.OnTabSelectedListener {

    override fun onTabSelected(tab: TabLayout.Tab) {
        // Both thresholds are read on every selection, whichever layout fired, so changing one
        // keeps the other's current choice.
        val majorThreshold = fragment.binding.thresholdMajorTabLayout.selectedTab?.tag as? StockHolderCount.Big
        val retailThreshold = fragment.binding.thresholdRetailTabLayout.selectedTab?.tag as? StockHolderCount.Small
        // If either layout has no selection, or its tag has another type, nothing is logged or
        // updated.
        if (majorThreshold == null || retailThreshold == null) return

        fragment.viewModel.apply {
            /**
             * 尋找 大戶tab 是否有被切換到,有就log event
             */
            if (ranking.big != majorThreshold) {
                // ranking is fixed at construction, so after one change, later selections are
                // still compared with that original value.
                fragment.analyticsLogger.logEvent(
                    MajorShareholderAction.HeldSet.Big(
                        param = HeldSetParam(
                            commKey = fragment.stockId,
                            limit = majorThreshold.count
                        )
                    )
                )
            }

            /**
             * 尋找 散戶tab 是否有被切換到,有就log event
             */
            if (ranking.small != retailThreshold) {
                fragment.analyticsLogger.logEvent(
                    MajorShareholderAction.HeldSet.Small(
                        param = HeldSetParam(
                            commKey = fragment.stockId,
                            limit = retailThreshold.count
                        )
                    )
                )
            }
            // copy keeps every other ranking field and replaces only the two thresholds.
            setStockHolderRanking(ranking.copy(
                big = majorThreshold,
                small = retailThreshold
            ))
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        //do nothing
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
        //do nothing
    }
}
