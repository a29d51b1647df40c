/*
 * Publishes the number of visits over the last seven days as a stream. The count is computed in
 * init and again after each recorded visit, so a new subscriber gets the latest value at once.
 */
package com.privovio.chipkstockholder.model.appvisit

import com.privovio.discussblock.extension.nstCalendar
import com.privovio.discussblock.model.usecase.appvisit.AppVisitUseCase
import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor
import java.util.Calendar
import java.util.concurrent.TimeUnit

class AppVisitUseCaseImpl(
    private val appVisitRepository: AppVisitRepository
) : AppVisitUseCase {
    private val _weeklyVisitCountProcessor = BehaviorProcessor.create<Int>()

    init {
        updateVisitCount()
    }

    override fun getWeeklyVisitCount(): Flowable<Int> {
        return _weeklyVisitCountProcessor
    }

    override fun addVisitCount() {
        appVisitRepository.addVisitCount()
        updateVisitCount()
    }

    private fun updateVisitCount() {
        _weeklyVisitCountProcessor.offer(getLatestWeeklyVisitCount())
    }

    private fun getLatestWeeklyVisitCount(): Int {
        val nstCalendar = nstCalendar.also {
            it[Calendar.HOUR_OF_DAY] = 0
            it[Calendar.MINUTE] = 0
            it[Calendar.SECOND] = 0
            it[Calendar.MILLISECOND] = 0
        }
        // Today's day number minus 6, so the window covers today and the six days before it; if
        // today is day 20000, days 19994 through 20000 are summed.
        val latWeekDays = TimeUnit.MILLISECONDS.toDays(nstCalendar.timeInMillis) - 6
        val data = appVisitRepository.getData().filter { (key, _) ->
            TimeUnit.MILLISECONDS.toDays(key.timeInMillis) >= latWeekDays
        }
        return data.values.sum()
    }
}
