/*
 * Builds the JSON parameter for a GetMultiple candle chart query by putting the stored commodity
 * code and minute interval into a CandleChartRequest and serializing it.
 */
package com.privovio.backend2.additioninformationrevisit.service.api.getmultiple

import com.privovio.backend2.additioninformationrevisit.di.REQUEST_GSON
import com.google.gson.Gson
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * 期貨K線圖
 *
 * @param commodity 商品代碼
 * @param minuteInterval 時間區間（分鐘）
 */
internal class GetCandleChart constructor(
    private val commodity: String,
    private val minuteInterval: Int
) : IGetMultipleValue, KoinComponent {
    override fun getValue(): String {
        // Gson is looked up from Koin by the REQUEST_GSON qualifier on every call, so that
        // definition must be registered before getValue runs.
        return get<Gson>(REQUEST_GSON).toJson(
            CandleChartRequest(
                commodity = commodity,
                minuteInterval = minuteInterval
            )
        )
    }

}
