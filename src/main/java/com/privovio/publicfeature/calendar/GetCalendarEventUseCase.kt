/*
 * Suspending callable turning stock ids into a Result of calendar events.
 */
package com.privovio.publicfeature.calendar

interface GetCalendarEventUseCase {
    suspend operator fun invoke(stockIds: List<String>): Result<List<UseCaseCalendarEvent>>
}
