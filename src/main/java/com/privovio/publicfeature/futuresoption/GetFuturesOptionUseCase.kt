package com.privovio.publicfeature.futuresoption

/**
 * 期貨選擇權籌碼(台指期/台指權法人淨部位、P/C ratio、VIX)
 */
interface GetFuturesOptionUseCase {
    /**
     * The rows of the futures-and-options table, newest first; a failure comes back inside the Result.
     */
    suspend fun getData(): Result<List<FuturesOption>>
}
