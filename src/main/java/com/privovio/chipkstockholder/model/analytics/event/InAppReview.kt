/*
 * Defines the in-app review analytics events as singleton subclasses of a sealed AppEvent type.
 * Each carries one constant event name with the IAR_ prefix. Because the base is sealed, a when
 * over InAppReview can be checked for exhaustiveness.
 */
package com.privovio.chipkstockholder.model.analytics.event

import com.privovio.chipkstockholder.model.analytics.AppEvent

sealed class InAppReview : AppEvent {

    object InAppReviewPopupFirst : InAppReview() {
        override val name: String = "IAR_InAppReviewPopupFirst_appeared"
    }

    object InAppReviewPopupAfterFirst : InAppReview() {
        override val name: String = "IAR_InAppReviewPopupAfterFirst_appeared"
    }

    //否定
    object NegativeButton : InAppReview() {
        override val name: String = "IAR_NegativeButton_clicked"
    }

    //肯定
    object PositiveButton : InAppReview() {
        override val name: String = "IAR_PositiveButton_clicked"
    }

    object OpinionPopupAgreeButton : InAppReview() {
        override val name: String = "IAR_OpinionPopupAgreeButton_clicked"
    }

    object OpinionPopupNextTimeButton : InAppReview() {
        override val name: String = "IAR_OpinionPopupNextTimeButton_clicked"
    }

    /**
     * This empty companion gives code a receiver, InAppReview.Companion, on which extension
     * functions can be declared.
     */
    companion object
}
