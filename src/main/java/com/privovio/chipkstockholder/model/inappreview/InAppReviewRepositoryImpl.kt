/*
 * Records per-member user operations in the cache database and turns their counts into a stream
 * that decides whether to show the in-app review prompt. setUserOperation and resetOperation write
 * to or clear the operation table. getShouldRequestInAppReviewEvent reads four operation counts
 * from the same table and folds them into a UserOperationTotal through the combine helpers.
 * determineRequestReviewOrNot then maps that total to Need or None using Remote Config thresholds.
 * requestReview shows the Play review dialog and is separate from that stream.
 */
package com.privovio.chipkstockholder.model.inappreview

import android.app.Activity
import com.privovio.chipkstockholder.firebase.remoteconfig.RemoteConfigKey
import com.privovio.chipkstockholder.firebase.remoteconfig.getString
import com.privovio.chipkstockholder.model.room.CacheDatabase
import com.privovio.chipkstockholder.model.room.useroperation.Operation
import com.privovio.chipkstockholder.model.room.useroperation.UserOperation
import com.privovio.chipkstockholder.model.vo.ImmediateDispatcherProvider
import com.privovio.chipkstockholder.view.web.analytics.AnalyticsLogger
import com.privovio.chipkstockholder.view.web.analytics.event.InAppReview
import com.privovio.core.DispatcherProvider
import com.google.android.play.core.ktx.launchReview
import com.google.android.play.core.ktx.requestReview
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import okhttp3.internal.toLongOrDefault

/**
 * The dispatcher provider is injectable, so the withContext switches below follow whatever
 * provider is passed in, with ImmediateDispatcherProvider as the default.
 */
