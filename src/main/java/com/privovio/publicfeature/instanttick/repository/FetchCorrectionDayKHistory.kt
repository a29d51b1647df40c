package com.privovio.publicfeature.instanttick.repository

import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.publicfeature.additionalinformation.internationalfuturescorrectiondayk.InternationalFuturesCorrectionDayK

import org.json.JSONArray

/**
 * 取得下修歷史日K清單
 */
internal suspend fun InternationalFuturesInstantTickRepositoryImpl.fetchCorrectionDayKHistory(stockIds: List<String>): List<InternationalFuturesCorrectionDayK> =
    this.stockCorrectionDayKTargetUseCase.invoke(
        InternationalFuturesCorrectionDayK::class.informationKey(),
        keyNamePath,
        JSONArray(stockIds).toString(),
        emptyList(),
        stockCorrectionDayKStrategy
    ).getOrThrow().filterIsInstance<InternationalFuturesCorrectionDayK>()
