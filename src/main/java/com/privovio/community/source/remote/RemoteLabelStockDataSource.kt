/*
 * Only getStockTags does any work: it fetches a fixed data table from the remote after-market
 * service and turns its rows into StockTags. The cache, history and save members throw, because
 * this source keeps no local list. getStockTags takes the access token from a Koin-held setting
 * and finds the code and name columns by their header text. It hands the outcome to the callback
 * as a Result that holds either the list or a CommunityError.
 */
package com.privovio.community.source.remote

import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.extension.createAuthorizationBearer
import com.privovio.backend2.base.model.response.dtno.DtnoWithError
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.realtimeaftermarket.service.RealTimeAfterMarketService
import com.privovio.community.source.CommunityError
import com.privovio.community.source.LabelStockDataSource
import com.privovio.community.variable.User
import com.privovio.community.variable.forum.post.head.StockTag
import org.koin.java.KoinJavaComponent
import retrofit2.HttpException
import retrofit2.Response
import java.util.Calendar

internal class RemoteLabelStockDataSource(
    private val realTimeAfterMarket: RealTimeAfterMarketService
) : LabelStockDataSource {

    /**
     * Reading this property always throws a CommunityError with code ILLEGAL.
     */
    override val cacheStockTags: List<StockTag>
        get() = throw CommunityError(CommunityError.Code.ILLEGAL, CommunityError.API.GET_CACHE_STOCK_TAGS, IllegalArgumentException("No cache list in Remote."))

    override suspend fun getTagHistory(block: suspend (Result<List<StockTag>>) -> Unit) {
        // This throws before the block is called, so the callback never runs.
        throw CommunityError(CommunityError.Code.ILLEGAL, CommunityError.API.GET_LABEL_STOCK_HISTORY, IllegalArgumentException("No History list in Remote."))
    }

    override suspend fun saveCacheStockTags(
        nowTime: Calendar,
        compareTime: Calendar,
        stockTags: List<StockTag>,
        block: suspend (Result<List<StockTag>>) -> Unit
    ) {
        // This is a plain IllegalArgumentException, not a CommunityError, so a handler that
        // catches only CommunityError will not catch it.
        throw IllegalArgumentException("Don't do the save action in remote.")
    }

    override suspend fun getStockTags(
        nowTime: Calendar,
        user: User,
        block: suspend (Result<List<StockTag>>) -> Unit
    ) {
        // These lookups run outside runCatching, so if the Koin lookup or the token creation
        // fails, the error reaches the caller and the block is never called.
        val setting = KoinJavaComponent.getKoin().get<Setting>(BACKEND2_SETTING)
        val authorization = setting.accessToken.createAuthorizationBearer()
        val guid = user.guid
        val appId = user.appId

        // Any exception thrown inside this lambda becomes a failed Result instead of leaving the
        // method.
        val result = runCatching {
            val response: Response<DtnoWithError> = realTimeAfterMarket.getDtno(
                authorization = authorization,
                dtNo = 4210983L,
                paramStr = "",
                assignSpid = "",
                keyMap = "",
                filterNo = 0L,
                xAppId = appId,
                xUserId = guid
            )

            if (response.isSuccessful.not()) {
                throw CommunityError(CommunityError.Code.SERVER, CommunityError.API.GET_STOCK_TAGS, HttpException(response))
            }
            val body = response.body()
            val columnNames = body?.title
            val dataList = body?.data

            // A missing body, title row or data list counts as a server error and carries the HTTP
            // response.
            if (body == null || columnNames == null || dataList == null) {
                throw CommunityError(CommunityError.Code.SERVER, CommunityError.API.GET_STOCK_TAGS, HttpException(response))
            }
            //Find the columns index
            val columnsIndex = mutableListOf<Int>()
            // Indices are added in the order the headers appear. The code below reads the first
            // index as the stock code and the last as the name, so it relies on the code column
            // coming before the name column.
            columnNames.forEachIndexed { index, columnName ->
                when (columnName) {
                    "股票代號" -> {
                        columnsIndex.add(index)
                    }
                    "股票名稱" -> {
                        columnsIndex.add(index)
                    }
                }
            }

            // Exactly two matches are needed, so the request fails if a header is missing or
            // appears twice. For example, the headers [time, 股票代號, 股票名稱] give indices [1, 2].
            if (columnsIndex.size != 2) {
                throw CommunityError(CommunityError.Code.SERVER, CommunityError.API.GET_STOCK_TAGS, HttpException(response))
            }
            val stockTags = mutableListOf<StockTag>()
            // Null rows are skipped. With indices [1, 2], a row [x, c, n] gives code c and name n.
            dataList.forEach { oneRowDataList ->
                if (oneRowDataList != null) {
                    stockTags.add(
                        StockTag(
                            code = oneRowDataList[columnsIndex.first()],
                            name = oneRowDataList[columnsIndex.last()]
                        )
                    )
                }

            }
            stockTags
        }.onFailure { it.printStackTrace() }
            // Errors other than CommunityError are reported as network errors
            .recoverCatching {
                // Every failure is printed first. A CommunityError is rethrown as it is, and any
                // other error is wrapped with code NETWORK, such as an IO error from the call or
                // an index error from a row that is too short. So a failed Result always holds a
                // CommunityError.
                throw if (it is CommunityError) it else CommunityError(CommunityError.Code.NETWORK, CommunityError.API.GET_STOCK_TAGS, it)
            }

        // The block is called once, with either the tag list or that CommunityError.
        block(result)
    }
}
