/*
 * Contract for recording or resetting user operations, observing in-app review request events, and
 * launching the review itself.
 */
package com.privovio.chipkstockholder.model.inappreview

import android.app.Activity
import com.privovio.chipkstockholder.model.room.useroperation.Operation
import kotlinx.coroutines.flow.Flow

/**
 * Every call except requestReview takes memberPk, so operations and request events are kept per
 * member.
 */
interface InAppReviewRepository {

    /**
     * 取得好評請求的事件
     */
    fun getShouldRequestInAppReviewEvent(memberPk: Int): Flow<InAppReviewRequest>

    /**
     * 請求好評
     */
    suspend fun requestReview(activity: Activity)

    /**
     * 記錄使用者的[operation]
     */
    suspend fun setUserOperation(operation: Operation, memberPk: Int)

    /**
     * 重置指定的[operation]
     */
    suspend fun resetOperation(operation: Operation, memberPk: Int)
}
