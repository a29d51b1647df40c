/*
 * Builds a registry that maps each information key to an AdditionalInformationConfig, and serves
 * it through four public methods that all go through getConfigMap first. getConfigMap fills one
 * ConcurrentHashMap with the configs for the stock, sporadic, emerging, US stock, warrant, index,
 * futures, virtual, history, signal, dividend and similar information classes, and publishes it
 * once through a volatile field. Each config pairs a Kotlin class with a name string, an int, a
 * second string or null, a data parser, a target finder or null, a null, a list of field names and
 * a list of classes. registerConfig and registerConfigs write into that same map, so they can add
 * new keys or replace a built-in config. getConfigByKey turns a miss into an
 * IllegalArgumentException whose text depends on the key type, and getAllConfigs copies the
 * current values into a new list.
 */
package com.privovio.publicfeature.additionalinformation.common.confighelper;

import com.privovio.data_additionalinformation.data.AdditionalInformationConfig;
import com.privovio.data_additionalinformation.model.CommodityValidTimeTargetFinderImpl;
import com.privovio.data_additionalinformation.model.MarketDataCacheValidTimeDataParserImpl;
import com.privovio.data_additionalinformation.model.MarketDataCacheValidTimeTargetFinderImpl;
import com.privovio.data_additionalinformation.model.SignalDataParserImpl;
import com.privovio.data_additionalinformation.model.SignalTargetFinderImpl;
import com.privovio.domain_additionalinformation.data.InformationKey;
import com.privovio.domain_additionalinformation.data.KClassInformationKey;
import com.privovio.domain_additionalinformation.data.MarketDataCacheValidTime;
import com.privovio.domain_additionalinformation.data.Signal;
import com.privovio.publicfeature.additionalinformation.chipkcontributionpoint.ChipKContributionPoint;
import com.privovio.publicfeature.additionalinformation.chipkcontributionpoint.DataParser_ChipKContributionPoint_Impl;
import com.privovio.publicfeature.additionalinformation.chipkcontributionpoint.TargetFinder_ChipKContributionPoint_Impl;
import com.privovio.publicfeature.additionalinformation.chipkfineindustrychipflow.ChipKFineIndustryChipFlow;
import com.privovio.publicfeature.additionalinformation.chipkfineindustrychipflow.DataParser_ChipKFineIndustryChipFlow_Impl;
import com.privovio.publicfeature.additionalinformation.chipskstockpicking.ChipsKStockPicking;
import com.privovio.publicfeature.additionalinformation.chipskstockpicking.DataParser_ChipsKStockPicking_Impl;
import com.privovio.publicfeature.additionalinformation.chipskstockpicking.TargetFinder_ChipsKStockPicking_Impl;
import com.privovio.publicfeature.additionalinformation.daytradek.flowwallsignal.DataParser_DayTradeFlowWallSignal_Impl;
import com.privovio.publicfeature.additionalinformation.daytradek.flowwallsignal.DayTradeFlowWallSignal;
import com.privovio.publicfeature.additionalinformation.daytradek.flowwallsignal.TargetFinder_DayTradeFlowWallSignal_Impl;
import com.privovio.publicfeature.additionalinformation.daytradek.homemadeflowwallsignal.DataParser_DayTradeHomeMadeFlowWallSignal_Impl;
import com.privovio.publicfeature.additionalinformation.daytradek.homemadeflowwallsignal.DayTradeHomeMadeFlowWallSignal;
import com.privovio.publicfeature.additionalinformation.daytradek.homemadeflowwallsignal.TargetFinder_DayTradeHomeMadeFlowWallSignal_Impl;
import com.privovio.publicfeature.additionalinformation.emergingstockaverageprice.DataParser_EmergingStockAveragePrice_Impl;
import com.privovio.publicfeature.additionalinformation.emergingstockaverageprice.EmergingStockAveragePrice;
import com.privovio.publicfeature.additionalinformation.emergingstockaverageprice.TargetFinder_EmergingStockAveragePrice_Impl;
import com.privovio.publicfeature.additionalinformation.emergingstockcalculation.DataParser_EmergingStockCalculation_Impl;
import com.privovio.publicfeature.additionalinformation.emergingstockcalculation.EmergingStockCalculation;
import com.privovio.publicfeature.additionalinformation.emergingstockcalculation.TargetFinder_EmergingStockCalculation_Impl;
import com.privovio.publicfeature.additionalinformation.emergingstockcandlestick.DataParser_EmergingStockCandlestick_Impl;
import com.privovio.publicfeature.additionalinformation.emergingstockcandlestick.EmergingStockCandlestick;
import com.privovio.publicfeature.additionalinformation.emergingstockcandlestick.TargetFinder_EmergingStockCandlestick_Impl;
import com.privovio.publicfeature.additionalinformation.emergingstockcommodity.CommodityValidTimeDataParserImpl_EmergingStockCommodityValidTime_Impl;
import com.privovio.publicfeature.additionalinformation.emergingstockcommodity.DataParser_EmergingStockCommodity_Impl;
import com.privovio.publicfeature.additionalinformation.emergingstockcommodity.EmergingStockCommodity;
import com.privovio.publicfeature.additionalinformation.emergingstockcommodity.EmergingStockCommodityValidTime;
import com.privovio.publicfeature.additionalinformation.emergingstockcommodity.TargetFinder_EmergingStockCommodity_Impl;
import com.privovio.publicfeature.additionalinformation.emergingstockentrust.DataParser_EmergingStockEntrust_Impl;
import com.privovio.publicfeature.additionalinformation.emergingstockentrust.EmergingStockEntrust;
import com.privovio.publicfeature.additionalinformation.emergingstockentrust.TargetFinder_EmergingStockEntrust_Impl;
import com.privovio.publicfeature.additionalinformation.emergingstockpricestatistics.DataParser_EmergingStockPriceStatistics_Impl;
import com.privovio.publicfeature.additionalinformation.emergingstockpricestatistics.EmergingStockPriceStatistics;
import com.privovio.publicfeature.additionalinformation.emergingstockpricestatistics.TargetFinder_EmergingStockPriceStatistics_Impl;
import com.privovio.publicfeature.additionalinformation.fitscorelongterm.DataParser_FitScoreLongTerm_Impl;
import com.privovio.publicfeature.additionalinformation.fitscorelongterm.FitScoreLongTerm;
import com.privovio.publicfeature.additionalinformation.fitscoremidlongterm.DataParser_FitScoreMidLongTerm_Impl;
import com.privovio.publicfeature.additionalinformation.fitscoremidlongterm.FitScoreMidLongTerm;
import com.privovio.publicfeature.additionalinformation.fitscoreshortterm.DataParser_FitScoreShortTerm_Impl;
import com.privovio.publicfeature.additionalinformation.fitscoreshortterm.FitScoreShortTerm;
import com.privovio.publicfeature.additionalinformation.focusindustry.DataParser_FocusIndustry_Impl;
import com.privovio.publicfeature.additionalinformation.focusindustry.FocusIndustry;
import com.privovio.publicfeature.additionalinformation.futuresaverageprice.DataParser_FuturesAveragePrice_Impl;
import com.privovio.publicfeature.additionalinformation.futuresaverageprice.FuturesAveragePrice;
import com.privovio.publicfeature.additionalinformation.futuresaverageprice.TargetFinder_FuturesAveragePrice_Impl;
import com.privovio.publicfeature.additionalinformation.futurescalculation.DataParser_FuturesCalculation_Impl;
import com.privovio.publicfeature.additionalinformation.futurescalculation.FuturesCalculation;
import com.privovio.publicfeature.additionalinformation.futurescalculation.TargetFinder_FuturesCalculation_Impl;
import com.privovio.publicfeature.additionalinformation.futurescandlestick.DataParser_FuturesCandlestick_Impl;
import com.privovio.publicfeature.additionalinformation.futurescandlestick.FuturesCandlestick;
import com.privovio.publicfeature.additionalinformation.futurescandlestick.TargetFinder_FuturesCandlestick_Impl;
import com.privovio.publicfeature.additionalinformation.futurescommodity.CommodityValidTimeDataParserImpl_FuturesCommodityValidTime_Impl;
import com.privovio.publicfeature.additionalinformation.futurescommodity.DataParser_FuturesCommodity_Impl;
import com.privovio.publicfeature.additionalinformation.futurescommodity.FuturesCommodity;
import com.privovio.publicfeature.additionalinformation.futurescommodity.FuturesCommodityValidTime;
import com.privovio.publicfeature.additionalinformation.futurescommodity.TargetFinder_FuturesCommodity_Impl;
import com.privovio.publicfeature.additionalinformation.futuresnightaverageprice.DataParser_FuturesNightAveragePrice_Impl;
import com.privovio.publicfeature.additionalinformation.futuresnightaverageprice.FuturesNightAveragePrice;
import com.privovio.publicfeature.additionalinformation.futuresnightaverageprice.TargetFinder_FuturesNightAveragePrice_Impl;
import com.privovio.publicfeature.additionalinformation.futuresnightcalculation.DataParser_FuturesNightCalculation_Impl;
import com.privovio.publicfeature.additionalinformation.futuresnightcalculation.FuturesNightCalculation;
import com.privovio.publicfeature.additionalinformation.futuresnightcalculation.TargetFinder_FuturesNightCalculation_Impl;
import com.privovio.publicfeature.additionalinformation.futuresnightcandlestick.DataParser_FuturesNightCandlestick_Impl;
import com.privovio.publicfeature.additionalinformation.futuresnightcandlestick.FuturesNightCandlestick;
import com.privovio.publicfeature.additionalinformation.futuresnightcandlestick.TargetFinder_FuturesNightCandlestick_Impl;
import com.privovio.publicfeature.additionalinformation.futuresnightcommodity.DataParser_FuturesNightCommodity_Impl;
import com.privovio.publicfeature.additionalinformation.futuresnightcommodity.FuturesNightCommodity;
import com.privovio.publicfeature.additionalinformation.futuresnightcommodity.TargetFinder_FuturesNightCommodity_Impl;
import com.privovio.publicfeature.additionalinformation.futuresvolumedifference.DataParser_FuturesVolumeDifference_Impl;
import com.privovio.publicfeature.additionalinformation.futuresvolumedifference.FuturesVolumeDifference;
import com.privovio.publicfeature.additionalinformation.futuresvolumedifference.TargetFinder_FuturesVolumeDifference_Impl;
import com.privovio.publicfeature.additionalinformation.highdividend.DataParser_HighDividendContinuousDividend_Impl;
import com.privovio.publicfeature.additionalinformation.highdividend.DataParser_HighDividendContinuousProfit_Impl;
import com.privovio.publicfeature.additionalinformation.highdividend.DataParser_HighDividendDividendYield_Impl;
import com.privovio.publicfeature.additionalinformation.highdividend.DataParser_HighDividendFillDividend_Impl;
import com.privovio.publicfeature.additionalinformation.highdividend.DataParser_HighDividendOperatingProfitRatio_Impl;
import com.privovio.publicfeature.additionalinformation.highdividend.DataParser_HighDividendROA_Impl;
import com.privovio.publicfeature.additionalinformation.highdividend.DataParser_SingleHighDividendContinuousDividend_Impl;
import com.privovio.publicfeature.additionalinformation.highdividend.DataParser_SingleHighDividendContinuousProfit_Impl;
import com.privovio.publicfeature.additionalinformation.highdividend.DataParser_SingleHighDividendDividendYield_Impl;
import com.privovio.publicfeature.additionalinformation.highdividend.DataParser_SingleHighDividendFillDividend_Impl;
import com.privovio.publicfeature.additionalinformation.highdividend.DataParser_SingleHighDividendOperatingProfitRatio_Impl;
import com.privovio.publicfeature.additionalinformation.highdividend.DataParser_SingleHighDividendROA_Impl;
import com.privovio.publicfeature.additionalinformation.highdividend.DataParser_StockPublicYears_Impl;
import com.privovio.publicfeature.additionalinformation.highdividend.HighDividendContinuousDividend;
import com.privovio.publicfeature.additionalinformation.highdividend.HighDividendContinuousProfit;
import com.privovio.publicfeature.additionalinformation.highdividend.HighDividendDividendYield;
import com.privovio.publicfeature.additionalinformation.highdividend.HighDividendFillDividend;
import com.privovio.publicfeature.additionalinformation.highdividend.HighDividendOperatingProfitRatio;
import com.privovio.publicfeature.additionalinformation.highdividend.HighDividendROA;
import com.privovio.publicfeature.additionalinformation.highdividend.SingleHighDividendContinuousDividend;
import com.privovio.publicfeature.additionalinformation.highdividend.SingleHighDividendContinuousProfit;
import com.privovio.publicfeature.additionalinformation.highdividend.SingleHighDividendDividendYield;
import com.privovio.publicfeature.additionalinformation.highdividend.SingleHighDividendFillDividend;
import com.privovio.publicfeature.additionalinformation.highdividend.SingleHighDividendOperatingProfitRatio;
import com.privovio.publicfeature.additionalinformation.highdividend.SingleHighDividendROA;
import com.privovio.publicfeature.additionalinformation.highdividend.StockPublicYears;
import com.privovio.publicfeature.additionalinformation.highdividend.TargetFinder_HighDividendContinuousDividend_Impl;
import com.privovio.publicfeature.additionalinformation.highdividend.TargetFinder_HighDividendContinuousProfit_Impl;
import com.privovio.publicfeature.additionalinformation.highdividend.TargetFinder_HighDividendDividendYield_Impl;
import com.privovio.publicfeature.additionalinformation.highdividend.TargetFinder_HighDividendFillDividend_Impl;
import com.privovio.publicfeature.additionalinformation.highdividend.TargetFinder_HighDividendOperatingProfitRatio_Impl;
import com.privovio.publicfeature.additionalinformation.highdividend.TargetFinder_HighDividendROA_Impl;
import com.privovio.publicfeature.additionalinformation.highdividend.TargetFinder_SingleHighDividendContinuousDividend_Impl;
import com.privovio.publicfeature.additionalinformation.highdividend.TargetFinder_SingleHighDividendContinuousProfit_Impl;
import com.privovio.publicfeature.additionalinformation.highdividend.TargetFinder_SingleHighDividendDividendYield_Impl;
import com.privovio.publicfeature.additionalinformation.highdividend.TargetFinder_SingleHighDividendFillDividend_Impl;
import com.privovio.publicfeature.additionalinformation.highdividend.TargetFinder_SingleHighDividendOperatingProfitRatio_Impl;
import com.privovio.publicfeature.additionalinformation.highdividend.TargetFinder_SingleHighDividendROA_Impl;
import com.privovio.publicfeature.additionalinformation.highdividend.TargetFinder_StockPublicYears_Impl;
import com.privovio.publicfeature.additionalinformation.highriskattentionstock.DataParser_HighRiskAttensionStock_Impl;
import com.privovio.publicfeature.additionalinformation.highriskattentionstock.HighRiskAttensionStock;
import com.privovio.publicfeature.additionalinformation.highriskattentionstock.TargetFinder_HighRiskAttensionStock_Impl;
import com.privovio.publicfeature.additionalinformation.history.avgprice.DataParser_HistoryAvgPrice_Impl;
import com.privovio.publicfeature.additionalinformation.history.avgprice.HistoryAvgPrice;
import com.privovio.publicfeature.additionalinformation.history.avgprice.TargetFinder_HistoryAvgPrice_Impl;
import com.privovio.publicfeature.additionalinformation.history.estimated.DataParser_HistoryEstimated_Impl;
import com.privovio.publicfeature.additionalinformation.history.estimated.HistoryEstimated;
import com.privovio.publicfeature.additionalinformation.history.estimated.TargetFinder_HistoryEstimated_Impl;
import com.privovio.publicfeature.additionalinformation.history.lotdiff.DataParser_HistoryLotDiff_Impl;
import com.privovio.publicfeature.additionalinformation.history.lotdiff.HistoryLotDiff;
import com.privovio.publicfeature.additionalinformation.history.lotdiff.TargetFinder_HistoryLotDiff_Impl;
import com.privovio.publicfeature.additionalinformation.history.minutek.DataParser_HistoryMinuteK_Impl;
import com.privovio.publicfeature.additionalinformation.history.minutek.HistoryMinuteK;
import com.privovio.publicfeature.additionalinformation.history.minutek.TargetFinder_HistoryMinuteK_Impl;
import com.privovio.publicfeature.additionalinformation.history.refprice.DataParser_HistoryRefPrice_Impl;
import com.privovio.publicfeature.additionalinformation.history.refprice.HistoryRefPrice;
import com.privovio.publicfeature.additionalinformation.history.refprice.TargetFinder_HistoryRefPrice_Impl;
import com.privovio.publicfeature.additionalinformation.indexaverageprice.DataParser_IndexAveragePrice_Impl;
import com.privovio.publicfeature.additionalinformation.indexaverageprice.IndexAveragePrice;
import com.privovio.publicfeature.additionalinformation.indexaverageprice.TargetFinder_IndexAveragePrice_Impl;
import com.privovio.publicfeature.additionalinformation.indexcalculation.DataParser_IndexCalculation_Impl;
import com.privovio.publicfeature.additionalinformation.indexcalculation.IndexCalculation;
import com.privovio.publicfeature.additionalinformation.indexcalculation.TargetFinder_IndexCalculation_Impl;
import com.privovio.publicfeature.additionalinformation.indexcandlestick.DataParser_IndexCandlestick_Impl;
import com.privovio.publicfeature.additionalinformation.indexcandlestick.IndexCandlestick;
import com.privovio.publicfeature.additionalinformation.indexcandlestick.TargetFinder_IndexCandlestick_Impl;
import com.privovio.publicfeature.additionalinformation.indexcommodity.CommodityValidTimeDataParserImpl_IndexCommodityValidTime_Impl;
import com.privovio.publicfeature.additionalinformation.indexcommodity.DataParser_IndexCommodity_Impl;
import com.privovio.publicfeature.additionalinformation.indexcommodity.IndexCommodity;
import com.privovio.publicfeature.additionalinformation.indexcommodity.IndexCommodityValidTime;
import com.privovio.publicfeature.additionalinformation.indexcommodity.TargetFinder_IndexCommodity_Impl;
import com.privovio.publicfeature.additionalinformation.indexcompilationcalculation.DataParser_IndexCompilationCalculation_Impl;
import com.privovio.publicfeature.additionalinformation.indexcompilationcalculation.IndexCompilationCalculation;
import com.privovio.publicfeature.additionalinformation.indexcompilationcalculation.TargetFinder_IndexCompilationCalculation_Impl;
import com.privovio.publicfeature.additionalinformation.indexcompilationcandlestick.DataParser_IndexCompilationCandlestick_Impl;
import com.privovio.publicfeature.additionalinformation.indexcompilationcandlestick.IndexCompilationCandlestick;
import com.privovio.publicfeature.additionalinformation.indexcompilationcandlestick.TargetFinder_IndexCompilationCandlestick_Impl;
import com.privovio.publicfeature.additionalinformation.indexcompilationcommodity.DataParser_IndexCompilationCommodity_Impl;
import com.privovio.publicfeature.additionalinformation.indexcompilationcommodity.IndexCompilationCommodity;
import com.privovio.publicfeature.additionalinformation.indexcompilationcommodity.TargetFinder_IndexCompilationCommodity_Impl;
import com.privovio.publicfeature.additionalinformation.internationalfuturescalculation.DataParser_InternationalFuturesCalculation_Impl;
import com.privovio.publicfeature.additionalinformation.internationalfuturescalculation.InternationalFuturesCalculation;
import com.privovio.publicfeature.additionalinformation.internationalfuturescalculation.TargetFinder_InternationalFuturesCalculation_Impl;
import com.privovio.publicfeature.additionalinformation.internationalfuturescandlestick.DataParser_InternationalFuturesCandlestick_Impl;
import com.privovio.publicfeature.additionalinformation.internationalfuturescandlestick.InternationalFuturesCandlestick;
import com.privovio.publicfeature.additionalinformation.internationalfuturescandlestick.TargetFinder_InternationalFuturesCandlestick_Impl;
import com.privovio.publicfeature.additionalinformation.internationalfuturescommodity.CommodityValidTimeDataParserImpl_InternationalFuturesCommodityValidTime_Impl;
import com.privovio.publicfeature.additionalinformation.internationalfuturescommodity.DataParser_InternationalFuturesCommodity_Impl;
import com.privovio.publicfeature.additionalinformation.internationalfuturescommodity.InternationalFuturesCommodity;
import com.privovio.publicfeature.additionalinformation.internationalfuturescommodity.InternationalFuturesCommodityValidTime;
import com.privovio.publicfeature.additionalinformation.internationalfuturescommodity.TargetFinder_InternationalFuturesCommodity_Impl;
import com.privovio.publicfeature.additionalinformation.internationalfuturescorrectiondayk.DataParser_InternationalFuturesCorrectionDayK_Impl;
import com.privovio.publicfeature.additionalinformation.internationalfuturescorrectiondayk.InternationalFuturesCorrectionDayK;
import com.privovio.publicfeature.additionalinformation.internationalfuturescorrectiondayk.TargetFinder_InternationalFuturesCorrectionDayK_Impl;
import com.privovio.publicfeature.additionalinformation.internationalfuturessettlementprice.DataParser_InternationalFuturesSettlementPrice_Impl;
import com.privovio.publicfeature.additionalinformation.internationalfuturessettlementprice.InternationalFuturesSettlementPrice;
import com.privovio.publicfeature.additionalinformation.internationalfuturessettlementprice.TargetFinder_InternationalFuturesSettlementPrice_Impl;
import com.privovio.publicfeature.additionalinformation.internationalindexcalculation.DataParser_InternationalIndexCalculation_Impl;
import com.privovio.publicfeature.additionalinformation.internationalindexcalculation.InternationalIndexCalculation;
import com.privovio.publicfeature.additionalinformation.internationalindexcalculation.TargetFinder_InternationalIndexCalculation_Impl;
import com.privovio.publicfeature.additionalinformation.internationalindexcandlestick.DataParser_InternationalIndexCandlestick_Impl;
import com.privovio.publicfeature.additionalinformation.internationalindexcandlestick.InternationalIndexCandlestick;
import com.privovio.publicfeature.additionalinformation.internationalindexcandlestick.TargetFinder_InternationalIndexCandlestick_Impl;
import com.privovio.publicfeature.additionalinformation.internationalindexcommodity.CommodityValidTimeDataParserImpl_InternationalIndexCommodityValidTime_Impl;
import com.privovio.publicfeature.additionalinformation.internationalindexcommodity.DataParser_InternationalIndexCommodity_Impl;
import com.privovio.publicfeature.additionalinformation.internationalindexcommodity.InternationalIndexCommodity;
import com.privovio.publicfeature.additionalinformation.internationalindexcommodity.InternationalIndexCommodityValidTime;
import com.privovio.publicfeature.additionalinformation.internationalindexcommodity.TargetFinder_InternationalIndexCommodity_Impl;
import com.privovio.publicfeature.additionalinformation.internationalindexcorrectiondayk.DataParser_InternationalIndexCorrectionDayK_Impl;
import com.privovio.publicfeature.additionalinformation.internationalindexcorrectiondayk.InternationalIndexCorrectionDayK;
import com.privovio.publicfeature.additionalinformation.internationalindexcorrectiondayk.TargetFinder_InternationalIndexCorrectionDayK_Impl;
import com.privovio.publicfeature.additionalinformation.internationalindexsettlementprice.DataParser_InternationalIndexSettlementPrice_Impl;
import com.privovio.publicfeature.additionalinformation.internationalindexsettlementprice.InternationalIndexSettlementPrice;
import com.privovio.publicfeature.additionalinformation.internationalindexsettlementprice.TargetFinder_InternationalIndexSettlementPrice_Impl;
import com.privovio.publicfeature.additionalinformation.markettick.DataParser_MarketTick_Impl;
import com.privovio.publicfeature.additionalinformation.markettick.MarketTick;
import com.privovio.publicfeature.additionalinformation.monthlypricenewrecordcount.DataParser_MonthlyPriceNewRecordCount_Impl;
import com.privovio.publicfeature.additionalinformation.monthlypricenewrecordcount.MonthlyPriceNewRecordCount;
import com.privovio.publicfeature.additionalinformation.monthlypricenewrecordstock.DataParser_MonthlyPriceNewRecordStock_Impl;
import com.privovio.publicfeature.additionalinformation.monthlypricenewrecordstock.MonthlyPriceNewRecordStock;
import com.privovio.publicfeature.additionalinformation.preopen.virtualfuturescalculation.DataParser_VirtualFuturesCalculation_Impl;
import com.privovio.publicfeature.additionalinformation.preopen.virtualfuturescalculation.TargetFinder_VirtualFuturesCalculation_Impl;
import com.privovio.publicfeature.additionalinformation.preopen.virtualfuturescalculation.VirtualFuturesCalculation;
import com.privovio.publicfeature.additionalinformation.preopen.virtualfuturescommodity.CommodityValidTimeDataParserImpl_VirtualFuturesCommodityValidTime_Impl;
import com.privovio.publicfeature.additionalinformation.preopen.virtualfuturescommodity.VirtualFuturesCommodityValidTime;
import com.privovio.publicfeature.additionalinformation.preopen.virtualstockcalculation.DataParser_VirtualStockCalculation_Impl;
import com.privovio.publicfeature.additionalinformation.preopen.virtualstockcalculation.TargetFinder_VirtualStockCalculation_Impl;
import com.privovio.publicfeature.additionalinformation.preopen.virtualstockcalculation.VirtualStockCalculation;
import com.privovio.publicfeature.additionalinformation.preopen.virtualstockcommodity.CommodityValidTimeDataParserImpl_VirtualStockCommodityValidTime_Impl;
import com.privovio.publicfeature.additionalinformation.preopen.virtualstockcommodity.DataParser_VirtualStockCommodity_Impl;
import com.privovio.publicfeature.additionalinformation.preopen.virtualstockcommodity.TargetFinder_VirtualStockCommodity_Impl;
import com.privovio.publicfeature.additionalinformation.preopen.virtualstockcommodity.VirtualStockCommodity;
import com.privovio.publicfeature.additionalinformation.preopen.virtualstockcommodity.VirtualStockCommodityValidTime;
import com.privovio.publicfeature.additionalinformation.preopen.virtualstockentrust.DataParser_VirtualStockEntrust_Impl;
import com.privovio.publicfeature.additionalinformation.preopen.virtualstockentrust.TargetFinder_VirtualStockEntrust_Impl;
import com.privovio.publicfeature.additionalinformation.preopen.virtualstockentrust.VirtualStockEntrust;
import com.privovio.publicfeature.additionalinformation.signal.DataParser_ISignal_Impl;
import com.privovio.publicfeature.additionalinformation.signal.ISignal;
import com.privovio.publicfeature.additionalinformation.signal.TargetFinder_ISignal_Impl;
import com.privovio.publicfeature.additionalinformation.similarstock.DataParser_SimilarStock_Impl;
import com.privovio.publicfeature.additionalinformation.similarstock.SimilarStock;
import com.privovio.publicfeature.additionalinformation.sporadicstockaverageprice.DataParser_SporadicStockAveragePrice_Impl;
import com.privovio.publicfeature.additionalinformation.sporadicstockaverageprice.SporadicStockAveragePrice;
import com.privovio.publicfeature.additionalinformation.sporadicstockaverageprice.TargetFinder_SporadicStockAveragePrice_Impl;
import com.privovio.publicfeature.additionalinformation.sporadicstockcalculation.DataParser_SporadicStockCalculation_Impl;
import com.privovio.publicfeature.additionalinformation.sporadicstockcalculation.SporadicStockCalculation;
import com.privovio.publicfeature.additionalinformation.sporadicstockcalculation.TargetFinder_SporadicStockCalculation_Impl;
import com.privovio.publicfeature.additionalinformation.sporadicstockcandlestick.DataParser_SporadicStockCandlestick_Impl;
import com.privovio.publicfeature.additionalinformation.sporadicstockcandlestick.SporadicStockCandlestick;
import com.privovio.publicfeature.additionalinformation.sporadicstockcandlestick.TargetFinder_SporadicStockCandlestick_Impl;
import com.privovio.publicfeature.additionalinformation.sporadicstockcommodity.CommodityValidTimeDataParserImpl_SporadicStockCommodityValidTime_Impl;
import com.privovio.publicfeature.additionalinformation.sporadicstockcommodity.DataParser_SporadicStockCommodity_Impl;
import com.privovio.publicfeature.additionalinformation.sporadicstockcommodity.SporadicStockCommodity;
import com.privovio.publicfeature.additionalinformation.sporadicstockcommodity.SporadicStockCommodityValidTime;
import com.privovio.publicfeature.additionalinformation.sporadicstockcommodity.TargetFinder_SporadicStockCommodity_Impl;
import com.privovio.publicfeature.additionalinformation.sporadicstockentrust.DataParser_SporadicStockEntrust_Impl;
import com.privovio.publicfeature.additionalinformation.sporadicstockentrust.SporadicStockEntrust;
import com.privovio.publicfeature.additionalinformation.sporadicstockentrust.TargetFinder_SporadicStockEntrust_Impl;
import com.privovio.publicfeature.additionalinformation.sporadicstockpricestatistics.DataParser_SporadicStockPriceStatistics_Impl;
import com.privovio.publicfeature.additionalinformation.sporadicstockpricestatistics.SporadicStockPriceStatistics;
import com.privovio.publicfeature.additionalinformation.sporadicstockpricestatistics.TargetFinder_SporadicStockPriceStatistics_Impl;
import com.privovio.publicfeature.additionalinformation.sporadicstocktick.DataParser_SporadicStockTick_Impl;
import com.privovio.publicfeature.additionalinformation.sporadicstocktick.SporadicStockTick;
import com.privovio.publicfeature.additionalinformation.sporadicstocktick.TargetFinder_SporadicStockTick_Impl;
import com.privovio.publicfeature.additionalinformation.stockaverageprice.DataParser_StockAveragePrice_Impl;
import com.privovio.publicfeature.additionalinformation.stockaverageprice.StockAveragePrice;
import com.privovio.publicfeature.additionalinformation.stockaverageprice.TargetFinder_StockAveragePrice_Impl;
import com.privovio.publicfeature.additionalinformation.stockcalculation.DataParser_StockCalculation_Impl;
import com.privovio.publicfeature.additionalinformation.stockcalculation.StockCalculation;
import com.privovio.publicfeature.additionalinformation.stockcalculation.TargetFinder_StockCalculation_Impl;
import com.privovio.publicfeature.additionalinformation.stockcandlestick.DataParser_StockCandlestick_Impl;
import com.privovio.publicfeature.additionalinformation.stockcandlestick.StockCandlestick;
import com.privovio.publicfeature.additionalinformation.stockcandlestick.TargetFinder_StockCandlestick_Impl;
import com.privovio.publicfeature.additionalinformation.stockcommodity.CommodityValidTimeDataParserImpl_StockCommodityValidTime_Impl;
import com.privovio.publicfeature.additionalinformation.stockcommodity.DataParser_StockCommodity_Impl;
import com.privovio.publicfeature.additionalinformation.stockcommodity.StockCommodity;
import com.privovio.publicfeature.additionalinformation.stockcommodity.StockCommodityValidTime;
import com.privovio.publicfeature.additionalinformation.stockcommodity.TargetFinder_StockCommodity_Impl;
import com.privovio.publicfeature.additionalinformation.stockentrust.DataParser_StockEntrust_Impl;
import com.privovio.publicfeature.additionalinformation.stockentrust.StockEntrust;
import com.privovio.publicfeature.additionalinformation.stockentrust.TargetFinder_StockEntrust_Impl;
import com.privovio.publicfeature.additionalinformation.stockpricestatistics.DataParser_StockPriceStatistics_Impl;
import com.privovio.publicfeature.additionalinformation.stockpricestatistics.StockPriceStatistics;
import com.privovio.publicfeature.additionalinformation.stockpricestatistics.TargetFinder_StockPriceStatistics_Impl;
import com.privovio.publicfeature.additionalinformation.stocktick.DataParser_StockTick_Impl;
import com.privovio.publicfeature.additionalinformation.stocktick.StockTick;
import com.privovio.publicfeature.additionalinformation.stocktick.TargetFinder_StockTick_Impl;
import com.privovio.publicfeature.additionalinformation.stockwholesalerretail.DataParser_StockWholesalerRetail_Impl;
import com.privovio.publicfeature.additionalinformation.stockwholesalerretail.StockWholesalerRetail;
import com.privovio.publicfeature.additionalinformation.stockwholesalerretail.TargetFinder_StockWholesalerRetail_Impl;
import com.privovio.publicfeature.additionalinformation.trendk.DataParser_TrendKSignal_Impl;
import com.privovio.publicfeature.additionalinformation.trendk.TargetFinder_TrendKSignal_Impl;
import com.privovio.publicfeature.additionalinformation.trendk.TrendKSignal;
import com.privovio.publicfeature.additionalinformation.usastockcandlestick.DataParser_UsaStockCandlestick_Impl;
import com.privovio.publicfeature.additionalinformation.usastockcandlestick.TargetFinder_UsaStockCandlestick_Impl;
import com.privovio.publicfeature.additionalinformation.usastockcandlestick.UsaStockCandlestick;
import com.privovio.publicfeature.additionalinformation.usastockcalculation.DataParser_UsaStockCalculation_Impl;
import com.privovio.publicfeature.additionalinformation.usastockcalculation.TargetFinder_UsaStockCalculation_Impl;
import com.privovio.publicfeature.additionalinformation.usastockcalculation.UsaStockCalculation;
import com.privovio.publicfeature.additionalinformation.usastockcorrectiondayk.DataParser_UsaStockCorrectionDayK_Impl;
import com.privovio.publicfeature.additionalinformation.usastockcorrectiondayk.TargetFinder_UsaStockCorrectionDayK_Impl;
import com.privovio.publicfeature.additionalinformation.usastockcorrectiondayk.UsaStockCorrectionDayK;
import com.privovio.publicfeature.additionalinformation.usastocktick.DataParser_UsaStockTick_Impl;
import com.privovio.publicfeature.additionalinformation.usastocktick.TargetFinder_UsaStockTick_Impl;
import com.privovio.publicfeature.additionalinformation.usastocktick.UsaStockTick;
import com.privovio.publicfeature.additionalinformation.valuekconstitution.DataParser_ValueKConstitution_Impl;
import com.privovio.publicfeature.additionalinformation.valuekconstitution.TargetFinder_ValueKConstitution_Impl;
import com.privovio.publicfeature.additionalinformation.valuekconstitution.ValueKConstitution;
import com.privovio.publicfeature.additionalinformation.valuekminesweep.DataParser_ValueKMineSweep_Impl;
import com.privovio.publicfeature.additionalinformation.valuekminesweep.TargetFinder_ValueKMineSweep_Impl;
import com.privovio.publicfeature.additionalinformation.valuekminesweep.ValueKMineSweep;
import com.privovio.publicfeature.additionalinformation.warrantaverageprice.DataParser_WarrantAveragePrice_Impl;
import com.privovio.publicfeature.additionalinformation.warrantaverageprice.TargetFinder_WarrantAveragePrice_Impl;
import com.privovio.publicfeature.additionalinformation.warrantaverageprice.WarrantAveragePrice;
import com.privovio.publicfeature.additionalinformation.warrantcalculation.DataParser_WarrantCalculation_Impl;
import com.privovio.publicfeature.additionalinformation.warrantcalculation.TargetFinder_WarrantCalculation_Impl;
import com.privovio.publicfeature.additionalinformation.warrantcalculation.WarrantCalculation;
import com.privovio.publicfeature.additionalinformation.warrantcandlestick.DataParser_WarrantCandlestick_Impl;
import com.privovio.publicfeature.additionalinformation.warrantcandlestick.TargetFinder_WarrantCandlestick_Impl;
import com.privovio.publicfeature.additionalinformation.warrantcandlestick.WarrantCandlestick;
import com.privovio.publicfeature.additionalinformation.warrantcommodity.CommodityValidTimeDataParserImpl_WarrantCommodityValidTime_Impl;
import com.privovio.publicfeature.additionalinformation.warrantcommodity.DataParser_WarrantCommodity_Impl;
import com.privovio.publicfeature.additionalinformation.warrantcommodity.TargetFinder_WarrantCommodity_Impl;
import com.privovio.publicfeature.additionalinformation.warrantcommodity.WarrantCommodity;
import com.privovio.publicfeature.additionalinformation.warrantcommodity.WarrantCommodityValidTime;
import com.privovio.publicfeature.additionalinformation.warrantentrust.DataParser_WarrantEntrust_Impl;
import com.privovio.publicfeature.additionalinformation.warrantentrust.TargetFinder_WarrantEntrust_Impl;
import com.privovio.publicfeature.additionalinformation.warrantentrust.WarrantEntrust;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

