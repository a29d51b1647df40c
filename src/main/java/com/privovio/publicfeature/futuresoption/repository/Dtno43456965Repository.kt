/*
 * Suspending source of Dtno43456965 records that reports failure through Result.
 */
package com.privovio.publicfeature.futuresoption.repository

interface Dtno43456965Repository {

    suspend fun getData(): Result<List<Dtno43456965>>

}
