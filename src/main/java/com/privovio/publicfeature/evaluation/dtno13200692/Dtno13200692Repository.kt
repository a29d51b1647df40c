package com.privovio.publicfeature.evaluation.dtno13200692

/**
 * 預估(DTNo.13200692): every stock's valuation inputs, sorted by stock id.
 */
interface Dtno13200692Repository {

    /**
     * A failure comes back inside the Result.
     */
    suspend fun getData(): Result<List<Dtno13200692>>
}