/**
 * Registry of AdditionalInformationConfig objects keyed by InformationKey. The 108 built-in entries
 * are not created in the constructor but on the first call to any public method. After that,
 * registerConfig and registerConfigs can add entries or replace entries on top of them.
 */
public final class WebStockConfigHelper_Impl extends WebStockConfigHelper {
  /**
   * Stays null until getConfigMap assigns the fully built map, and nothing here sets it back to
   * null, so once it is non-null it refers to the same map object for the life of the helper. It
   * is volatile so that the unlocked null check in getConfigMap can skip the lock on later calls.
   * Because the field's type is ConcurrentHashMap rather than a plain Map, lookups and
   * registrations from several threads need no further locking in this class.
   */
  private volatile ConcurrentHashMap<InformationKey, AdditionalInformationConfig> _configMap;

  /**
   * Double-checked lazy initialization: the first caller builds every default entry under the
   * instance lock, and later callers pay only one volatile read. Whichever public method runs
   * first also pays for creating all the configs together with their parser and finder objects. No
   * call order is required of callers, because each public method reaches the map only through
   * here.
   */
  private ConcurrentHashMap<InformationKey, AdditionalInformationConfig> getConfigMap() {
    // Fast path: once the map has been published, every call returns here without taking the lock.
    if (_configMap != null) {
      return _configMap;
    } else {
      // Locks on this helper instance, so when two threads race through the first call only one of
      // them builds the map. The other thread blocks here until the first has assigned the field,
      // then sees it as non-null on the re-check.
      synchronized(this) {
        // The re-check under the lock is needed because another thread may have finished the build
        // between the unlocked check and entering the monitor. Without it the map would be built
        // again, and any config registered into the first map in the meantime would be lost when
        // the field was overwritten.
        if(_configMap == null) {
          // Filled locally and published only once complete
          ConcurrentHashMap<InformationKey, AdditionalInformationConfig> map = new ConcurrentHashMap<>();
          // Each put below has the same shape. The KClassInformationKey and the config's first
          // argument wrap the same Java class. The config then takes a name string, an int, a
          // second string or null, a data parser, a target finder or null, a null, the field-name
          // list and a list of classes. Both lists are built as anonymous ArrayList subclasses
          // with instance initializers, so their runtime class is not ArrayList itself. This entry
          // passes 2 as its int and an empty class list, and lists 10 names.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(StockCommodity.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(StockCommodity.class),
              "StockCommodity",
              2,
              "StockCommodity",
              new DataParser_StockCommodity_Impl(),
              new TargetFinder_StockCommodity_Impl(),
              null,
              new ArrayList<String>() {{
                  // The names in this list are in ascending String order, that is UTF-16 code-unit
                  // order: 參 (U+53C3) comes before 商 (U+5546), and 開 (U+958B) comes last. Many of
                  // the lists below follow the same order. Nothing in this class sorts or checks
                  // the lists, so a name added out of place simply stays where it was written.
                  add("參考價");
                  add("商品名稱");
                  add("市場別");
                  add("收盤時間");
                  add("標的");
                  add("漲停價");
                  add("產業別");
                  add("跌停價");
                  add("進階股票分類");
                  add("開盤時間");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // This is the only built-in entry whose int is 3. Its 27 names make the longest field
          // list in the map. The class list names StockCalculation itself, and the tick,
          // candlestick, average price, price statistics and wholesaler/retail entries that follow
          // point at this same class in their class lists.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(StockCalculation.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(StockCalculation.class),
              "StockCalculation",
              3,
              "StockCommodity",
              new DataParser_StockCalculation_Impl(),
              new TargetFinder_StockCalculation_Impl(),
              null,
              new ArrayList<String>() {{
                  add("交易時間");
                  add("今日大戶買賣超累計張數");
                  add("今日散戶買賣超累計張數");
                  add("傳輸序號");
                  add("內外盤旗標");
                  add("即時成交價");
                  add("即時成交量");
                  add("均價");
                  add("成交委買價");
                  add("成交委賣價");
                  add("最低價");
                  add("最高價");
                  add("標的");
                  add("漲跌");
                  add("漲跌幅");
                  add("索引");
                  add("累計成交總額");
                  add("累計成交量");
                  add("該分鐘大戶買張數");
                  add("該分鐘大戶買賣超張數");
                  add("該分鐘大戶賣張數");
                  add("該分鐘散戶買張數");
                  add("該分鐘散戶買賣超張數");
                  add("該分鐘散戶賣張數");
                  add("開盤價");
                  add("預估放量比");
                  add("預估量");
              }},
              new ArrayList<KClass<?>>() {{
                  // The self-reference here is the pattern used by the Calculation entries. The
                  // stock types derived from it list StockCalculation instead of their own class.
                  add(JvmClassMappingKt.getKotlinClass(StockCalculation.class));
              }}
              ));
          // The order-book entry for stocks has 23 names and an int of 1. Its class list is empty,
          // unlike the tick-based stock entries around it. The sporadic, emerging and virtual
          // stock entrust entries below repeat exactly these 23 names.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(StockEntrust.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(StockEntrust.class),
              "StockEntrust",
              1,
              "StockCommodity",
              new DataParser_StockEntrust_Impl(),
              new TargetFinder_StockEntrust_Impl(),
              null,
              new ArrayList<String>() {{
                  add("傳輸序號");
                  add("揭示時間");
                  add("標的");
                  // Because the list is in code-point order, the five book levels appear as first,
                  // third, second, fifth and fourth: 一 is U+4E00, 三 is U+4E09, 二 is U+4E8C, 五 is
                  // U+4E94 and 四 is U+56DB. Code that needs the levels in depth order has to
                  // reorder them rather than rely on their position here.
                  add("第一買進價");
                  add("第一買進量");
                  add("第一賣出價");
                  add("第一賣出量");
                  add("第三買進價");
                  add("第三買進量");
                  add("第三賣出價");
                  add("第三賣出量");
                  add("第二買進價");
                  add("第二買進量");
                  add("第二賣出價");
                  add("第二賣出量");
                  add("第五買進價");
                  add("第五買進量");
                  add("第五賣出價");
                  add("第五賣出量");
                  add("第四買進價");
                  add("第四買進量");
                  add("第四賣出價");
                  add("第四賣出量");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // The name string contains a space after the comma. The warrant, index, futures and
          // international candlestick names below have no space, while the sporadic and emerging
          // names do, so these strings are not interchangeable as text. This entry passes 2 as its
          // int and depends on StockCalculation.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(StockCandlestick.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(StockCandlestick.class),
              "CandlestickChartTick<StockCommodity, StockTick>",
              2,
              "StockCommodity",
              new DataParser_StockCandlestick_Impl(),
              new TargetFinder_StockCandlestick_Impl(),
              null,
              new ArrayList<String>() {{
                  // These 11 names are also used, unchanged, by the sporadic, emerging and warrant
                  // candlestick entries. 累積成交總量 uses 積 where other lists have 累計…, so the two
                  // spellings are distinct strings.
                  add("傳輸序號");
                  add("區間成交總量");
                  add("收盤價");
                  add("時間");
                  add("時間間隔");
                  add("最低價");
                  add("最高價");
                  add("標的");
                  add("索引");
                  add("累積成交總量");
                  add("開盤價");
              }},
              new ArrayList<KClass<?>>() {{
                  add(JvmClassMappingKt.getKotlinClass(StockCalculation.class));
              }}
              ));
          // The average price entry has 5 names. The same five appear in the sporadic, emerging,
          // warrant, index, futures and night futures average price entries, which makes seven
          // entries with an identical list.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(StockAveragePrice.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(StockAveragePrice.class),
              "TickAveragePrice<StockTick>",
              1,
              "StockCommodity",
              new DataParser_StockAveragePrice_Impl(),
              new TargetFinder_StockAveragePrice_Impl(),
              null,
              new ArrayList<String>() {{
                  add("交易時間");
                  add("傳輸序號");
                  add("均價");
                  add("標的");
                  add("索引");
              }},
              new ArrayList<KClass<?>>() {{
                  add(JvmClassMappingKt.getKotlinClass(StockCalculation.class));
              }}
              ));
          // These 6 names appear again in the sporadic and emerging price statistics entries.
          // Three of them, 中立總量, 內盤總量 and 外盤總量, are absent from StockCalculation's list, which
          // this entry still names as its only class.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(StockPriceStatistics.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(StockPriceStatistics.class),
              "PriceStatistics<StockTick>",
              1,
              "StockCommodity",
              new DataParser_StockPriceStatistics_Impl(),
              new TargetFinder_StockPriceStatistics_Impl(),
              null,
              new ArrayList<String>() {{
                  add("中立總量");
                  add("傳輸序號");
                  add("內盤總量");
                  add("即時成交價");
                  add("外盤總量");
                  add("標的");
              }},
              new ArrayList<KClass<?>>() {{
                  add(JvmClassMappingKt.getKotlinClass(StockCalculation.class));
              }}
              ));
          // Each of these 12 names also appears in StockCalculation's 27-name list. For example,
          // 該分鐘大戶買張數 and 今日散戶買賣超累計張數 are both there, so this entry describes a subset of those
          // fields.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(StockWholesalerRetail.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(StockWholesalerRetail.class),
              "WholesalerRetail<StockTick>",
              1,
              "StockCommodity",
              new DataParser_StockWholesalerRetail_Impl(),
              new TargetFinder_StockWholesalerRetail_Impl(),
              null,
              new ArrayList<String>() {{
                  add("交易時間");
                  add("今日大戶買賣超累計張數");
                  add("今日散戶買賣超累計張數");
                  add("傳輸序號");
                  add("標的");
                  add("索引");
                  add("該分鐘大戶買張數");
                  add("該分鐘大戶買賣超張數");
                  add("該分鐘大戶賣張數");
                  add("該分鐘散戶買張數");
                  add("該分鐘散戶買賣超張數");
                  add("該分鐘散戶賣張數");
              }},
              new ArrayList<KClass<?>>() {{
                  add(JvmClassMappingKt.getKotlinClass(StockCalculation.class));
              }}
              ));
          // All 11 names also appear in StockCalculation's list, from 交易時間 to 累計成交量. The sporadic
          // tick entry below repeats exactly this list.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(StockTick.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(StockTick.class),
              "StockTick",
              1,
              "StockCommodity",
              new DataParser_StockTick_Impl(),
              new TargetFinder_StockTick_Impl(),
              null,
              new ArrayList<String>() {{
                  add("交易時間");
                  add("傳輸序號");
                  add("內外盤旗標");
                  add("即時成交價");
                  add("即時成交量");
                  add("成交委買價");
                  add("成交委賣價");
                  add("標的");
                  add("漲跌");
                  add("漲跌幅");
                  add("累計成交量");
              }},
              new ArrayList<KClass<?>>() {{
                  add(JvmClassMappingKt.getKotlinClass(StockCalculation.class));
              }}
              ));
          // The US stock types: the tick history, the correction day K and the candlestick are
          // fed by UsaStockCalculation, as StockTick by StockCalculation.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(UsaStockCalculation.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(UsaStockCalculation.class),
              "USAStockCalculation",
              1,
              "USAStockCommodity",
              new DataParser_UsaStockCalculation_Impl(),
              new TargetFinder_UsaStockCalculation_Impl(),
              null,
              new ArrayList<String>() {{
                  // UsaStockCalculation passes "USAStockCalculation" as its name and
                  // "USAStockCommodity" as its second string, so the capitalization of USA differs
                  // from the class name. Its 9 names drop the inside/outside flag, the average
                  // price and all the big-trader and retail counts found in StockCalculation. Its
                  // class list names UsaStockCalculation itself.
                  add("交易時間");
                  add("傳輸序號");
                  add("即時成交價");
                  add("即時成交量");
                  add("標的");
                  add("漲跌");
                  add("漲跌幅");
                  add("索引");
                  add("累計成交量");
              }},
              new ArrayList<KClass<?>>() {{
                  add(JvmClassMappingKt.getKotlinClass(UsaStockCalculation.class));
              }}
              ));
          // The 8 names are UsaStockCalculation's 9 minus 索引. The class list points at
          // UsaStockCalculation, just as the stock tick points at StockCalculation.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(UsaStockTick.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(UsaStockTick.class),
              "USAStockTick",
              1,
              "USAStockCommodity",
              new DataParser_UsaStockTick_Impl(),
              new TargetFinder_UsaStockTick_Impl(),
              null,
              new ArrayList<String>() {{
                  add("交易時間");
                  add("傳輸序號");
                  add("即時成交價");
                  add("即時成交量");
                  add("標的");
                  add("漲跌");
                  add("漲跌幅");
                  add("累計成交量");
              }},
              new ArrayList<KClass<?>>() {{
                  add(JvmClassMappingKt.getKotlinClass(UsaStockCalculation.class));
              }}
              ));
          // The US correction day K has 6 names, and the two international correction day K
          // entries below use the same six. The entry depends on UsaStockCalculation.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(UsaStockCorrectionDayK.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(UsaStockCorrectionDayK.class),
              "USAStockCorrectionDayK",
              1,
              "USAStockCommodity",
              new DataParser_UsaStockCorrectionDayK_Impl(),
              new TargetFinder_UsaStockCorrectionDayK_Impl(),
              null,
              new ArrayList<String>() {{
                  add("傳輸序號");
                  add("即時成交價");
                  add("最低價");
                  add("最高價");
                  add("標的");
                  add("開盤價");
              }},
              new ArrayList<KClass<?>>() {{
                  add(JvmClassMappingKt.getKotlinClass(UsaStockCalculation.class));
              }}
              ));
          // The 6 names are the stock candlestick's 11 minus 時間間隔, 最低價, 最高價, 累積成交總量 and 開盤價. The
          // name string has no space after the comma.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(UsaStockCandlestick.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(UsaStockCandlestick.class),
              "CandlestickChartTick<USAStockCommodity,USAStockTick>",
              1,
              "USAStockCommodity",
              new DataParser_UsaStockCandlestick_Impl(),
              new TargetFinder_UsaStockCandlestick_Impl(),
              null,
              new ArrayList<String>() {{
                  add("傳輸序號");
                  add("區間成交總量");
                  add("收盤價");
                  add("時間");
                  add("標的");
                  add("索引");
              }},
              new ArrayList<KClass<?>>() {{
                  add(JvmClassMappingKt.getKotlinClass(UsaStockCalculation.class));
              }}
              ));
          // The sporadic commodity repeats StockCommodity's 10 names and its int of 2, and its
          // class list is also empty. The name string and the second string are the same text.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(SporadicStockCommodity.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(SporadicStockCommodity.class),
              "SporadicStockCommodity",
              2,
              "SporadicStockCommodity",
              new DataParser_SporadicStockCommodity_Impl(),
              new TargetFinder_SporadicStockCommodity_Impl(),
              null,
              new ArrayList<String>() {{
                  add("參考價");
                  add("商品名稱");
                  add("市場別");
                  add("收盤時間");
                  add("標的");
                  add("漲停價");
                  add("產業別");
                  add("跌停價");
                  add("進階股票分類");
                  add("開盤時間");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // The 18 names include the three volume totals used by the price statistics entries, but
          // they omit 索引 and the big-trader and retail counts that StockCalculation carries. The
          // class list names SporadicStockCalculation itself.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(SporadicStockCalculation.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(SporadicStockCalculation.class),
              "SporadicStockCalculation",
              1,
              "SporadicStockCommodity",
              new DataParser_SporadicStockCalculation_Impl(),
              new TargetFinder_SporadicStockCalculation_Impl(),
              null,
              new ArrayList<String>() {{
                  // Because 中立總量 (U+4E2D) sorts before 交易時間 (U+4EA4), this list starts with it,
                  // unlike the stock and emerging calculation lists, which start with 交易時間.
                  add("中立總量");
                  add("交易時間");
                  add("傳輸序號");
                  add("內外盤旗標");
                  add("內盤總量");
                  add("即時成交價");
                  add("即時成交量");
                  add("均價");
                  add("外盤總量");
                  add("成交委買價");
                  add("成交委賣價");
                  add("最低價");
                  add("最高價");
                  add("標的");
                  add("漲跌");
                  add("漲跌幅");
                  add("累計成交量");
                  add("開盤價");
              }},
              new ArrayList<KClass<?>>() {{
                  add(JvmClassMappingKt.getKotlinClass(SporadicStockCalculation.class));
              }}
              ));
          // The 23 names match StockEntrust's list exactly, including the code-point order of the
          // book levels. The class list is empty.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(SporadicStockEntrust.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(SporadicStockEntrust.class),
              "SporadicStockEntrust",
              1,
              "SporadicStockCommodity",
              new DataParser_SporadicStockEntrust_Impl(),
              new TargetFinder_SporadicStockEntrust_Impl(),
              null,
              new ArrayList<String>() {{
                  add("傳輸序號");
                  add("揭示時間");
                  add("標的");
                  add("第一買進價");
                  add("第一買進量");
                  add("第一賣出價");
                  add("第一賣出量");
                  add("第三買進價");
                  add("第三買進量");
                  add("第三賣出價");
                  add("第三賣出量");
                  add("第二買進價");
                  add("第二買進量");
                  add("第二賣出價");
                  add("第二賣出量");
                  add("第五買進價");
                  add("第五買進量");
                  add("第五賣出價");
                  add("第五賣出量");
                  add("第四買進價");
                  add("第四買進量");
                  add("第四賣出價");
                  add("第四賣出量");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // The 11 names are the same as StockTick's. The entry depends on
          // SporadicStockCalculation, whose list holds every one of them.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(SporadicStockTick.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(SporadicStockTick.class),
              "SporadicStockTick",
              1,
              "SporadicStockCommodity",
              new DataParser_SporadicStockTick_Impl(),
              new TargetFinder_SporadicStockTick_Impl(),
              null,
              new ArrayList<String>() {{
                  add("交易時間");
                  add("傳輸序號");
                  add("內外盤旗標");
                  add("即時成交價");
                  add("即時成交量");
                  add("成交委買價");
                  add("成交委賣價");
                  add("標的");
                  add("漲跌");
                  add("漲跌幅");
                  add("累計成交量");
              }},
              new ArrayList<KClass<?>>() {{
                  add(JvmClassMappingKt.getKotlinClass(SporadicStockCalculation.class));
              }}
              ));
          // All 6 names are also in SporadicStockCalculation's list, including the three volume
          // totals. That differs from the stock family, where StockCalculation's list lacks those
          // totals.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(SporadicStockPriceStatistics.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(SporadicStockPriceStatistics.class),
              "PriceStatistics<SporadicStockTick>",
              1,
              "SporadicStockCommodity",
              new DataParser_SporadicStockPriceStatistics_Impl(),
              new TargetFinder_SporadicStockPriceStatistics_Impl(),
              null,
              new ArrayList<String>() {{
                  add("中立總量");
                  add("傳輸序號");
                  add("內盤總量");
                  add("即時成交價");
                  add("外盤總量");
                  add("標的");
              }},
              new ArrayList<KClass<?>>() {{
                  add(JvmClassMappingKt.getKotlinClass(SporadicStockCalculation.class));
              }}
              ));
          // The name string includes a space after the comma, as the stock and emerging
          // candlestick names do. The 11 names are the stock candlestick's list.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(SporadicStockCandlestick.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(SporadicStockCandlestick.class),
              "CandlestickChartTick<SporadicStockCommodity, SporadicStockTick>",
              1,
              "SporadicStockCommodity",
              new DataParser_SporadicStockCandlestick_Impl(),
              new TargetFinder_SporadicStockCandlestick_Impl(),
              null,
              new ArrayList<String>() {{
                  add("傳輸序號");
                  add("區間成交總量");
                  add("收盤價");
                  add("時間");
                  add("時間間隔");
                  add("最低價");
                  add("最高價");
                  add("標的");
                  add("索引");
                  add("累積成交總量");
                  add("開盤價");
              }},
              new ArrayList<KClass<?>>() {{
                  add(JvmClassMappingKt.getKotlinClass(SporadicStockCalculation.class));
              }}
              ));
          // This is the same five-name average price list, pointing at SporadicStockCalculation.
          // Its int is 1 and its second string is "SporadicStockCommodity".
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(SporadicStockAveragePrice.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(SporadicStockAveragePrice.class),
              "TickAveragePrice<SporadicStockTick>",
              1,
              "SporadicStockCommodity",
              new DataParser_SporadicStockAveragePrice_Impl(),
              new TargetFinder_SporadicStockAveragePrice_Impl(),
              null,
              new ArrayList<String>() {{
                  add("交易時間");
                  add("傳輸序號");
                  add("均價");
                  add("標的");
                  add("索引");
              }},
              new ArrayList<KClass<?>>() {{
                  add(JvmClassMappingKt.getKotlinClass(SporadicStockCalculation.class));
              }}
              ));
          // The 8 names are StockCommodity's 10 minus 漲停價 and 跌停價. The int is 1 here, while the
          // stock and sporadic commodity entries pass 2.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(EmergingStockCommodity.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(EmergingStockCommodity.class),
              "EmergingStockCommodity",
              1,
              "EmergingStockCommodity",
              new DataParser_EmergingStockCommodity_Impl(),
              new TargetFinder_EmergingStockCommodity_Impl(),
              null,
              new ArrayList<String>() {{
                  add("參考價");
                  add("商品名稱");
                  add("市場別");
                  add("收盤時間");
                  add("標的");
                  add("產業別");
                  add("進階股票分類");
                  add("開盤時間");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // The 23 names are StockCalculation's 27 minus 索引, 累計成交總額, 預估放量比 and 預估量. The class list
          // names EmergingStockCalculation itself.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(EmergingStockCalculation.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(EmergingStockCalculation.class),
              "EmergingStockCalculation",
              1,
              "EmergingStockCommodity",
              new DataParser_EmergingStockCalculation_Impl(),
              new TargetFinder_EmergingStockCalculation_Impl(),
              null,
              new ArrayList<String>() {{
                  add("交易時間");
                  add("今日大戶買賣超累計張數");
                  add("今日散戶買賣超累計張數");
                  add("傳輸序號");
                  add("內外盤旗標");
                  add("即時成交價");
                  add("即時成交量");
                  add("均價");
                  add("成交委買價");
                  add("成交委賣價");
                  add("最低價");
                  add("最高價");
                  add("標的");
                  add("漲跌");
                  add("漲跌幅");
                  add("累計成交量");
                  add("該分鐘大戶買張數");
                  add("該分鐘大戶買賣超張數");
                  add("該分鐘大戶賣張數");
                  add("該分鐘散戶買張數");
                  add("該分鐘散戶買賣超張數");
                  add("該分鐘散戶賣張數");
                  add("開盤價");
              }},
              new ArrayList<KClass<?>>() {{
                  add(JvmClassMappingKt.getKotlinClass(EmergingStockCalculation.class));
              }}
              ));
          // This is the seven-times-repeated five-name average price list, here tied to
          // EmergingStockCalculation. The name string refers to EmergingStockTick, a type that has
          // no entry of its own in this map.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(EmergingStockAveragePrice.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(EmergingStockAveragePrice.class),
              "TickAveragePrice<EmergingStockTick>",
              1,
              "EmergingStockCommodity",
              new DataParser_EmergingStockAveragePrice_Impl(),
              new TargetFinder_EmergingStockAveragePrice_Impl(),
              null,
              new ArrayList<String>() {{
                  add("交易時間");
                  add("傳輸序號");
                  add("均價");
                  add("標的");
                  add("索引");
              }},
              new ArrayList<KClass<?>>() {{
                  add(JvmClassMappingKt.getKotlinClass(EmergingStockCalculation.class));
              }}
              ));
          // This is the same 11-name candlestick list as the stock one, with a space after the
          // comma in the name string and an int of 1 instead of the stock candlestick's 2.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(EmergingStockCandlestick.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(EmergingStockCandlestick.class),
              "CandlestickChartTick<EmergingStockCommodity, EmergingStockTick>",
              1,
              "EmergingStockCommodity",
              new DataParser_EmergingStockCandlestick_Impl(),
              new TargetFinder_EmergingStockCandlestick_Impl(),
              null,
              new ArrayList<String>() {{
                  add("傳輸序號");
                  add("區間成交總量");
                  add("收盤價");
                  add("時間");
                  add("時間間隔");
                  add("最低價");
                  add("最高價");
                  add("標的");
                  add("索引");
                  add("累積成交總量");
                  add("開盤價");
              }},
              new ArrayList<KClass<?>>() {{
                  add(JvmClassMappingKt.getKotlinClass(EmergingStockCalculation.class));
              }}
              ));
          // The 23 entrust names are identical to those of the stock, sporadic and virtual stock
          // entrust entries. The class list is empty.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(EmergingStockEntrust.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(EmergingStockEntrust.class),
              "EmergingStockEntrust",
              1,
              "EmergingStockCommodity",
              new DataParser_EmergingStockEntrust_Impl(),
              new TargetFinder_EmergingStockEntrust_Impl(),
              null,
              new ArrayList<String>() {{
                  add("傳輸序號");
                  add("揭示時間");
                  add("標的");
                  add("第一買進價");
                  add("第一買進量");
                  add("第一賣出價");
                  add("第一賣出量");
                  add("第三買進價");
                  add("第三買進量");
                  add("第三賣出價");
                  add("第三賣出量");
                  add("第二買進價");
                  add("第二買進量");
                  add("第二賣出價");
                  add("第二賣出量");
                  add("第五買進價");
                  add("第五買進量");
                  add("第五賣出價");
                  add("第五賣出量");
                  add("第四買進價");
                  add("第四買進量");
                  add("第四賣出價");
                  add("第四賣出量");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // These are the same 6 price statistics names, pointing at EmergingStockCalculation. As
          // in the stock family, that calculation's list has no 中立總量, 內盤總量 or 外盤總量.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(EmergingStockPriceStatistics.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(EmergingStockPriceStatistics.class),
              "PriceStatistics<EmergingStockTick>",
              1,
              "EmergingStockCommodity",
              new DataParser_EmergingStockPriceStatistics_Impl(),
              new TargetFinder_EmergingStockPriceStatistics_Impl(),
              null,
              new ArrayList<String>() {{
                  add("中立總量");
                  add("傳輸序號");
                  add("內盤總量");
                  add("即時成交價");
                  add("外盤總量");
                  add("標的");
              }},
              new ArrayList<KClass<?>>() {{
                  add(JvmClassMappingKt.getKotlinClass(EmergingStockCalculation.class));
              }}
              ));
          // The warrant commodity has the same 10 names as StockCommodity but passes 1 as its int,
          // where StockCommodity passes 2. Its class list is empty.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(WarrantCommodity.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(WarrantCommodity.class),
              "WarrantCommodity",
              1,
              "WarrantCommodity",
              new DataParser_WarrantCommodity_Impl(),
              new TargetFinder_WarrantCommodity_Impl(),
              null,
              new ArrayList<String>() {{
                  add("參考價");
                  add("商品名稱");
                  add("市場別");
                  add("收盤時間");
                  add("標的");
                  add("漲停價");
                  add("產業別");
                  add("跌停價");
                  add("進階股票分類");
                  add("開盤時間");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // The 23 names match the emerging calculation list one for one. The class list names
          // WarrantCalculation itself.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(WarrantCalculation.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(WarrantCalculation.class),
              "WarrantCalculation",
              1,
              "WarrantCommodity",
              new DataParser_WarrantCalculation_Impl(),
              new TargetFinder_WarrantCalculation_Impl(),
              null,
              new ArrayList<String>() {{
                  add("交易時間");
                  add("今日大戶買賣超累計張數");
                  add("今日散戶買賣超累計張數");
                  add("傳輸序號");
                  add("內外盤旗標");
                  add("即時成交價");
                  add("即時成交量");
                  add("均價");
                  add("成交委買價");
                  add("成交委賣價");
                  add("最低價");
                  add("最高價");
                  add("標的");
                  add("漲跌");
                  add("漲跌幅");
                  add("累計成交量");
                  add("該分鐘大戶買張數");
                  add("該分鐘大戶買賣超張數");
                  add("該分鐘大戶賣張數");
                  add("該分鐘散戶買張數");
                  add("該分鐘散戶買賣超張數");
                  add("該分鐘散戶賣張數");
                  add("開盤價");
              }},
              new ArrayList<KClass<?>>() {{
                  add(JvmClassMappingKt.getKotlinClass(WarrantCalculation.class));
              }}
              ));
          // The name string has no space after the comma, unlike the stock, sporadic and emerging
          // candlestick names. The 11 field names are the shared candlestick list.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(WarrantCandlestick.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(WarrantCandlestick.class),
              "CandlestickChartTick<WarrantCommodity,WarrantTick>",
              1,
              "WarrantCommodity",
              new DataParser_WarrantCandlestick_Impl(),
              new TargetFinder_WarrantCandlestick_Impl(),
              null,
              new ArrayList<String>() {{
                  add("傳輸序號");
                  add("區間成交總量");
                  add("收盤價");
                  add("時間");
                  add("時間間隔");
                  add("最低價");
                  add("最高價");
                  add("標的");
                  add("索引");
                  add("累積成交總量");
                  add("開盤價");
              }},
              new ArrayList<KClass<?>>() {{
                  add(JvmClassMappingKt.getKotlinClass(WarrantCalculation.class));
              }}
              ));
          // This is the shared five-name average price list, tied to WarrantCalculation through
          // the class list.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(WarrantAveragePrice.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(WarrantAveragePrice.class),
              "TickAveragePrice<WarrantTick>",
              1,
              "WarrantCommodity",
              new DataParser_WarrantAveragePrice_Impl(),
              new TargetFinder_WarrantAveragePrice_Impl(),
              null,
              new ArrayList<String>() {{
                  add("交易時間");
                  add("傳輸序號");
                  add("均價");
                  add("標的");
                  add("索引");
              }},
              new ArrayList<KClass<?>>() {{
                  add(JvmClassMappingKt.getKotlinClass(WarrantCalculation.class));
              }}
              ));
          // The 24 names are the 23 shared entrust names plus 代號. That extra name sorts first
          // because 代 (U+4EE3) comes before 傳 (U+50B3). This is the only entrust entry with that
          // extra name.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(WarrantEntrust.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(WarrantEntrust.class),
              "WarrantEntrust",
              1,
              "WarrantCommodity",
              new DataParser_WarrantEntrust_Impl(),
              new TargetFinder_WarrantEntrust_Impl(),
              null,
              new ArrayList<String>() {{
                  add("代號");
                  add("傳輸序號");
                  add("揭示時間");
                  add("標的");
                  add("第一買進價");
                  add("第一買進量");
                  add("第一賣出價");
                  add("第一賣出量");
                  add("第三買進價");
                  add("第三買進量");
                  add("第三賣出價");
                  add("第三賣出量");
                  add("第二買進價");
                  add("第二買進量");
                  add("第二賣出價");
                  add("第二賣出量");
                  add("第五買進價");
                  add("第五買進量");
                  add("第五賣出價");
                  add("第五賣出量");
                  add("第四買進價");
                  add("第四買進量");
                  add("第四賣出價");
                  add("第四賣出量");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // The stock-picking entry uses "StockCommodity" as its second string, lists its own
          // class in the class list and has 8 names. 符合的即時條件 sorts before 符合的盤後條件 because 即
          // (U+5373) comes before 盤 (U+76E4).
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(ChipsKStockPicking.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(ChipsKStockPicking.class),
              "ChipsKStockPicking",
              1,
              "StockCommodity",
              new DataParser_ChipsKStockPicking_Impl(),
              new TargetFinder_ChipsKStockPicking_Impl(),
              null,
              new ArrayList<String>() {{
                  add("傳輸序號");
                  add("時間");
                  add("標的");
                  add("漲跌");
                  add("漲跌幅");
                  add("符合的即時條件");
                  add("符合的盤後條件");
                  add("股價");
              }},
              new ArrayList<KClass<?>>() {{
                  add(JvmClassMappingKt.getKotlinClass(ChipsKStockPicking.class));
              }}
              ));
          // The second string is null here, the class list is empty and there are only 3 names.
          // The target finder is present, unlike the fine industry chip flow entry that follows.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(ChipKContributionPoint.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(ChipKContributionPoint.class),
              "ChipKContributionPoint",
              1,
              null,
              new DataParser_ChipKContributionPoint_Impl(),
              new TargetFinder_ChipKContributionPoint_Impl(),
              null,
              new ArrayList<String>() {{
                  add("市值比重");
                  add("是否成立");
                  add("股票代號");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // The sixth argument, the target finder slot, is null here. The same is true for
          // MarketTick, FocusIndustry, the three FitScore entries, the two MonthlyPrice entries
          // and SimilarStock, while every other entry passes a finder. The seventh argument is
          // null in all 108 entries.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(ChipKFineIndustryChipFlow.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(ChipKFineIndustryChipFlow.class),
              "ChipKFineIndustryChipFlow",
              1,
              "StockCommodity",
              new DataParser_ChipKFineIndustryChipFlow_Impl(),
              null,
              null,
              new ArrayList<String>() {{
                  // The 10 names carry their units inside the strings, such as (百萬), (張) and (%).
                  // A lookup by name must include the bracketed part exactly. The entry passes
                  // "StockCommodity" as its second string.
                  add("三大法人買賣超金額(百萬)");
                  add("代號");
                  add("券增減(張)");
                  add("券資比(%)");
                  add("券餘(張)");
                  add("外資買賣超金額(百萬)");
                  add("投信買賣超金額(百萬)");
                  add("自營商買賣超金額(百萬)");
                  add("資增減(張)");
                  add("資餘(張)");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // The second string is null and the class list names ISignal itself. The same 4 names
          // are used by the DayTradeHomeMadeFlowWallSignal and Signal entries below, and the
          // Signal entry also reuses the name string "ISignal".
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(ISignal.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(ISignal.class),
              "ISignal",
              1,
              null,
              new DataParser_ISignal_Impl(),
              new TargetFinder_ISignal_Impl(),
              null,
              new ArrayList<String>() {{
                  add("是否成立");
                  add("標的");
                  add("訊號時間");
                  add("訊號頻道");
              }},
              new ArrayList<KClass<?>>() {{
                  add(JvmClassMappingKt.getKotlinClass(ISignal.class));
              }}
              ));
          // The second string repeats the entry's own name rather than a commodity name, as the
          // HighRiskAttensionStock class and its parsers are spelled. Its 14 names begin with the
          // ASCII-prefixed T5收盤價, which sorts before the CJK-only names. The class list is empty.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(HighRiskAttensionStock.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(HighRiskAttensionStock.class),
              "HighRiskAttensionStock",
              1,
              "HighRiskAttensionStock",
              new DataParser_HighRiskAttensionStock_Impl(),
              new TargetFinder_HighRiskAttensionStock_Impl(),
              null,
              new ArrayList<String>() {{
                  add("T5收盤價");
                  add("五十九日累積成交量");
                  add("五日累積漲跌幅");
                  add("六日借券賣出占比");
                  add("六日當沖佔比");
                  add("券商集中度");
                  add("券資比放大倍數");
                  add("在外流通股數");
                  add("注意註記");
                  add("聽牌註記");
                  add("股價淨值比");
                  add("股票代號");
                  add("自結獲利");
                  add("處置註記");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // The index commodity passes 2 as its int and lists 6 names. It lacks the market,
          // industry and price-limit names of the stock commodity, but adds 交易日.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(IndexCommodity.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(IndexCommodity.class),
              "IndexCommodity",
              2,
              "IndexCommodity",
              new DataParser_IndexCommodity_Impl(),
              new TargetFinder_IndexCommodity_Impl(),
              null,
              new ArrayList<String>() {{
                  add("交易日");
                  add("參考價");
                  add("商品名稱");
                  add("收盤時間");
                  add("標的");
                  add("開盤時間");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // IndexCalculation passes 2 as its int and names itself in its class list. Its 20 names
          // add counts of rising, falling and limit stocks and drop the trade volume names that
          // the stock calculation has.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(IndexCalculation.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(IndexCalculation.class),
              "IndexCalculation",
              2,
              "IndexCommodity",
              new DataParser_IndexCalculation_Impl(),
              new TargetFinder_IndexCalculation_Impl(),
              null,
              new ArrayList<String>() {{
                  add("上漲家數");
                  add("下跌家數");
                  add("交易時間");
                  add("傳輸序號");
                  add("分均價");
                  add("即時成交價");
                  add("均價");
                  add("成交金額");
                  add("最低價");
                  add("最高價");
                  add("標的");
                  add("漲停家數");
                  add("漲跌");
                  add("漲跌幅");
                  add("索引");
                  add("累計成交總額");
                  add("跌停家數");
                  add("開盤價");
                  add("預估放量比");
                  add("預估量");
              }},
              new ArrayList<KClass<?>>() {{
                  add(JvmClassMappingKt.getKotlinClass(IndexCalculation.class));
              }}
              ));
          // This is the only built-in entry whose int is 4. Its class list is empty, even though
          // IndexAveragePrice below lists IndexCalculation. It has 13 names, including both 區間成交總額
          // and 累計成交總額 but no 累積成交總量.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(IndexCandlestick.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(IndexCandlestick.class),
              "CandlestickChartTick<IndexCommodity,IndexTick>",
              4,
              "IndexCommodity",
              new DataParser_IndexCandlestick_Impl(),
              new TargetFinder_IndexCandlestick_Impl(),
              null,
              new ArrayList<String>() {{
                  add("傳輸序號");
                  add("區間成交總額");
                  add("均價");
                  add("收盤價");
                  add("時間");
                  add("時間間隔");
                  add("最低價");
                  add("最高價");
                  add("標的");
                  add("漲跌幅");
                  add("索引");
                  add("累計成交總額");
                  add("開盤價");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // The name string breaks the "TickAveragePrice<…>" pattern of the other average price
          // entries by using "IndexTickAveragePrice<IndexTick>". The 5 field names are the shared
          // list, and the class list points at IndexCalculation.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(IndexAveragePrice.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(IndexAveragePrice.class),
              "IndexTickAveragePrice<IndexTick>",
              1,
              "IndexCommodity",
              new DataParser_IndexAveragePrice_Impl(),
              new TargetFinder_IndexAveragePrice_Impl(),
              null,
              new ArrayList<String>() {{
                  add("交易時間");
                  add("傳輸序號");
                  add("均價");
                  add("標的");
                  add("索引");
              }},
              new ArrayList<KClass<?>>() {{
                  add(JvmClassMappingKt.getKotlinClass(IndexCalculation.class));
              }}
              ));
          // The 20 names come in two blocks of ten, one general and one prefixed with 股票. Each
          // block covers count, lot and average-lot figures for buy, sell and net. The second
          // string is "IndexCommodity" and the class list is empty.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(MarketTick.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(MarketTick.class),
              "MarketTick",
              1,
              "IndexCommodity",
              new DataParser_MarketTick_Impl(),
              null,
              null,
              new ArrayList<String>() {{
                  add("交易時間");
                  add("傳輸序號");
                  add("委託淨總買賣平均張數");
                  add("委託淨總買賣張數");
                  add("委託淨總買賣筆數");
                  add("委託買進平均張數");
                  add("委託買進張數");
                  add("委託買進筆數");
                  add("委託賣出平均張數");
                  add("委託賣出張數");
                  add("委託賣出筆數");
                  add("股票委託淨總買賣平均張數");
                  add("股票委託淨總買賣張數");
                  add("股票委託淨總買賣筆數");
                  add("股票委託買進平均張數");
                  add("股票委託買進張數");
                  add("股票委託買進筆數");
                  add("股票委託賣出平均張數");
                  add("股票委託賣出張數");
                  add("股票委託賣出筆數");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // The futures commodity has 10 names. They include 交易單位 and 商品類別, which the stock
          // commodity list lacks, and they leave out the price-limit names. The int is 1.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(FuturesCommodity.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(FuturesCommodity.class),
              "FuturesCommodity",
              1,
              "FuturesCommodity",
              new DataParser_FuturesCommodity_Impl(),
              new TargetFinder_FuturesCommodity_Impl(),
              null,
              new ArrayList<String>() {{
                  add("交易單位");
                  add("交易日");
                  add("參考價");
                  add("商品名稱");
                  add("商品類別");
                  add("市場別");
                  add("收盤時間");
                  add("標的");
                  add("進階股票分類");
                  add("開盤時間");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // The 16 names include both 累計成交總額 and 累計成交量, as well as 分均價. The class list names
          // FuturesCalculation itself, and the night futures calculation below repeats this exact
          // list.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(FuturesCalculation.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(FuturesCalculation.class),
              "FuturesCalculation",
              1,
              "FuturesCommodity",
              new DataParser_FuturesCalculation_Impl(),
              new TargetFinder_FuturesCalculation_Impl(),
              null,
              new ArrayList<String>() {{
                  add("交易時間");
                  add("傳輸序號");
                  add("分均價");
                  add("即時成交價");
                  add("即時成交量");
                  add("均價");
                  add("成交金額");
                  add("最低價");
                  add("最高價");
                  add("標的");
                  add("漲跌");
                  add("漲跌幅");
                  add("索引");
                  add("累計成交總額");
                  add("累計成交量");
                  add("開盤價");
              }},
              new ArrayList<KClass<?>>() {{
                  add(JvmClassMappingKt.getKotlinClass(FuturesCalculation.class));
              }}
              ));
          // The 15 names include both 累積成交總量 and 累計成交總額, two distinct strings. The class list is
          // empty, unlike the stock-family candlesticks, which list their calculation class.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(FuturesCandlestick.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(FuturesCandlestick.class),
              "CandlestickChartTick<FuturesCommodity,FuturesTick>",
              1,
              "FuturesCommodity",
              new DataParser_FuturesCandlestick_Impl(),
              new TargetFinder_FuturesCandlestick_Impl(),
              null,
              new ArrayList<String>() {{
                  add("傳輸序號");
                  add("區間成交總量");
                  add("區間成交總額");
                  add("均價");
                  add("收盤價");
                  add("時間");
                  add("時間間隔");
                  add("最低價");
                  add("最高價");
                  add("標的");
                  add("漲跌幅");
                  add("索引");
                  add("累積成交總量");
                  add("累計成交總額");
                  add("開盤價");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // The shared five-name average price list, whose class list points at
          // FuturesCalculation.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(FuturesAveragePrice.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(FuturesAveragePrice.class),
              "TickAveragePrice<FuturesTick>",
              1,
              "FuturesCommodity",
              new DataParser_FuturesAveragePrice_Impl(),
              new TargetFinder_FuturesAveragePrice_Impl(),
              null,
              new ArrayList<String>() {{
                  add("交易時間");
                  add("傳輸序號");
                  add("均價");
                  add("標的");
                  add("索引");
              }},
              new ArrayList<KClass<?>>() {{
                  add(JvmClassMappingKt.getKotlinClass(FuturesCalculation.class));
              }}
              ));
          // The name string "DifferenceModel" does not repeat the class name. The entry lists 4
          // names, and two of them, 口差 and 筆差, appear again in HistoryLotDiff below. The class
          // list names FuturesVolumeDifference itself.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(FuturesVolumeDifference.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(FuturesVolumeDifference.class),
              "DifferenceModel",
              1,
              "FuturesCommodity",
              new DataParser_FuturesVolumeDifference_Impl(),
              new TargetFinder_FuturesVolumeDifference_Impl(),
              null,
              new ArrayList<String>() {{
                  add("口差");
                  add("時間");
                  add("時間索引");
                  add("筆差");
              }},
              new ArrayList<KClass<?>>() {{
                  add(JvmClassMappingKt.getKotlinClass(FuturesVolumeDifference.class));
              }}
              ));
          // Both the name and the second string are "FuturesCommodityNight", a word order that
          // differs from the class name FuturesNightCommodity. This is the longest commodity list,
          // with 16 names that add listing and delisting dates, 契約種類 and a channel code.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(FuturesNightCommodity.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(FuturesNightCommodity.class),
              "FuturesCommodityNight",
              1,
              "FuturesCommodityNight",
              new DataParser_FuturesNightCommodity_Impl(),
              new TargetFinder_FuturesNightCommodity_Impl(),
              null,
              new ArrayList<String>() {{
                  add("上市日期");
                  add("下市日期");
                  add("交易單位");
                  add("交易日");
                  add("參考價");
                  add("商品名稱");
                  add("商品類別");
                  add("契約種類");
                  add("市場別");
                  add("收盤時間");
                  add("標的");
                  add("漲停價");
                  add("該股票專屬通道碼");
                  add("跌停價");
                  add("進階股票分類");
                  add("開盤時間");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // The 16 names are identical to FuturesCalculation's. The second string is
          // "FuturesCommodityNight", and the class list names FuturesNightCalculation itself.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(FuturesNightCalculation.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(FuturesNightCalculation.class),
              "FuturesNightCalculation",
              1,
              "FuturesCommodityNight",
              new DataParser_FuturesNightCalculation_Impl(),
              new TargetFinder_FuturesNightCalculation_Impl(),
              null,
              new ArrayList<String>() {{
                  add("交易時間");
                  add("傳輸序號");
                  add("分均價");
                  add("即時成交價");
                  add("即時成交量");
                  add("均價");
                  add("成交金額");
                  add("最低價");
                  add("最高價");
                  add("標的");
                  add("漲跌");
                  add("漲跌幅");
                  add("索引");
                  add("累計成交總額");
                  add("累計成交量");
                  add("開盤價");
              }},
              new ArrayList<KClass<?>>() {{
                  add(JvmClassMappingKt.getKotlinClass(FuturesNightCalculation.class));
              }}
              ));
          // The 15 names match FuturesCandlestick's exactly, and the class list is empty in the
          // same way.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(FuturesNightCandlestick.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(FuturesNightCandlestick.class),
              "CandlestickChartTick<FuturesCommodityNight,FuturesTickNight>",
              1,
              "FuturesCommodityNight",
              new DataParser_FuturesNightCandlestick_Impl(),
              new TargetFinder_FuturesNightCandlestick_Impl(),
              null,
              new ArrayList<String>() {{
                  add("傳輸序號");
                  add("區間成交總量");
                  add("區間成交總額");
                  add("均價");
                  add("收盤價");
                  add("時間");
                  add("時間間隔");
                  add("最低價");
                  add("最高價");
                  add("標的");
                  add("漲跌幅");
                  add("索引");
                  add("累積成交總量");
                  add("累計成交總額");
                  add("開盤價");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // The shared five-name average price list, tied to FuturesNightCalculation.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(FuturesNightAveragePrice.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(FuturesNightAveragePrice.class),
              "TickAveragePrice<FuturesTickNight>",
              1,
              "FuturesCommodityNight",
              new DataParser_FuturesNightAveragePrice_Impl(),
              new TargetFinder_FuturesNightAveragePrice_Impl(),
              null,
              new ArrayList<String>() {{
                  add("交易時間");
                  add("傳輸序號");
                  add("均價");
                  add("標的");
                  add("索引");
              }},
              new ArrayList<KClass<?>>() {{
                  add(JvmClassMappingKt.getKotlinClass(FuturesNightCalculation.class));
              }}
              ));
          // The name and second strings say "ConceptStockCommodity" although the class is
          // IndexCompilationCommodity, so matching by string and matching by class use different
          // text. The entry has 9 names, including 商品類別 and a channel code.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(IndexCompilationCommodity.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(IndexCompilationCommodity.class),
              "ConceptStockCommodity",
              1,
              "ConceptStockCommodity",
              new DataParser_IndexCompilationCommodity_Impl(),
              new TargetFinder_IndexCompilationCommodity_Impl(),
              null,
              new ArrayList<String>() {{
                  add("交易日");
                  add("參考價");
                  add("商品名稱");
                  add("商品類別");
                  add("市場別");
                  add("收盤時間");
                  add("標的");
                  add("該股票專屬通道碼");
                  add("開盤時間");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // The 22 names are IndexCalculation's 20 plus 即時成交量 and 累計成交量. The class list names
          // IndexCompilationCalculation itself, and the int is 1 where IndexCalculation passes 2.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(IndexCompilationCalculation.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(IndexCompilationCalculation.class),
              "ConceptStockCalculation",
              1,
              "ConceptStockCommodity",
              new DataParser_IndexCompilationCalculation_Impl(),
              new TargetFinder_IndexCompilationCalculation_Impl(),
              null,
              new ArrayList<String>() {{
                  add("上漲家數");
                  add("下跌家數");
                  add("交易時間");
                  add("傳輸序號");
                  add("分均價");
                  add("即時成交價");
                  add("即時成交量");
                  add("均價");
                  add("成交金額");
                  add("最低價");
                  add("最高價");
                  add("標的");
                  add("漲停家數");
                  add("漲跌");
                  add("漲跌幅");
                  add("索引");
                  add("累計成交總額");
                  add("累計成交量");
                  add("跌停家數");
                  add("開盤價");
                  add("預估放量比");
                  add("預估量");
              }},
              new ArrayList<KClass<?>>() {{
                  add(JvmClassMappingKt.getKotlinClass(IndexCompilationCalculation.class));
              }}
              ));
          // The 14 names are IndexCandlestick's 13 plus 累積成交總量. The class list is empty, as it is
          // for the index candlestick.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(IndexCompilationCandlestick.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(IndexCompilationCandlestick.class),
              "CandlestickChartTick<ConceptStockCommodity,ConceptStockTick>",
              1,
              "ConceptStockCommodity",
              new DataParser_IndexCompilationCandlestick_Impl(),
              new TargetFinder_IndexCompilationCandlestick_Impl(),
              null,
              new ArrayList<String>() {{
                  add("傳輸序號");
                  add("區間成交總額");
                  add("均價");
                  add("收盤價");
                  add("時間");
                  add("時間間隔");
                  add("最低價");
                  add("最高價");
                  add("標的");
                  add("漲跌幅");
                  add("索引");
                  add("累積成交總量");
                  add("累計成交總額");
                  add("開盤價");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // The 16 names include numbered slots such as 欄位1 to 欄位3 and 焦點個股1 and 焦點個股2, each with
          // value and field companions. Prefix order keeps 焦點個股1, 焦點個股1市值 and 焦點個股1欄位 together,
          // before the 焦點個股2 group.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(FocusIndustry.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(FocusIndustry.class),
              "FocusIndustry",
              1,
              "StockCommodity",
              new DataParser_FocusIndustry_Impl(),
              null,
              null,
              new ArrayList<String>() {{
                  add("成交金額");
                  add("指數彙編分類");
                  add("時間");
                  add("欄位1");
                  add("欄位2");
                  add("欄位3");
                  add("漲跌幅");
                  add("焦點個股1");
                  add("焦點個股1市值");
                  add("焦點個股1欄位");
                  add("焦點個股2");
                  add("焦點個股2市值");
                  add("焦點個股2欄位");
                  add("產業");
                  add("索引");
                  add("類型");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // The 17 names pair most values with a 判斷 companion, such as ROE and ROE判斷. The ASCII
          // names sort before every CJK name, which puts them first. The second string is null and
          // the class list is empty.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(ValueKConstitution.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(ValueKConstitution.class),
              "ValueKConstitution",
              1,
              null,
              new DataParser_ValueKConstitution_Impl(),
              new TargetFinder_ValueKConstitution_Impl(),
              null,
              new ArrayList<String>() {{
                  add("ROE");
                  add("ROE判斷");
                  add("上市櫃年數");
                  add("上市櫃年數判斷");
                  add("公司規模");
                  add("公司規模判斷");
                  add("分數級距");
                  add("年年配息");
                  add("年年配息判斷");
                  add("毛利率");
                  add("毛利率判斷");
                  add("股票代號");
                  add("董監與法人持股");
                  add("董監與法人持股判斷");
                  add("負債比率");
                  add("負債比率判斷");
                  add("體質分數");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // The 16 names mix values with 判斷 flags and include 公告基本每股盈餘(元), which
          // SingleHighDividendContinuousProfit also uses. The second string is null and the class
          // list is empty.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(ValueKMineSweep.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(ValueKMineSweep.class),
              "ValueKMineSweep",
              1,
              null,
              new DataParser_ValueKMineSweep_Impl(),
              new TargetFinder_ValueKMineSweep_Impl(),
              null,
              new ArrayList<String>() {{
                  add("入不敷出");
                  add("入不敷出判斷");
                  add("公告基本每股盈餘(元)");
                  add("年年獲利判斷");
                  add("業外比重");
                  add("業外比重判斷");
                  add("營收品質判斷");
                  add("營收灌水");
                  add("營業活動現金流量");
                  add("現金流入判斷");
                  add("異常數");
                  add("盈餘品質判斷");
                  add("股票代號");
                  add("虛盈實虧");
                  add("財務信評");
                  add("財務風險判斷");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // The name string "ChipKInventoryFitScoreLongTermDepositStock" differs from the class
          // name. This entry and the two fit-score entries after it pass 2 as their int. Its 15
          // names start with the digit-led 10年… names, which sort before every CJK character.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(FitScoreLongTerm.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(FitScoreLongTerm.class),
              "ChipKInventoryFitScoreLongTermDepositStock",
              2,
              null,
              new DataParser_FitScoreLongTerm_Impl(),
              null,
              null,
              new ArrayList<String>() {{
                  add("10年最低殖利率");
                  add("10年股息平均");
                  add("10年股息標準差");
                  add("現金殖利率的百分比排名");
                  add("現金股利殖利率(%)");
                  add("綜合速配分數");
                  add("綜合速配百分比排行");
                  add("股票代號");
                  add("近十年最低殖利率的百分比排名");
                  add("近十年股息平均的百分比排名");
                  add("近十年股息標準差的百分比排名");
                  add("連續N年發放現金股利");
                  add("連續配息年數的百分比排名");
                  add("配息穩定");
                  add("配息穩定的百分比排名");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // Mid-term fit score: int 2, no target finder and 17 names. 市值(億)的百分比排名 and 總市值(億) are
          // separate strings that differ in more than the prefix.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(FitScoreMidLongTerm.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(FitScoreMidLongTerm.class),
              "ChipKInventoryFitScoreMidLongTermSwing",
              2,
              null,
              new DataParser_FitScoreMidLongTerm_Impl(),
              null,
              null,
              new ArrayList<String>() {{
                  add("市值(億)的百分比排名");
                  add("本益比");
                  add("本益比百分比排名");
                  add("現金殖利率的百分比排名");
                  add("現金股利殖利率(%)");
                  add("稅後淨利-10年平均");
                  add("稅後淨利-10年最低");
                  add("綜合速配分數");
                  add("綜合速配百分比排行");
                  add("總市值(億)");
                  add("股價淨值比");
                  add("股價淨值比百分比排名");
                  add("股票代號");
                  add("近12月合併營收的百分比排名");
                  add("近12月營收合併成長(%)");
                  add("近十年平均稅後淨利的百分比排名");
                  add("近十年最低稅後淨利的百分比排名");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // Short-term fit score: int 2, null second string and 12 names. The names mix raw
          // figures with their 百分比排名 companions, such as 日振幅(%) and 日振幅的百分比排名.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(FitScoreShortTerm.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(FitScoreShortTerm.class),
              "ChipKInventoryFitScoreShortTermPriceDifference",
              2,
              null,
              new DataParser_FitScoreShortTerm_Impl(),
              null,
              null,
              new ArrayList<String>() {{
                  add("五日漲幅的百分比排名");
                  add("成交量(張)的百分比排名");
                  add("成交量20日平均");
                  add("日振幅(%)");
                  add("日振幅的百分比排名");
                  add("當沖成交量比(%)20日平均");
                  add("當沖量(張)的百分比排名");
                  add("當沖量20日平均");
                  add("綜合速配分數");
                  add("綜合速配百分比排行");
                  add("股票代號");
                  add("近5日漲跌幅%");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // The name string "PastMonthly" shares nothing with the class name. The entry has 3
          // names, null second string and no target finder.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(MonthlyPriceNewRecordStock.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(MonthlyPriceNewRecordStock.class),
              "PastMonthly",
              1,
              null,
              new DataParser_MonthlyPriceNewRecordStock_Impl(),
              null,
              null,
              new ArrayList<String>() {{
                  add("前20日收盤價");
                  add("標的");
                  add("第20日日期");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // The name string is "ChipKPriceInnovationMonthly", and the 4 names include 頻道 rather
          // than the 訊號頻道 used by the signal entries. The second string is null.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(MonthlyPriceNewRecordCount.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(MonthlyPriceNewRecordCount.class),
              "ChipKPriceInnovationMonthly",
              1,
              null,
              new DataParser_MonthlyPriceNewRecordCount_Impl(),
              null,
              null,
              new ArrayList<String>() {{
                  add("家數");
                  add("股票代號");
                  add("訊號時間");
                  add("頻道");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // Two of the 3 names are plain ASCII words. In String order "caption" sorts before
          // "score", and both sort before 相同特徵.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(SimilarStock.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(SimilarStock.class),
              "SimilarStock",
              1,
              null,
              new DataParser_SimilarStock_Impl(),
              null,
              null,
              new ArrayList<String>() {{
                  add("caption");
                  add("score");
                  add("相同特徵");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // The virtual stock commodity repeats StockCommodity's 10 names but passes 1 as its int.
          // Its class list is empty.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(VirtualStockCommodity.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(VirtualStockCommodity.class),
              "VirtualStockCommodity",
              1,
              "VirtualStockCommodity",
              new DataParser_VirtualStockCommodity_Impl(),
              new TargetFinder_VirtualStockCommodity_Impl(),
              null,
              new ArrayList<String>() {{
                  add("參考價");
                  add("商品名稱");
                  add("市場別");
                  add("收盤時間");
                  add("標的");
                  add("漲停價");
                  add("產業別");
                  add("跌停價");
                  add("進階股票分類");
                  add("開盤時間");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // The 11 names include 內外盤旗標 and 成交金額 but none of the big-trader or retail counts. The
          // class list names VirtualStockCalculation itself.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(VirtualStockCalculation.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(VirtualStockCalculation.class),
              "VirtualStockCalculation",
              1,
              "VirtualStockCommodity",
              new DataParser_VirtualStockCalculation_Impl(),
              new TargetFinder_VirtualStockCalculation_Impl(),
              null,
              new ArrayList<String>() {{
                  add("交易時間");
                  add("傳輸序號");
                  add("內外盤旗標");
                  add("即時成交價");
                  add("即時成交量");
                  add("成交金額");
                  add("標的");
                  add("漲跌");
                  add("漲跌幅");
                  add("索引");
                  add("累計成交量");
              }},
              new ArrayList<KClass<?>>() {{
                  add(JvmClassMappingKt.getKotlinClass(VirtualStockCalculation.class));
              }}
              ));
          // The 10 names are VirtualStockCalculation's 11 minus 內外盤旗標. The class list names
          // VirtualFuturesCalculation itself.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(VirtualFuturesCalculation.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(VirtualFuturesCalculation.class),
              "VirtualFuturesCalculation",
              1,
              "VirtualFuturesCalculation",
              new DataParser_VirtualFuturesCalculation_Impl(),
              new TargetFinder_VirtualFuturesCalculation_Impl(),
              null,
              new ArrayList<String>() {{
                  add("交易時間");
                  add("傳輸序號");
                  add("即時成交價");
                  add("即時成交量");
                  add("成交金額");
                  add("標的");
                  add("漲跌");
                  add("漲跌幅");
                  add("索引");
                  add("累計成交量");
              }},
              new ArrayList<KClass<?>>() {{
                  add(JvmClassMappingKt.getKotlinClass(VirtualFuturesCalculation.class));
              }}
              ));
          // The shared 23-name entrust list, with an empty class list and "VirtualStockCommodity"
          // as the second string.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(VirtualStockEntrust.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(VirtualStockEntrust.class),
              "VirtualStockEntrust",
              1,
              "VirtualStockCommodity",
              new DataParser_VirtualStockEntrust_Impl(),
              new TargetFinder_VirtualStockEntrust_Impl(),
              null,
              new ArrayList<String>() {{
                  add("傳輸序號");
                  add("揭示時間");
                  add("標的");
                  add("第一買進價");
                  add("第一買進量");
                  add("第一賣出價");
                  add("第一賣出量");
                  add("第三買進價");
                  add("第三買進量");
                  add("第三賣出價");
                  add("第三賣出量");
                  add("第二買進價");
                  add("第二買進量");
                  add("第二賣出價");
                  add("第二賣出量");
                  add("第五買進價");
                  add("第五買進量");
                  add("第五賣出價");
                  add("第五賣出量");
                  add("第四買進價");
                  add("第四買進量");
                  add("第四賣出價");
                  add("第四賣出量");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // The five history entries from here on pass null as their second string and list their
          // own class. HistoryEstimated's 3 names, 索引, 預估放量比 and 預估量, all appear in the
          // StockCalculation and IndexCalculation lists as well.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(HistoryEstimated.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(HistoryEstimated.class),
              "HistoryEstimate",
              1,
              null,
              new DataParser_HistoryEstimated_Impl(),
              new TargetFinder_HistoryEstimated_Impl(),
              null,
              new ArrayList<String>() {{
                  add("索引");
                  add("預估放量比");
                  add("預估量");
              }},
              new ArrayList<KClass<?>>() {{
                  add(JvmClassMappingKt.getKotlinClass(HistoryEstimated.class));
              }}
              ));
          // "HistoryAveragePrice" has only 2 names, 均價 and 索引, without the 標的 that the live
          // average price lists carry.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(HistoryAvgPrice.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(HistoryAvgPrice.class),
              "HistoryAveragePrice",
              1,
              null,
              new DataParser_HistoryAvgPrice_Impl(),
              new TargetFinder_HistoryAvgPrice_Impl(),
              null,
              new ArrayList<String>() {{
                  add("均價");
                  add("索引");
              }},
              new ArrayList<KClass<?>>() {{
                  add(JvmClassMappingKt.getKotlinClass(HistoryAvgPrice.class));
              }}
              ));
          // The 12 names are FuturesCandlestick's 15 minus 傳輸序號, 均價 and 漲跌幅. The name string is
          // "HistoryCandlestickChart".
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(HistoryMinuteK.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(HistoryMinuteK.class),
              "HistoryCandlestickChart",
              1,
              null,
              new DataParser_HistoryMinuteK_Impl(),
              new TargetFinder_HistoryMinuteK_Impl(),
              null,
              new ArrayList<String>() {{
                  add("區間成交總量");
                  add("區間成交總額");
                  add("收盤價");
                  add("時間");
                  add("時間間隔");
                  add("最低價");
                  add("最高價");
                  add("標的");
                  add("索引");
                  add("累積成交總量");
                  add("累計成交總額");
                  add("開盤價");
              }},
              new ArrayList<KClass<?>>() {{
                  add(JvmClassMappingKt.getKotlinClass(HistoryMinuteK.class));
              }}
              ));
          // The name string is "FuturesKHistoryDifferenceModel". Its 3 names reuse 口差 and 筆差 from
          // FuturesVolumeDifference and add 索引 in place of the time names.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(HistoryLotDiff.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(HistoryLotDiff.class),
              "FuturesKHistoryDifferenceModel",
              1,
              null,
              new DataParser_HistoryLotDiff_Impl(),
              new TargetFinder_HistoryLotDiff_Impl(),
              null,
              new ArrayList<String>() {{
                  add("口差");
                  add("筆差");
                  add("索引");
              }},
              new ArrayList<KClass<?>>() {{
                  add(JvmClassMappingKt.getKotlinClass(HistoryLotDiff.class));
              }}
              ));
          // The reference-price history has 3 names, 參考價, 日期 and 標的, and a self-referencing class
          // list.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(HistoryRefPrice.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(HistoryRefPrice.class),
              "HistoryReferencePrice",
              1,
              null,
              new DataParser_HistoryRefPrice_Impl(),
              new TargetFinder_HistoryRefPrice_Impl(),
              null,
              new ArrayList<String>() {{
                  add("參考價");
                  add("日期");
                  add("標的");
              }},
              new ArrayList<KClass<?>>() {{
                  add(JvmClassMappingKt.getKotlinClass(HistoryRefPrice.class));
              }}
              ));
          // These are the same 4 names as the ISignal entry, but the class list is empty and the
          // second string is null.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(DayTradeHomeMadeFlowWallSignal.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(DayTradeHomeMadeFlowWallSignal.class),
              "DayTradeHomeMadeFlowWallSignal",
              1,
              null,
              new DataParser_DayTradeHomeMadeFlowWallSignal_Impl(),
              new TargetFinder_DayTradeHomeMadeFlowWallSignal_Impl(),
              null,
              new ArrayList<String>() {{
                  add("是否成立");
                  add("標的");
                  add("訊號時間");
                  add("訊號頻道");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // Unlike the home-made variant, this signal passes "StockCommodity" as its second
          // string, lists its own class and has 14 names. In the list, 累計成交量 sorts before 累計成立次數
          // because 交 (U+4EA4) comes before 立 (U+7ACB).
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(DayTradeFlowWallSignal.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(DayTradeFlowWallSignal.class),
              "DayTradeFlowWallSignal",
              1,
              "StockCommodity",
              new DataParser_DayTradeFlowWallSignal_Impl(),
              new TargetFinder_DayTradeFlowWallSignal_Impl(),
              null,
              new ArrayList<String>() {{
                  add("即時成交價");
                  add("是否成立");
                  add("最低價");
                  add("最高價");
                  add("標的");
                  add("流水號");
                  add("漲跌");
                  add("漲跌停");
                  add("漲跌幅");
                  add("累計成交量");
                  add("累計成立次數");
                  add("訊號時間");
                  add("訊號頻道");
                  add("開盤價");
              }},
              new ArrayList<KClass<?>>() {{
                  add(JvmClassMappingKt.getKotlinClass(DayTradeFlowWallSignal.class));
              }}
              ));
          // The trend signal has just 2 names, 股票代號 and 訊號時間, and a self-referencing class list.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(TrendKSignal.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(TrendKSignal.class),
              "TrendKSignal",
              1,
              null,
              new DataParser_TrendKSignal_Impl(),
              new TargetFinder_TrendKSignal_Impl(),
              null,
              new ArrayList<String>() {{
                  add("股票代號");
                  add("訊號時間");
              }},
              new ArrayList<KClass<?>>() {{
                  add(JvmClassMappingKt.getKotlinClass(TrendKSignal.class));
              }}
              ));
          // The seven summary dividend entries from here to HighDividendOperatingProfitRatio,
          // StockPublicYears included, each pass null as their second string and an empty class
          // list. Apart from StockPublicYears, each has 3 names with 狀況 and 股票代號 plus one metric.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(HighDividendDividendYield.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(HighDividendDividendYield.class),
              "HighDividendDividendYield",
              1,
              null,
              new DataParser_HighDividendDividendYield_Impl(),
              new TargetFinder_HighDividendDividendYield_Impl(),
              null,
              new ArrayList<String>() {{
                  add("五年平均現金殖利率");
                  add("狀況");
                  add("股票代號");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // Fill-dividend summary: 狀況 and 股票代號 plus 近五年平均填息天數, which the code-point order places
          // last.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(HighDividendFillDividend.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(HighDividendFillDividend.class),
              "HighDividendFillDividend",
              1,
              null,
              new DataParser_HighDividendFillDividend_Impl(),
              new TargetFinder_HighDividendFillDividend_Impl(),
              null,
              new ArrayList<String>() {{
                  add("狀況");
                  add("股票代號");
                  add("近五年平均填息天數");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // Continuous-dividend summary, whose metric 連續N年發放現金股利 also appears in
          // FitScoreLongTerm's list.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(HighDividendContinuousDividend.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(HighDividendContinuousDividend.class),
              "HighDividendContinuousDividend",
              1,
              null,
              new DataParser_HighDividendContinuousDividend_Impl(),
              new TargetFinder_HighDividendContinuousDividend_Impl(),
              null,
              new ArrayList<String>() {{
                  add("狀況");
                  add("股票代號");
                  add("連續N年發放現金股利");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // StockPublicYears sits between the dividend entries but has only 2 names, 存續年度 and
          // 股票代號, and no 狀況.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(StockPublicYears.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(StockPublicYears.class),
              "StockPublicYears",
              1,
              null,
              new DataParser_StockPublicYears_Impl(),
              new TargetFinder_StockPublicYears_Impl(),
              null,
              new ArrayList<String>() {{
                  add("存續年度");
                  add("股票代號");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // Continuous-profit summary: 狀況, 股票代號 and 連續獲利N年.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(HighDividendContinuousProfit.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(HighDividendContinuousProfit.class),
              "HighDividendContinuousProfit",
              1,
              null,
              new DataParser_HighDividendContinuousProfit_Impl(),
              new TargetFinder_HighDividendContinuousProfit_Impl(),
              null,
              new ArrayList<String>() {{
                  add("狀況");
                  add("股票代號");
                  add("連續獲利N年");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // ROA summary, whose metric name includes the unit text (%). A lookup must spell it
          // 近10年平均ROA(%) exactly.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(HighDividendROA.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(HighDividendROA.class),
              "HighDividendROA",
              1,
              null,
              new DataParser_HighDividendROA_Impl(),
              new TargetFinder_HighDividendROA_Impl(),
              null,
              new ArrayList<String>() {{
                  add("狀況");
                  add("股票代號");
                  add("近10年平均ROA(%)");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // Operating-profit-ratio summary. Here 本業佔比 sorts before 狀況, so the metric comes first
          // rather than last.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(HighDividendOperatingProfitRatio.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(HighDividendOperatingProfitRatio.class),
              "HighDividendOperatingProfitRatio",
              1,
              null,
              new DataParser_HighDividendOperatingProfitRatio_Impl(),
              new TargetFinder_HighDividendOperatingProfitRatio_Impl(),
              null,
              new ArrayList<String>() {{
                  add("本業佔比");
                  add("狀況");
                  add("股票代號");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // The six Single… entries from here pass a name ending in "Source", such as
          // "HighDividendDividendYieldSource". Each has 3 names: a period name, one metric and
          // 股票代號. All six pass null as their second string and an empty class list.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(SingleHighDividendDividendYield.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(SingleHighDividendDividendYield.class),
              "HighDividendDividendYieldSource",
              1,
              null,
              new DataParser_SingleHighDividendDividendYield_Impl(),
              new TargetFinder_SingleHighDividendDividendYield_Impl(),
              null,
              new ArrayList<String>() {{
                  add("年度");
                  add("現金股利殖利率");
                  add("股票代號");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // Fill-dividend source rows use 年季 as the period name, while the other Single… entries
          // use 年度.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(SingleHighDividendFillDividend.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(SingleHighDividendFillDividend.class),
              "HighDividendFillDividendSource",
              1,
              null,
              new DataParser_SingleHighDividendFillDividend_Impl(),
              new TargetFinder_SingleHighDividendFillDividend_Impl(),
              null,
              new ArrayList<String>() {{
                  add("填息天數");
                  add("年季");
                  add("股票代號");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // Continuous-dividend source rows carry 現金股利合計(元), including the bracketed unit.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(SingleHighDividendContinuousDividend.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(SingleHighDividendContinuousDividend.class),
              "HighDividendContinuousDividendSource",
              1,
              null,
              new DataParser_SingleHighDividendContinuousDividend_Impl(),
              new TargetFinder_SingleHighDividendContinuousDividend_Impl(),
              null,
              new ArrayList<String>() {{
                  add("年度");
                  add("現金股利合計(元)");
                  add("股票代號");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // Continuous-profit source rows carry 公告基本每股盈餘(元), the same string that appears in
          // ValueKMineSweep's list.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(SingleHighDividendContinuousProfit.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(SingleHighDividendContinuousProfit.class),
              "HighDividendContinuousProfitSource",
              1,
              null,
              new DataParser_SingleHighDividendContinuousProfit_Impl(),
              new TargetFinder_SingleHighDividendContinuousProfit_Impl(),
              null,
              new ArrayList<String>() {{
                  add("公告基本每股盈餘(元)");
                  add("年度");
                  add("股票代號");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // The ASCII name "ROA" sorts before 年度 and 股票代號, so it comes first in this list.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(SingleHighDividendROA.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(SingleHighDividendROA.class),
              "HighDividendROASource",
              1,
              null,
              new DataParser_SingleHighDividendROA_Impl(),
              new TargetFinder_SingleHighDividendROA_Impl(),
              null,
              new ArrayList<String>() {{
                  add("ROA");
                  add("年度");
                  add("股票代號");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // Operating-profit-ratio source rows: 年度, 本業佔比 and 股票代號, the last of the six Single…
          // entries.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(SingleHighDividendOperatingProfitRatio.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(SingleHighDividendOperatingProfitRatio.class),
              "HighDividendOperatingProfitRatioSource",
              1,
              null,
              new DataParser_SingleHighDividendOperatingProfitRatio_Impl(),
              new TargetFinder_SingleHighDividendOperatingProfitRatio_Impl(),
              null,
              new ArrayList<String>() {{
                  add("年度");
                  add("本業佔比");
                  add("股票代號");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // The international index and futures types (quotes, minute candles, day K, commodities,
          // settlement prices and their valid times).
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(InternationalIndexCalculation.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(InternationalIndexCalculation.class),
              "InternationalIndexCalculation",
              1,
              "InternationalIndexCommodity",
              new DataParser_InternationalIndexCalculation_Impl(),
              new TargetFinder_InternationalIndexCalculation_Impl(),
              null,
              new ArrayList<String>() {{
                  // InternationalIndexCalculation's 9 names are identical to UsaStockCalculation's
                  // list, and the same nine appear again for InternationalFuturesCalculation. Its
                  // class list names its own class.
                  add("交易時間");
                  add("傳輸序號");
                  add("即時成交價");
                  add("即時成交量");
                  add("標的");
                  add("漲跌");
                  add("漲跌幅");
                  add("索引");
                  add("累計成交量");
              }},
              new ArrayList<KClass<?>>() {{
                  add(JvmClassMappingKt.getKotlinClass(InternationalIndexCalculation.class));
              }}
              ));
          // The 9 names include high, low and open prices that the US candlestick lacks, but no
          // 時間間隔. The class list is empty, unlike the self-referencing calculation entry just
          // before.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(InternationalIndexCandlestick.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(InternationalIndexCandlestick.class),
              "CandlestickChartTick<InternationalIndexCommodity,InternationalIndexTick>",
              1,
              "InternationalIndexCommodity",
              new DataParser_InternationalIndexCandlestick_Impl(),
              new TargetFinder_InternationalIndexCandlestick_Impl(),
              null,
              new ArrayList<String>() {{
                  add("傳輸序號");
                  add("區間成交總量");
                  add("收盤價");
                  add("時間");
                  add("最低價");
                  add("最高價");
                  add("標的");
                  add("索引");
                  add("開盤價");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // These are the same 6 names as UsaStockCorrectionDayK, but the class list here is empty
          // while the US entry lists UsaStockCalculation.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(InternationalIndexCorrectionDayK.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(InternationalIndexCorrectionDayK.class),
              "InternationalIndexCorrectionDayK",
              1,
              "InternationalIndexCommodity",
              new DataParser_InternationalIndexCorrectionDayK_Impl(),
              new TargetFinder_InternationalIndexCorrectionDayK_Impl(),
              null,
              new ArrayList<String>() {{
                  add("傳輸序號");
                  add("即時成交價");
                  add("最低價");
                  add("最高價");
                  add("標的");
                  add("開盤價");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // The international index commodity has only 3 names: close time, 標的 and open time.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(InternationalIndexCommodity.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(InternationalIndexCommodity.class),
              "InternationalIndexCommodity",
              1,
              "InternationalIndexCommodity",
              new DataParser_InternationalIndexCommodity_Impl(),
              new TargetFinder_InternationalIndexCommodity_Impl(),
              null,
              new ArrayList<String>() {{
                  add("收盤時間");
                  add("標的");
                  add("開盤時間");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // The 3 settlement price names, 傳輸序號, 參考價 and 標的, are shared with the international
          // futures settlement entry.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(InternationalIndexSettlementPrice.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(InternationalIndexSettlementPrice.class),
              "InternationalIndexSettlementPrice",
              1,
              "InternationalIndexCommodity",
              new DataParser_InternationalIndexSettlementPrice_Impl(),
              new TargetFinder_InternationalIndexSettlementPrice_Impl(),
              null,
              new ArrayList<String>() {{
                  add("傳輸序號");
                  add("參考價");
                  add("標的");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // These are the same 9 names as the international index calculation, and the class list
          // names InternationalFuturesCalculation itself.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(InternationalFuturesCalculation.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(InternationalFuturesCalculation.class),
              "InternationalFuturesCalculation",
              1,
              "InternationalFuturesCommodity",
              new DataParser_InternationalFuturesCalculation_Impl(),
              new TargetFinder_InternationalFuturesCalculation_Impl(),
              null,
              new ArrayList<String>() {{
                  add("交易時間");
                  add("傳輸序號");
                  add("即時成交價");
                  add("即時成交量");
                  add("標的");
                  add("漲跌");
                  add("漲跌幅");
                  add("索引");
                  add("累計成交量");
              }},
              new ArrayList<KClass<?>>() {{
                  add(JvmClassMappingKt.getKotlinClass(InternationalFuturesCalculation.class));
              }}
              ));
          // The 9 candlestick names match the international index candlestick's. The class list is
          // empty.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(InternationalFuturesCandlestick.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(InternationalFuturesCandlestick.class),
              "CandlestickChartTick<InternationalFuturesCommodity,InternationalFuturesTick>",
              1,
              "InternationalFuturesCommodity",
              new DataParser_InternationalFuturesCandlestick_Impl(),
              new TargetFinder_InternationalFuturesCandlestick_Impl(),
              null,
              new ArrayList<String>() {{
                  add("傳輸序號");
                  add("區間成交總量");
                  add("收盤價");
                  add("時間");
                  add("最低價");
                  add("最高價");
                  add("標的");
                  add("索引");
                  add("開盤價");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // The 6 names are those of the other correction day K entries, with an empty class list.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(InternationalFuturesCorrectionDayK.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(InternationalFuturesCorrectionDayK.class),
              "InternationalFuturesCorrectionDayK",
              1,
              "InternationalFuturesCommodity",
              new DataParser_InternationalFuturesCorrectionDayK_Impl(),
              new TargetFinder_InternationalFuturesCorrectionDayK_Impl(),
              null,
              new ArrayList<String>() {{
                  add("傳輸序號");
                  add("即時成交價");
                  add("最低價");
                  add("最高價");
                  add("標的");
                  add("開盤價");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // The same 3 commodity names as the international index commodity.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(InternationalFuturesCommodity.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(InternationalFuturesCommodity.class),
              "InternationalFuturesCommodity",
              1,
              "InternationalFuturesCommodity",
              new DataParser_InternationalFuturesCommodity_Impl(),
              new TargetFinder_InternationalFuturesCommodity_Impl(),
              null,
              new ArrayList<String>() {{
                  add("收盤時間");
                  add("標的");
                  add("開盤時間");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // The same 3 settlement names as the international index settlement entry.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(InternationalFuturesSettlementPrice.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(InternationalFuturesSettlementPrice.class),
              "InternationalFuturesSettlementPrice",
              1,
              "InternationalFuturesCommodity",
              new DataParser_InternationalFuturesSettlementPrice_Impl(),
              new TargetFinder_InternationalFuturesSettlementPrice_Impl(),
              null,
              new ArrayList<String>() {{
                  add("傳輸序號");
                  add("參考價");
                  add("標的");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // The ten CommodityValidTime entries from here each pair a type-specific data parser
          // with a new CommodityValidTimeTargetFinderImpl instance, so no two entries share a
          // finder object. All ten use the same 6 names. For example, 到期時間 (到 U+5230) sorts ahead
          // of 收盤時間 (收 U+6536).
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(InternationalIndexCommodityValidTime.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(InternationalIndexCommodityValidTime.class),
              "CommodityValidTime<InternationalIndexCommodity>",
              1,
              "InternationalIndexCommodity",
              new CommodityValidTimeDataParserImpl_InternationalIndexCommodityValidTime_Impl(),
              new CommodityValidTimeTargetFinderImpl(),
              null,
              new ArrayList<String>() {{
                  add("到期時間");
                  add("收盤時間");
                  add("標的");
                  add("開始時間");
                  add("開盤時間");
                  add("預計清盤時間");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // The valid time for international futures has the same 6 names and a fresh
          // CommodityValidTimeTargetFinderImpl, and its second string is
          // "InternationalFuturesCommodity".
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(InternationalFuturesCommodityValidTime.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(InternationalFuturesCommodityValidTime.class),
              "CommodityValidTime<InternationalFuturesCommodity>",
              1,
              "InternationalFuturesCommodity",
              new CommodityValidTimeDataParserImpl_InternationalFuturesCommodityValidTime_Impl(),
              new CommodityValidTimeTargetFinderImpl(),
              null,
              new ArrayList<String>() {{
                  add("到期時間");
                  add("收盤時間");
                  add("標的");
                  add("開始時間");
                  add("開盤時間");
                  add("預計清盤時間");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // The stock valid time passes "StockCommodity" as its second string and 1 as its int,
          // while the StockCommodity entry itself passes 2.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(StockCommodityValidTime.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(StockCommodityValidTime.class),
              "CommodityValidTime<StockCommodity>",
              1,
              "StockCommodity",
              new CommodityValidTimeDataParserImpl_StockCommodityValidTime_Impl(),
              new CommodityValidTimeTargetFinderImpl(),
              null,
              new ArrayList<String>() {{
                  add("到期時間");
                  add("收盤時間");
                  add("標的");
                  add("開始時間");
                  add("開盤時間");
                  add("預計清盤時間");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // The sporadic valid time follows the same pattern, with its own parser and a new
          // shared-type finder.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(SporadicStockCommodityValidTime.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(SporadicStockCommodityValidTime.class),
              "CommodityValidTime<SporadicStockCommodity>",
              1,
              "SporadicStockCommodity",
              new CommodityValidTimeDataParserImpl_SporadicStockCommodityValidTime_Impl(),
              new CommodityValidTimeTargetFinderImpl(),
              null,
              new ArrayList<String>() {{
                  add("到期時間");
                  add("收盤時間");
                  add("標的");
                  add("開始時間");
                  add("開盤時間");
                  add("預計清盤時間");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // The emerging valid time has its own parser, the 6 shared names and an empty class
          // list.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(EmergingStockCommodityValidTime.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(EmergingStockCommodityValidTime.class),
              "CommodityValidTime<EmergingStockCommodity>",
              1,
              "EmergingStockCommodity",
              new CommodityValidTimeDataParserImpl_EmergingStockCommodityValidTime_Impl(),
              new CommodityValidTimeTargetFinderImpl(),
              null,
              new ArrayList<String>() {{
                  add("到期時間");
                  add("收盤時間");
                  add("標的");
                  add("開始時間");
                  add("開盤時間");
                  add("預計清盤時間");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // The warrant valid time has the second string "WarrantCommodity" and the 6 shared
          // names.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(WarrantCommodityValidTime.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(WarrantCommodityValidTime.class),
              "CommodityValidTime<WarrantCommodity>",
              1,
              "WarrantCommodity",
              new CommodityValidTimeDataParserImpl_WarrantCommodityValidTime_Impl(),
              new CommodityValidTimeTargetFinderImpl(),
              null,
              new ArrayList<String>() {{
                  add("到期時間");
                  add("收盤時間");
                  add("標的");
                  add("開始時間");
                  add("開盤時間");
                  add("預計清盤時間");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // The index valid time passes 1 as its int, while the IndexCommodity entry passes 2.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(IndexCommodityValidTime.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(IndexCommodityValidTime.class),
              "CommodityValidTime<IndexCommodity>",
              1,
              "IndexCommodity",
              new CommodityValidTimeDataParserImpl_IndexCommodityValidTime_Impl(),
              new CommodityValidTimeTargetFinderImpl(),
              null,
              new ArrayList<String>() {{
                  add("到期時間");
                  add("收盤時間");
                  add("標的");
                  add("開始時間");
                  add("開盤時間");
                  add("預計清盤時間");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // The virtual stock valid time uses the second string "VirtualStockCommodity".
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(VirtualStockCommodityValidTime.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(VirtualStockCommodityValidTime.class),
              "CommodityValidTime<VirtualStockCommodity>",
              1,
              "VirtualStockCommodity",
              new CommodityValidTimeDataParserImpl_VirtualStockCommodityValidTime_Impl(),
              new CommodityValidTimeTargetFinderImpl(),
              null,
              new ArrayList<String>() {{
                  add("到期時間");
                  add("收盤時間");
                  add("標的");
                  add("開始時間");
                  add("開盤時間");
                  add("預計清盤時間");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // The futures valid time uses the second string "FuturesCommodity" and a new finder
          // instance.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(FuturesCommodityValidTime.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(FuturesCommodityValidTime.class),
              "CommodityValidTime<FuturesCommodity>",
              1,
              "FuturesCommodity",
              new CommodityValidTimeDataParserImpl_FuturesCommodityValidTime_Impl(),
              new CommodityValidTimeTargetFinderImpl(),
              null,
              new ArrayList<String>() {{
                  add("到期時間");
                  add("收盤時間");
                  add("標的");
                  add("開始時間");
                  add("開盤時間");
                  add("預計清盤時間");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // The last of the ten valid time entries, with the same 6 names and a new finder.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(VirtualFuturesCommodityValidTime.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(VirtualFuturesCommodityValidTime.class),
              "CommodityValidTime<VirtualFuturesCommodity>",
              1,
              "CommodityValidTime<VirtualFuturesCommodity>",
              new CommodityValidTimeDataParserImpl_VirtualFuturesCommodityValidTime_Impl(),
              new CommodityValidTimeTargetFinderImpl(),
              null,
              new ArrayList<String>() {{
                  add("到期時間");
                  add("收盤時間");
                  add("標的");
                  add("開始時間");
                  add("開盤時間");
                  add("預計清盤時間");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // The key is Signal's class, which differs from ISignal's, so this entry and the ISignal
          // entry both stay in the map even though both pass "ISignal" as their name string and
          // list the same 4 names. Its parser and finder come from the data module's model package
          // rather than the feature packages.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(Signal.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(Signal.class),
              "ISignal",
              1,
              null,
              new SignalDataParserImpl(),
              new SignalTargetFinderImpl(),
              null,
              new ArrayList<String>() {{
                  add("是否成立");
                  add("標的");
                  add("訊號時間");
                  add("訊號頻道");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // The last built-in entry is also built from data-module parser and finder classes. It
          // has a null second string and 3 names: 到期時間, 商品類型 and 開始時間.
          map.put(new KClassInformationKey(JvmClassMappingKt.getKotlinClass(MarketDataCacheValidTime.class)), new AdditionalInformationConfig(
              JvmClassMappingKt.getKotlinClass(MarketDataCacheValidTime.class),
              "MarketDataCacheValidTime",
              1,
              null,
              new MarketDataCacheValidTimeDataParserImpl(),
              new MarketDataCacheValidTimeTargetFinderImpl(),
              null,
              new ArrayList<String>() {{
                  add("到期時間");
                  add("商品類型");
                  add("開始時間");
              }},
              new ArrayList<KClass<?>>() {{
              }}
              ));
          // This volatile write comes after the last put, so a thread that sees a non-null value
          // on the unlocked fast path also sees all 108 entries. If the assignment were moved above
          // the puts, that thread could find a partly filled map and hit the
          // IllegalArgumentException in getConfigByKey for a built-in type.
          _configMap = map;
        }
      }
      // This second volatile read returns the map assigned by this thread or by the thread that
      // won the race. Either way it is non-null once the synchronized block has been passed.
      return _configMap;
    }
  }

  /**
   * Returns a new list built from the current values. Edits to the list never reach the registry,
   * and configs registered after the call do not appear in it. Before any registration the list
   * holds the 108 built-in configs. A registration under an existing key keeps the size the same,
   * while a new key adds one.
   */
  @Override
  public List<AdditionalInformationConfig> getAllConfigs() {
    // The values are read from a ConcurrentHashMap, whose iteration order is unspecified and not
    // the order of the puts above. A registration running on another thread at the same moment may
    // or may not show up in the copy.
    return new ArrayList<AdditionalInformationConfig>(getConfigMap().values());
  }

  /**
   * Copies every mapping of the given map into the registry after the built-ins exist, so a key
   * that matches a built-in replaces it. ConcurrentHashMap.putAll is not atomic, so other threads
   * can see some of the new entries before the rest. A null map, or any null key or value in it,
   * makes ConcurrentHashMap throw NullPointerException, possibly after earlier entries were
   * already stored.
   */
  @Override
  public void registerConfigs(final Map<InformationKey, AdditionalInformationConfig> configMap) {
    // Calling getConfigMap first means the built-ins are always in place before the new entries
    // land. That guarantees a registration overrides a built-in and is never overwritten by the
    // lazy build.
    getConfigMap().putAll(configMap);
  }

  /**
   * Adds or replaces a single config. The last write for a key wins, so registering twice under
   * the same key keeps only the second config. A null key or config causes ConcurrentHashMap to
   * throw NullPointerException.
   */
  @Override
  public void registerConfig(final InformationKey key, final AdditionalInformationConfig config) {
    getConfigMap().put(key, config);
  }

  /**
   * Returns the config stored for the key, which is either a built-in or the latest registered
   * one, and never returns null. A null key throws NullPointerException from ConcurrentHashMap.get
   * before the IllegalArgumentException branch is reached.
   */
  @Override
  public AdditionalInformationConfig getConfigByKey(final InformationKey key) throws IllegalArgumentException {
    AdditionalInformationConfig result = getConfigMap().get(key);
    // Null can only mean the key is absent, because a ConcurrentHashMap cannot hold null values.
    if (result == null) {
      // The message is chosen by key type. A KClassInformationKey gets a message that names the
      // class and also suggests adding the class to the helper's information classes, while any
      // other key gets a message built from its toString.
      if (key instanceof KClassInformationKey) {
        // %1$s is filled with the KClass simple name. For a key built from a class named Foo the
        // text reads "KClassInformationKey(typeKClass=Foo)". For an anonymous class, Kotlin's
        // simpleName is null and the text shows "null".
        final String errorMsg = String.format("The key is KClassInformationKey(typeKClass=%1$s), you must add config with the method addConfig of Builder, the method registerConfig of AdditionalInformationConfigHelper, or add Information class to @Helper\'s informationClasses", ((KClassInformationKey) key).getTypeKClass().getSimpleName());
        throw new IllegalArgumentException(errorMsg);
      }
      else {
        // This message depends on the key's own toString, so its readability depends on how the
        // InformationKey implementation formats itself.
        final String errorMsg = String.format("The key is %1$s, you must add config with the method addConfig of Builder or the method registerConfig of AdditionalInformationConfigHelper", key.toString());
        throw new IllegalArgumentException(errorMsg);
      }
    }
    // Reaching this point means the lookup found a non-null config.
    return result;
  }
}
