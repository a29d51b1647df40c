/*
 * Analytics events for the in-app review flow: the review popup appearing, its negative and
 * positive buttons, and the opinion popup's agree and next-time buttons. Each case is a singleton
 * whose name getter returns one private constant, so no event here carries params or varies per
 * call.
 */
package com.privovio.chipkstockholder.view.web.analytics.event

import com.privovio.chipkstockholder.view.web.analytics.AppEvent

sealed class InAppReview : AppEvent {

    companion object {
        private const val IAR_APP_REVIEW_POPUP_FIRST_APPEARED =
            "IAR_InAppReviewPopupFirst_appeared"
        private const val IAR_APP_REVIEW_POPUP_AFTER_FIRST_APPEARED =
            "IAR_InAppReviewPopupAfterFirst_appeared"
        private const val IAR_NEGATIVE_BUTTON_CLICKED =
            "IAR_NegativeButton_clicked"
        private const val IAR_POSITIVE_BUTTON_CLICKED =
            "IAR_PositiveButton_clicked"
        private const val IAR_OPINION_POPUP_AGREE_BUTTON_CLICKED =
            "IAR_OpinionPopupAgreeButton_clicked"
        private const val IAR_OPINION_POPUP_NEXT_TIME_BUTTON_CLICKED =
            "IAR_OpinionPopupNextTimeButton_clicked"
    }

    /**
     * This is sent the first time the review popup shows; InAppReviewPopupAfterFirst is a separate
     * event for later showings, so the caller must track which one applies and pick between them.
     */
    object InAppReviewPopupFirst : InAppReview() {
        override val name: String
            get() = IAR_APP_REVIEW_POPUP_FIRST_APPEARED
    }

    object InAppReviewPopupAfterFirst : InAppReview() {
        override val name: String
            get() = IAR_APP_REVIEW_POPUP_AFTER_FIRST_APPEARED
    }

    object NegativeButton : InAppReview() {
        override val name: String
            get() = IAR_NEGATIVE_BUTTON_CLICKED
    }

    object PositiveButton : InAppReview() {
        override val name: String
            get() = IAR_POSITIVE_BUTTON_CLICKED
    }

    object OpinionPopupAgreeButton : InAppReview() {
        override val name: String
            get() = IAR_OPINION_POPUP_AGREE_BUTTON_CLICKED
    }

    object OpinionPopupNextTimeButton : InAppReview() {
        override val name: String
            get() = IAR_OPINION_POPUP_NEXT_TIME_BUTTON_CLICKED
    }
}
