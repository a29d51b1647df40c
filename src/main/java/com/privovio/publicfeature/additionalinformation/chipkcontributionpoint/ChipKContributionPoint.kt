package com.privovio.publicfeature.additionalinformation.chipkcontributionpoint

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * 籌碼K貢獻度
 *
 * @property stockId 股票代號，ex: "2330"
 * @property weight 表示貢獻度
 * @property isComply 表示加入或移除
 */
data class ChipKContributionPoint(
    val stockId: String,
    val weight: Double,
    val isComply: Boolean
) : AdditionalInformation()
