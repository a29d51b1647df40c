/*
 * Fetches one page of live streams through MediaWeb and passes the Result to the caller's callback
 * instead of returning it.
 */
package com.privovio.community.source.remote

import com.privovio.backend2.media.service.MediaWeb
import com.privovio.backend2.media.service.api.getlivevideolistbyappid.LiveStreamInfo

/**
 * 直播列表撈取
 * @param skipCount 起始位
 * @param fetchCount 閱取數量
 * @param chargeType 查詢條件參數
 */
internal suspend fun requestLiveStreamList(
    mediaWeb: MediaWeb,
    block: suspend (Result<List<LiveStreamInfo>>) -> Unit,
    skipCount: Int,
    fetchCount: Int,
    chargeType: Int
) {
    val result = mediaWeb.getLiveStreamList(
        skipCount,
        fetchCount,
        chargeType
    )
    // The block runs once with the Result from getLiveStreamList, whether it succeeded or failed.
    block
        .invoke(result)
}
