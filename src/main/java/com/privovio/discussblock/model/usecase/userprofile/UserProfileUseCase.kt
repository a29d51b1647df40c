/*
 * Supplies the user's profile as a Flowable stream of UserProfile values.
 */
package com.privovio.discussblock.model.usecase.userprofile

import io.reactivex.Flowable

interface UserProfileUseCase {
    fun getProfile(): Flowable<UserProfile>
}
