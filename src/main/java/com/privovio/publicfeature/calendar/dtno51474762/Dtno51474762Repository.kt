/*
 * Contract for fetching records for stock identifiers, wrapped in Result.
 */
package com.privovio.publicfeature.calendar.dtno51474762

interface Dtno51474762Repository {
    suspend fun getDtnoData(stocks: List<String>): Result<List<ResponseDtno51474762>>
}
