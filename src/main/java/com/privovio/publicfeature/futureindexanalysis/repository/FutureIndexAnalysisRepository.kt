/*
 * Declares the suspending data source whose Result the use case maps.
 */
package com.privovio.publicfeature.futureindexanalysis.repository

internal interface FutureIndexAnalysisRepository {
    suspend fun getData(): Result<List<FutureIndexAnalysis>>
}
