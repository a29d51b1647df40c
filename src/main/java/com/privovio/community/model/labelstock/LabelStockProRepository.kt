/*
 * Serves stock tags on the IO dispatcher from a local and a remote LabelStockDataSource.
 * getStockTags delivers tag history, tries the local source and falls back to the remote one,
 * caching its result. filterTags searches the local cache in memory.
 */
package com.privovio.community.model.labelstock

import com.privovio.community.source.LabelStockDataSource
import com.privovio.community.variable.User
import com.privovio.community.variable.forum.post.head.StockTag
import java.util.Calendar
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LabelStockProRepository(
    private val localDataSource: LabelStockDataSource,
    private val remoteDataSource: LabelStockDataSource,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
): LabelStockRepository {

    override suspend fun getStockTags(
        nowTime: Calendar,
        compareTime: Calendar,
        user: User,
        block: suspend (Result<List<StockTag>>) -> Unit
    ) {
        withContext(ioDispatcher) {
            // The callback can fire more than once: history is delivered here first, and again
            // after a remote refresh.
            localDataSource.getTagHistory(block)

            localDataSource.getStockTags(nowTime, user) { localResult ->
                localResult.onFailure {
                    // A local success is never passed to block; only a local failure triggers the
                    // remote request.
                    remoteDataSource.getStockTags(nowTime, user) { remoteResult ->
                        remoteResult.exceptionOrNull()?.let { remoteException ->
                            block(Result.failure(remoteException))
                        } ?: kotlin.run {
                            // After the remote tags are saved, block receives the re-read history,
                            // not the remote list.
                            localDataSource.saveCacheStockTags(nowTime, compareTime, remoteResult.getOrThrow()) {
                                localDataSource.getTagHistory(block)
                            }
                        }
                    }
                }
            }
        }
    }

    override suspend fun filterTags(
        input: String,
        block: suspend (Result<List<StockTag>>) -> Unit
    ) {
        withContext(ioDispatcher) {
            if (input.isEmpty()) { // 輸入為空時顯示歷史搜尋
                localDataSource.getTagHistory(block)
            } else {
                val filteredList = localDataSource.cacheStockTags
                    .filter {
                        // Case-sensitive substring match on key or name, so input "23" keeps a tag
                        // whose key is "2330".
                        it.stockKey.contains(input) || it.stockName.contains(input)
                    }
                block(Result.success(filteredList))
            }
        }
    }
}
