/*
 * Declares a suspending fetch of analysis records, with any failure carried in Result.
 */
package com.privovio.publicfeature.futureindexanalysis

interface GetFutureIndexAnalysisUseCase {
    suspend fun getData(): Result<List<FutureIndexAnalysis>>
}
