/*
 * Supplies every raw row in one call and takes no id filter.
 */
package com.privovio.publicfeature.stockrate.dtno12917076

interface Dtno12917076Repository {
    suspend fun getData(): Result<List<Dtno12917076>>
}
