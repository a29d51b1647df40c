/*
 * Turns a commodity key and a minute interval into a request parameter. The WebSocket API gets the
 * bare commKey. The Multiple API gets a JSON object serialized by the Gson instance that Koin
 * provides under APP_GSON_NAMED. Any other API throws IllegalArgumentException, and target also
 * returns the commKey.
 */
package com.privovio.chipkstockholder.model.realtime

import com.privovio.additionalinformation.model.remote.Api
import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.chipkstockholder.di.APP_GSON_NAMED
import com.google.gson.Gson
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * CandleStickChartTick的參數實做類別
 *
 * @param commKey 指定的商品key
 * @param minuteInterval 指定回傳的k線為幾分鐘的
 */
class CandleStickChartTickParamImpl(
    val commKey: String,
    private val minuteInterval: Int = 1
) : IHistoryParam, KoinComponent {
    override fun getParam(api: Api): String {
        return when (api) {
            Api.WebSocket -> {
                commKey
            }
            Api.Multiple -> {
                // Gson is looked up from Koin on every call rather than held in a field.
                get<Gson>(APP_GSON_NAMED)
                    .toJson(
                        CandleStickChartTickValue(
                            commKey = commKey,
                            minuteInterval = minuteInterval
                        )
                    )
            }
            else -> throw IllegalArgumentException("Cannot support $api param.")
        }
    }

    override val target: String
        get() = commKey
}
