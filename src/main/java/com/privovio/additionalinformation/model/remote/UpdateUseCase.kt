package com.privovio.additionalinformation.model.remote

import com.privovio.additionalinformation.model.vo.ChannelEvent

/**
 * 更新用例定義
 */
sealed class UpdateUseCase {

    /**
     * [UpdateParam]
     * - 從head開始取[nextCount]筆資料
     *
     * @property nextCount 滑動筆數
     */
    data class HistoryFromHead(
        val nextCount: Int
    ) : UpdateUseCase()

    /**
     * [UpdateParam]
     * - 從[startBase]開始取[nextCount]筆資料
     *
     * @property startBase 從何處開始往後滑動
     * @property nextCount 滑動筆數
     */
    data class HistoryFromMiddle(
        val startBase: ChannelEvent.Message.Base,
        val nextCount: Int
    ) : UpdateUseCase()
}
