package com.privovio.cunstomgroup.view.addstock

import com.privovio.cunstomgroup.model.group.CustomGroupData
import com.privovio.cunstomgroup.model.setting.Language
import com.privovio.cunstomgroup.model.setting.MarketType

/**
 * The activity that adds stock to (or removes it from) groups for the add-stock dialog.
 */
interface IAddStockToCustomGroup {
    fun getCustomGroupData(): List<CustomGroupData>

    fun addEntryToCustomGroup(
        isFromHistory: Boolean,
        docNo: String,
        commKey: String,
        commName: String,
        language: Language,
        marketType: MarketType
    )

    fun removeEntryFromCustomGroup(
        isFromHistory: Boolean,
        docNo: String,
        commKey: String,
        commName: String,
        language: Language,
        marketType: MarketType
    )
}
