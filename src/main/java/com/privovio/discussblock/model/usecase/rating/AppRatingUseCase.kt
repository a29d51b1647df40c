package com.privovio.discussblock.model.usecase.rating

import io.reactivex.Flowable

interface AppRatingUseCase {
    /**
     * Whether the user is to be invited to rate the app.
     */
    fun getIsNeedTrigger(): Flowable<Boolean>

    /**
     * Stops the invitation for a while, or for good when [forever].
     */
    fun setDoNotRemindUser(forever: Boolean)
}
