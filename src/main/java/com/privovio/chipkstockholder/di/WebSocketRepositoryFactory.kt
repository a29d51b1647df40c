package com.privovio.chipkstockholder.di

import com.privovio.publicfeature.additionalinformation.stockcalculation.StockCalculation
import com.privovio.publicfeature.additionalinformation.stockcandlestick.StockCandlestick
import com.privovio.publicfeature.additionalinformation.stockcommodity.StockCommodity
import org.koin.core.qualifier.TypeQualifier

/**
 * Type qualifiers that tell apart definitions sharing a bound type; each is keyed by the named
 * class.
 */
internal val stockCommodityQualifier = TypeQualifier(StockCommodity::class)
internal val stockCalculationQualifier = TypeQualifier(StockCalculation::class)
internal val candlestickChartStockCommodityQualifier = TypeQualifier(StockCandlestick::class)
