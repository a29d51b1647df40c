/*
 * Emits a single Unit into the given collector, suspending until that emit returns.
 */
package com.privovio.publicfeature.instanttick.repository

import kotlinx.coroutines.flow.FlowCollector

/**
 * 發送初始事件單元，作為修正日K歷史資料流程的起始信號
 *
 * @param collector Flow 收集器
 */
internal suspend fun correctionDayKHistoryEmitUnit(
    collector: FlowCollector<Unit>
) {
    collector.emit(Unit)
}
