/*
 * Defines the app's cache database as an abstract RoomDatabase subclass with seventeen abstract
 * accessors, one for each DAO type. The DAOs cover stock, holder, ETF, index history, news-read,
 * user operation, voucher and portal target data. Callers use an instance of this class to reach a
 * DAO and then query or insert through it, as the portal repository does with the portal target
 * accessor.
 */
package com.privovio.chipkstockholder.model.room

import androidx.room.RoomDatabase
import com.privovio.chipkstockholder.model.room.cmportaltarget.CmPortalTargetCacheDao
import com.privovio.chipkstockholder.model.room.companyequity.CompanyEquityCacheDao
import com.privovio.chipkstockholder.model.room.newsread.NewsReadInfoDao
import com.privovio.chipkstockholder.model.room.pickstock.PickStockCacheDao
import com.privovio.chipkstockholder.model.room.property.EtfPropertyCacheDao
import com.privovio.chipkstockholder.model.room.property.StockPropertyCacheDao
import com.privovio.chipkstockholder.model.room.stockInformation.Dtno15444903StockInformationCacheDao
import com.privovio.chipkstockholder.model.room.stockInformation.Dtno15444974StockInformationCacheDao
import com.privovio.chipkstockholder.model.room.stockInformation.StockDividendCacheDao
import com.privovio.chipkstockholder.model.room.stockholder.StockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleDao
import com.privovio.chipkstockholder.model.room.stockholder.StockHolderAboutDepositoryRateAndNearOneWeakChangeRateCacheDao
import com.privovio.chipkstockholder.model.room.stockholder.StockHolderAboutNearFourWeekChangeRateCacheDao
import com.privovio.chipkstockholder.model.room.stockholderrannking.StockHolderRankingCacheDao
import com.privovio.chipkstockholder.model.room.stocklegalperson.StockLegalPersonTradeHistoryCacheDao
import com.privovio.chipkstockholder.model.room.taiexhistory.TaiexHistoryCacheDao
import com.privovio.chipkstockholder.model.room.useroperation.UserOperationDao
import com.privovio.chipkstockholder.model.room.voucher.VoucherCacheDao

/**
 * Has no fields or logic of its own: every member is an abstract accessor that returns a DAO, and
 * each DAO type appears only once.
 */
abstract class CacheDatabase : RoomDatabase() {
    abstract fun voucherDao(): VoucherCacheDao
    abstract fun userOperationDao(): UserOperationDao
    abstract fun stockPropertyCacheDao(): StockPropertyCacheDao
    abstract fun stockHolderRankingCacheDao(): StockHolderRankingCacheDao
    abstract fun stockHolderAboutNearFourWeekChangeRateCacheDao(): StockHolderAboutNearFourWeekChangeRateCacheDao
    abstract fun stockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleDao(): StockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleDao
    abstract fun companyEquityCacheDao(): CompanyEquityCacheDao
    abstract fun stockHolderAboutDepositoryRateAndNearOneWeakChangeRateCacheDao(): StockHolderAboutDepositoryRateAndNearOneWeakChangeRateCacheDao
    abstract fun pickStockCacheDao(): PickStockCacheDao
    abstract fun stockDividendCacheDao(): StockDividendCacheDao
    abstract fun etfPropertyCacheDao(): EtfPropertyCacheDao
    abstract fun taiexHistoryCacheDao(): TaiexHistoryCacheDao
    abstract fun newsReadInfoDao(): NewsReadInfoDao
    /**
     * These two return distinct DAO types whose names differ only by their number, so each caller
     * must pick the matching accessor.
     */
    abstract fun dtno15444903StockInformationCacheDao(): Dtno15444903StockInformationCacheDao
    abstract fun dtno15444974StockInformationCacheDao(): Dtno15444974StockInformationCacheDao
    abstract fun stockLegalPersonTradeHistoryCacheDao(): StockLegalPersonTradeHistoryCacheDao
    /**
     * PortalRepositoryImpl calls this once on a cache hit and twice on a miss: first to query with
     * the current time in milliseconds, then again to insert the fetched entity.
     */
    abstract fun cmPortalTargetCacheDao(): CmPortalTargetCacheDao
}
