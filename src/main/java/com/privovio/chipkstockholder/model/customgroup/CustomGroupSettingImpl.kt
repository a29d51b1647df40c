/*
 * Supplies the custom group library with fixed settings: the Taiwan group type, Traditional
 * Chinese, and three market types. Each getter returns constants.
 */
package com.privovio.chipkstockholder.model.customgroup

import com.privovio.cunstomgroup.model.setting.GroupType
import com.privovio.cunstomgroup.model.setting.Language
import com.privovio.cunstomgroup.model.setting.MarketType

class CustomGroupSettingImpl : com.privovio.cunstomgroup.model.setting.CustomGroupSetting {

    /**
     * Built once per instance, so every getMarketTypes call returns this same list, with Unknown
     * first.
     */
    private val marketTypes: List<MarketType> = listOf(
        MarketType.Unknown,
        MarketType.Tse(),
        MarketType.Otc(),
    )

    override fun getGroupType(): GroupType {
        return GroupType.Tw
    }

    override fun getLanguage(): Language {
        return Language.TRADITIONAL_CHINESE
    }

    override fun getMarketTypes(): List<MarketType> {
        return marketTypes
    }
}
