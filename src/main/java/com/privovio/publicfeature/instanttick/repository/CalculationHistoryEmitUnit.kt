package com.privovio.publicfeature.instanttick.repository

import kotlinx.coroutines.flow.FlowCollector

/**
 * 發送初始事件單元
 *
 * 作為計算歷史記錄收集流程的起始信號
 * 觸發後續的歷史資料抓取操作
 *
 * @param collector Flow 收集器
 */
internal suspend fun calculationHistoryEmitUnit(collector: FlowCollector<Unit>) {
    // Emits one Unit so the first fetch runs before any expiry event arrives.
    collector.emit(Unit)
}
