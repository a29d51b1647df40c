package com.privovio.publicfeature.additionalinformation.chipkfineindustrychipflow

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * A ChipKFineIndustryChipFlow row; the properties follow the config's columns:
 * 三大法人買賣超金額(百萬), 代號, 券增減(張), 券資比(%), 券餘(張), 外資買賣超金額(百萬), 投信買賣超金額(百萬), 自營商買賣超金額(百萬), 資增減(張), 資餘(張).
 */
data class ChipKFineIndustryChipFlow(
    val institutionalNetAmount: Double,
    val commKey: String,
    val shortChange: Long,
    val shortMarginRatio: Double,
    val shortBalance: Long,
    val foreignNetAmount: Double,
    val investmentTrustNetAmount: Double,
    val dealerNetAmount: Double,
    val marginChange: Long,
    val marginBalance: Long
) : AdditionalInformation()
