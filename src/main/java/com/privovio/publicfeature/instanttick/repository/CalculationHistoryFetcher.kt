package com.privovio.publicfeature.instanttick.repository

import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.publicfeature.additionalinformation.internationalindexcalculation.InternationalIndexCalculation
import org.json.JSONArray

/**
 * 抓取國際指數計算歷史資料
 *
 * 依快取策略取得歷史計算記錄，失敗時拋出例外
 *
 * @param stockIds 需要抓取的股票代碼列表
 * @return 國際指數計算歷史記錄列表
 */
internal suspend fun InternationalIndexInstantTickRepositoryImpl.fetchCalculationHistory(stockIds: List<String>): List<InternationalIndexCalculation> =
    stockCalculationTargetUseCase.invoke(
        InternationalIndexCalculation::class.informationKey(),
        keyNamePath,
        JSONArray(stockIds).toString(),
        listOf(),
        stockCalculationStrategy as CacheStrategy
    ).getOrThrow().filterIsInstance<InternationalIndexCalculation>()
