/*
 * Records review-related user operations for the member held in memberProfileCache, and exposes
 * whether an in-app review should be requested. Each write reads memberPk at call time and runs
 * its repository calls on the io dispatcher. Only the review request itself switches to the main
 * dispatcher, passing the given Activity.
 */
package com.privovio.chipkstockholder.model.inappreview

import android.app.Activity
import com.privovio.chipkstockholder.model.room.useroperation.Operation
import com.privovio.chipkstockholder.model.vo.ImmediateDispatcherProvider
import com.privovio.core.DispatcherProvider
import com.privovio.loginlibrary.util.MemberProfileCache
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow

class InAppReviewUseCaseImpl(
    private val memberProfileCache: MemberProfileCache,
    private val repository: InAppReviewRepository,
    private val dispatcher: DispatcherProvider = ImmediateDispatcherProvider()
) : InAppReviewUseCase {
    override suspend fun openApp() {
        return withContext(dispatcher.io()) {
            repository.setUserOperation(Operation.OPEN_APP, memberProfileCache.data.memberPk)
        }
    }

    override suspend fun leaveStockDetail() {
        return withContext(dispatcher.io()) {
            repository.setUserOperation(
                Operation.LEAVE_STOCK_DETAIL,
                memberProfileCache.data.memberPk
            )
        }
    }

    override suspend fun rejectToReview() {
        withContext(dispatcher.io()) {
            repository.setUserOperation(
                Operation.REJECT_TO_SCORE_APP,
                memberProfileCache.data.memberPk
            )
            // Once the rejection is recorded, the open-app and stock-detail operations are reset
            // for the same member, in that order.
            repository.resetOperation(Operation.OPEN_APP, memberProfileCache.data.memberPk)
            repository.resetOperation(
                Operation.LEAVE_STOCK_DETAIL,
                memberProfileCache.data.memberPk
            )
        }
    }

    override suspend fun acceptToReview() {
        withContext(dispatcher.io()) {
            repository.setUserOperation(
                Operation.ACCEPT_TO_SCORE_APP,
                memberProfileCache.data.memberPk
            )
        }
    }

    /**
     * The getter reads memberPk on every access, so each access builds a new repository flow for
     * the member cached at that moment.
     */
    override val shouldRequestInAppReviewFlow: Flow<InAppReviewRequest>
        get() = repository.getShouldRequestInAppReviewEvent(memberProfileCache.data.memberPk)

    override suspend fun requestInAppReview(activity: Activity) {
        // Unlike the other methods, this one runs on the main dispatcher, since the repository is
        // handed an Activity.
        withContext(dispatcher.main()) {
            repository.requestReview(activity)
        }
    }
}