class InAppReviewRepositoryImpl(
    private val analyticsLogger: AnalyticsLogger,
    private val cacheDatabase: CacheDatabase,
    private val firebaseRemoteConfig: FirebaseRemoteConfig,
    private val dispatcher: DispatcherProvider = ImmediateDispatcherProvider(),
) : InAppReviewRepository {
    override suspend fun requestReview(activity: Activity) {
        // Both the review request and the launch run on the main dispatcher because launchReview
        // opens its dialog over the given activity; launchReview needs the ReviewInfo returned by
        // requestReview, so the two calls must run in this order.
        withContext(dispatcher.main()) {
            val manager = ReviewManagerFactory.create(activity)
            val result = manager.requestReview()
            manager.launchReview(
                activity = activity,
                reviewInfo = result
            )
        }
    }

    override suspend fun setUserOperation(
        operation: Operation,
        memberPk: Int
    ) {
        // Each call inserts one UserOperation row, so the count flows read in
        // getShouldRequestInAppReviewEvent grow by one for this member and operation.
        withContext(dispatcher.io()) {
            cacheDatabase.userOperationDao()
                .insert(
                    UserOperation(
                        memberPk = memberPk,
                        operation = operation
                    )
                )
        }
    }

    override suspend fun resetOperation(operation: Operation, memberPk: Int) {
        // Clears only rows matching both the operation and the member, so the counts for other
        // operations and members stay as they are.
        withContext(dispatcher.io()) {
            cacheDatabase.userOperationDao()
                .clearTargetOperationByMemberPk(
                    target = operation,
                    memberPk = memberPk
                )
        }
    }

    override fun getShouldRequestInAppReviewEvent(memberPk: Int): Flow<InAppReviewRequest> {
        val userOperationDao = cacheDatabase.userOperationDao()
        // Each count flow is filtered by distinctUntilChanged, so an emission that repeats the
        // previous count does not trigger another combine step.
        val userAppOpenCountFlow: Flow<Long> =
            userOperationDao
                .getTargetOperationCountByMemberPk(
                    target = Operation.OPEN_APP,
                    memberPk = memberPk
                )
                .distinctUntilChanged()

        val userRejectToReview: Flow<Long> =
            userOperationDao
                .getTargetOperationCountByMemberPk(
                    target = Operation.REJECT_TO_SCORE_APP,
                    memberPk = memberPk
                )
                .distinctUntilChanged()

        val userLeaveStockDetail: Flow<Long> =
            userOperationDao
                .getTargetOperationCountByMemberPk(
                    target = Operation.LEAVE_STOCK_DETAIL,
                    memberPk = memberPk
                )
                .distinctUntilChanged()

        val userAcceptToReview: Flow<Long> =
            userOperationDao
                .getTargetOperationCountByMemberPk(
                    target = Operation.ACCEPT_TO_SCORE_APP,
                    memberPk = memberPk
                )
                .distinctUntilChanged()

        // The flowOf seed emits a single zeroed total, and each combine replaces one field with
        // the latest value from its count flow. Nothing is emitted until every count flow has
        // produced a value. The combine and map stages run on Dispatchers.Default through flowOn.
        // The final distinctUntilChanged passes only changes between Need and None downstream.
        return flowOf(UserOperationTotal(0L, 0L, 0L, 0L))
            .combine(
                flow = userAppOpenCountFlow,
                transform = ::combineAppOpenCount
            )
            .combine(
                flow = userRejectToReview,
                transform = ::combineRejectToReviewCount
            )
            .combine(
                flow = userAcceptToReview,
                transform = ::combineAcceptReviewCount
            )
            .combine(
                flow = userLeaveStockDetail,
                transform = ::combineLeaveStockDetailCount
            )
            .map(::determineRequestReviewOrNot)
            .flowOn(Dispatchers.Default)
            .distinctUntilChanged()
    }

    /**
     * This helper and the three below it each copy the incoming total with a single field replaced
     * and leave the other fields untouched.
     */
    internal suspend fun combineAppOpenCount(
        userOperationTotal: UserOperationTotal,
        appOpenCount: Long
    ): UserOperationTotal = withContext(dispatcher.compute()) {
        userOperationTotal.copy(openApp = appOpenCount)
    }

    internal suspend fun combineRejectToReviewCount(
        userOperationTotal: UserOperationTotal,
        userRejectToReviewCount: Long
    ): UserOperationTotal = withContext(dispatcher.compute()) {
        userOperationTotal.copy(rejectToReview = userRejectToReviewCount)
    }

    internal suspend fun combineAcceptReviewCount(
        userOperationTotal: UserOperationTotal,
        userAcceptToReviewCount: Long
    ): UserOperationTotal = withContext(dispatcher.compute()) {
        userOperationTotal.copy(acceptToReview = userAcceptToReviewCount)
    }

    internal suspend fun combineLeaveStockDetailCount(
        userOperationTotal: UserOperationTotal,
        leaveStockDetailCount: Long
    ): UserOperationTotal = withContext(dispatcher.compute()) {
        userOperationTotal.copy(leaveStockDetail = leaveStockDetailCount)
    }

    internal fun determineRequestReviewOrNot(userOperationTotal: UserOperationTotal): InAppReviewRequest {
        // If the Remote Config string does not parse as a Long, the thresholds fall back to 2 for
        // members who have never rejected and 30 for members who have.
        val goal1 = firebaseRemoteConfig.getString(RemoteConfigKey.IARGoal1).toLongOrDefault(2L)
        val goal2 = firebaseRemoteConfig.getString(RemoteConfigKey.IARGoal2).toLongOrDefault(30L)

        // 經過使用者點過同意評分，不再請求評分
        if (userOperationTotal.acceptToReview >= 1) {
            // Accepting once blocks the prompt for good, whatever the other counts are.
            return InAppReviewRequest.None
        }

        // 未拒絕過評分時以 IARGoal1 為離開個股詳細頁次數門檻，拒絕過則改用 IARGoal2
        if (userOperationTotal.rejectToReview == 0L) {
            // For example, with rejectToReview 0, leaveStockDetail 2 and goal1 2, the check passes
            // and execution continues to logging.
            if (userOperationTotal.leaveStockDetail >= goal1) {
            } else {
                return InAppReviewRequest.None
            }
        } else {
            // For example, with rejectToReview 1, leaveStockDetail 29 and goal2 30, the check
            // fails and the method returns None.
            if (userOperationTotal.leaveStockDetail >= goal2) {
            } else {
                return InAppReviewRequest.None
            }
        }

        // Logging happens inside the map on every evaluation that reaches this point, which is
        // before the final distinctUntilChanged, so a repeated Need result is logged again even
        // though it is not emitted downstream.
        if (userOperationTotal.rejectToReview == 0L) {
            analyticsLogger.logEvent(
                event = InAppReview.InAppReviewPopupFirst
            )
        } else {
            analyticsLogger.logEvent(
                event = InAppReview.InAppReviewPopupAfterFirst
            )
        }
        // Need is returned only when there has been no acceptance and the stock-detail leave count
        // has reached the threshold that applies.
        return InAppReviewRequest.Need
    }
}
