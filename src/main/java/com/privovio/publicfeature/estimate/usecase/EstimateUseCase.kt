package com.privovio.publicfeature.estimate.usecase

import kotlinx.coroutines.flow.Flow

/**
 * 推估資訊
 */
interface EstimateUseCase {
    /**
     * 取得推估資訊
     * @param stockIds 股票代號
     */
    operator fun invoke(stockIds: List<String>): Flow<List<EstimateInfo>>
}
