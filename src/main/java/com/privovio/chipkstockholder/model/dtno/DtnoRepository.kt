package com.privovio.chipkstockholder.model.dtno

import com.privovio.chipkstockholder.model.room.companyequity.CompanyEquityCache
import com.privovio.chipkstockholder.model.room.pickstock.PickStockCache
import com.privovio.chipkstockholder.model.room.pickstock.PickStockType
import com.privovio.chipkstockholder.model.room.property.EtfPropertyCache
import com.privovio.chipkstockholder.model.room.property.StockPropertyCache
import com.privovio.chipkstockholder.model.room.stockInformation.Dtno15444903StockInformationCache
import com.privovio.chipkstockholder.model.room.stockInformation.Dtno15444974StockInformationCache
import com.privovio.chipkstockholder.model.room.stockInformation.StockDividendCache
import com.privovio.chipkstockholder.model.room.stockholder.StockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache
import com.privovio.chipkstockholder.model.room.stockholder.StockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache
import com.privovio.chipkstockholder.model.room.stockholder.StockHolderAboutNearFourWeekChangeRateCache
import com.privovio.chipkstockholder.model.room.stocklegalperson.StockLegalPersonTradeHistoryCache
import com.privovio.chipkstockholder.model.room.taiexhistory.TaiexHistoryCache
import com.privovio.chipkstockholder.model.room.voucher.VoucherCache
import com.privovio.chipkstockholder.model.util.CacheStrategy

/**
 * dtno repository
 */
interface DtnoRepository {

    /**
     * 取得Dtno15444903StockInformationCache
     *
     * @param commKey 公司代號
     * @param cacheStrategy CacheStrategy
     */
    suspend fun getDtno15444903StockInformationCache(
        commKey: String,
        cacheStrategy: CacheStrategy
    ): Result<List<Dtno15444903StockInformationCache>>

    /**
     * 取得Dtno15444974StockInformationCache
     *
     * @param commKey 公司代號
     * @param cacheStrategy CacheStrategy
     */
    suspend fun getDtno15444974StockInformationCache(
        commKey: String,
        cacheStrategy: CacheStrategy
    ): Result<List<Dtno15444974StockInformationCache>>

    /**
     * 取得CompanyEquityCache
     *
     * @param cacheStrategy CacheStrategy
     */
    suspend fun getCompanyEquityCaches(
        cacheStrategy: CacheStrategy
    ): Result<List<CompanyEquityCache>>

    /**
     * 取得StockDividendCache
     *
     * @param commKey 公司代號
     * @param cacheStrategy CacheStrategy
     */
    suspend fun getStockDividendCaches(
        commKey: String,
        cacheStrategy: CacheStrategy
    ): Result<List<StockDividendCache>>

    /**
     * 取得StockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache
     *
     * @param cacheStrategy CacheStrategy
     */
    suspend fun getStockHolderAboutDepositoryRateAndNearOneWeakChangeRateCaches(
        cacheStrategy: CacheStrategy
    ): Result<List<StockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache>>

    /**
     * 取得StockHolderAboutNearFourWeekChangeRateCache
     *
     * @param cacheStrategy CacheStrategy
     */
    suspend fun getStockHolderAboutNearFourWeekChangeRateCaches(
        cacheStrategy: CacheStrategy
    ): Result<List<StockHolderAboutNearFourWeekChangeRateCache>>

    /**
     * 取得StockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache
     *
     * @param commKey 公司代號
     * @param cacheStrategy CacheStrategy
     */
    suspend fun getStockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCaches(
        commKey: String,
        cacheStrategy: CacheStrategy
    ): Result<List<StockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache>>

    /**
     * 取得StockLegalPersonTradeHistoryCache
     *
     * @param commKey 公司代號
     * @param cacheStrategy CacheStrategy
     */
    suspend fun getStockLegalPersonTradeHistory(
        commKey: String,
        cacheStrategy: CacheStrategy
    ):Result<List<StockLegalPersonTradeHistoryCache>>

    /**
     * 取得TaiexHistoryCache
     *
     */
    suspend fun getTaiexHistory(
        cacheStrategy: CacheStrategy
    ): Result<List<TaiexHistoryCache>>

    /**
     * 取得EtfPropertyCache
     *
     */
    suspend fun getEtfPropertyCache(
        cacheStrategy: CacheStrategy
    ): Result<List<EtfPropertyCache>>

    /**
     * 取得StockPropertyCache
     *
     */
    suspend fun getStockPropertyCaches(
        cacheStrategy: CacheStrategy
    ): Result<List<StockPropertyCache>>

    /**
     * 取得VoucherCache
     *
     * @param stockId 公司代號
     */
    suspend fun getVoucherCache(
        stockId: String,
        cacheStrategy: CacheStrategy
    ): Result<VoucherCache>

    /**
     * 取得PickStockCache
     *
     * @param cacheStrategy CacheStrategy
     */
    suspend fun getPickStockCaches(
        cacheStrategy: CacheStrategy,
        pickStockType: PickStockType,
        dtno: Long,
        param: String
    ): Result<List<PickStockCache>>

}
