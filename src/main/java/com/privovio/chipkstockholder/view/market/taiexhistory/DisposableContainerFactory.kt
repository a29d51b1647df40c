package com.privovio.chipkstockholder.view.market.taiexhistory

import io.reactivex.disposables.CompositeDisposable

/**
 * Factory to create a new [CompositeDisposable].
 */
private object DisposableContainerFactory : (() -> CompositeDisposable) {
    /**
     * Returns a fresh container on every call, so instances are never shared.
     */
    override fun invoke(): CompositeDisposable = CompositeDisposable()
}
