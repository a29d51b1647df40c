package com.privovio.chipkstockholder.view.stockdetail.legalperson

import io.reactivex.disposables.CompositeDisposable

/**
 * 建立 [CompositeDisposable]
 */
internal val DisposablesProvider = {
    CompositeDisposable()
}
