/*
 * Loads the TAIEX history list as a single RxJava Single.
 */
package com.privovio.chipkstockholder.model.taiexhistory

import io.reactivex.Single

interface TaiexHistoryUseCase {

    operator fun invoke(): Single<List<TaiexHistory>>
}
