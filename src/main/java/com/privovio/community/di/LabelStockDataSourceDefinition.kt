package com.privovio.community.di

import com.privovio.backend2.realtimeaftermarket.service.RealTimeAfterMarketService
import com.privovio.community.source.LabelStockDataSource
import com.privovio.community.source.remote.RemoteLabelStockDataSource
import org.koin.core.definition.Definition

/**
 * 接口實作 [LabelStockDataSource] 資料層
 */
val LabelStockDataSourceDefinition: Definition<LabelStockDataSource> = {
    val service = get<RealTimeAfterMarketService>()
    RemoteLabelStockDataSource(
        realTimeAfterMarket = service
    )
}
