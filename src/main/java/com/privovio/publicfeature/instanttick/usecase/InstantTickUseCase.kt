package com.privovio.publicfeature.instanttick.usecase

import com.privovio.publicfeature.instanttick.Tick
import kotlinx.coroutines.flow.Flow

/**
 * 即時行情 UseCase
 */
interface InstantTickUseCase {

    /**
     * 取得即時行情
     *
     * @param stockIds 股票清單
     */
    operator fun invoke(stockIds: List<String>): Flow<Map<String, Tick>>
}
