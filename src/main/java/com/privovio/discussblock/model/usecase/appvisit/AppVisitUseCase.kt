package com.privovio.discussblock.model.usecase.appvisit

import io.reactivex.Flowable

interface AppVisitUseCase {
    /**
     * The app visits of the last seven days.
     */
    fun getWeeklyVisitCount(): Flowable<Int>

    fun addVisitCount()
}
