/*
 * Contract for fetching DTNO rows for given stocks, wrapped in a Result.
 */
package com.privovio.publicfeature.calendar.dtno50408019

internal interface Dtno50408019Repository {

    suspend fun getDtnoData(stocks: List<String>): Result<List<ResponseDtno50408019>>
}
