/*
 * Converts one repository upcoming event into the matching use case subclass, copying only its
 * remaining day count; the display label comes from the subclass.
 */
package com.privovio.publicfeature.stockevent.usecase

import com.privovio.publicfeature.stockevent.repository.RepositoryStockEvent
import com.privovio.publicfeature.stockevent.repository.RepositoryStockEventType

/**
 * StockEventUseCaseImpl calls this for each event before filtering by days, so filtering and
 * sorting work on the converted objects.
 */
internal fun RepositoryStockEvent.UpcomingEvent.toUseCaseEvent(): UseCaseStockEvent {
    // This when has no else branch, so it must cover every type value; a new repository type will
    // not compile until it is mapped here.
    return when (type) {
        RepositoryStockEventType.Disposition -> UseCaseStockEvent.Disposition(
            remaining = this.remaining,
        )

        RepositoryStockEventType.MonthlyRevenue -> UseCaseStockEvent.MonthlyRevenue(
            remaining = this.remaining,
        )

        RepositoryStockEventType.FinancialStatement -> UseCaseStockEvent.FinancialStatement(
            remaining = this.remaining,
        )

        // The names differ between layers: ExDividend maps to ExcludeDividend and ExRight maps to
        // ExcludeRight.
        RepositoryStockEventType.ExDividend -> UseCaseStockEvent.ExcludeDividend(
            remaining = this.remaining,
        )

        RepositoryStockEventType.ExRight -> UseCaseStockEvent.ExcludeRight(
            remaining = this.remaining,
        )

        RepositoryStockEventType.InvestorConference -> UseCaseStockEvent.InvestorConference(
            remaining = this.remaining,
        )

        RepositoryStockEventType.ShareholdersMeeting -> UseCaseStockEvent.ShareholdersMeeting(
            remaining = this.remaining,
        )

        RepositoryStockEventType.TransferRegistration -> UseCaseStockEvent.TransferRegistration(
            remaining = this.remaining,
        )

        RepositoryStockEventType.NewShareIssuance -> UseCaseStockEvent.NewShareIssuance(
            remaining = this.remaining,
        )
    }
}
