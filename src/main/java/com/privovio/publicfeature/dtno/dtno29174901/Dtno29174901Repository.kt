package com.privovio.publicfeature.dtno.dtno29174901

/**
 * Loads the rows of DTNo.29174901.
 */
interface Dtno29174901Repository {

    suspend fun getDtnoData(): Result<List<ResponseDtno29174901>>
}
