package com.privovio.publicfeature.estimate.repository

import kotlinx.coroutines.flow.Flow

/**
 * 推估資訊資料層: the estimated volume of each stock, updated as it trades.
 */
interface EstimateRepository {
    /**
     * One list per update, one entry per stock that has a calculation.
     */
    operator fun invoke(stockIds: List<String>): Flow<List<RepositoryEstimate>>
}
