package com.privovio.publicfeature.additionalinformation.history.lotdiff

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * 期間成交量(歷史)
 *
 * 歷史成交張數差異
 *
 * @property index 資訊列編號
 * @property lotDiff 期間量的差異
 * @property accLotDiff 成交量的差異
 *
 */
data class HistoryLotDiff(
    val index: Int,
    val lotDiff: Int?,
    val accLotDiff: Int?
) : AdditionalInformation()
