package com.privovio.publicfeature.realtimechipcondition

import io.reactivex.Flowable

/**
 * 籌碼K即時選股: the stocks that meet at least one of [RealtimeCondition]s and one of [ChipCondition]s, with
 * their latest price.
 */
interface GetRealtimeChipConditionUseCase {
    /**
     * Each emission is the whole list of matching stocks, in the picking's time order.
     */
    operator fun invoke(
        realtimeConditions: List<RealtimeCondition>,
        chipConditions: List<ChipCondition>
    ): Flowable<List<RealtimeChipCondition>>
}
