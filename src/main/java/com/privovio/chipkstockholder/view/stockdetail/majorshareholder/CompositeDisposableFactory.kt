/*
 * Each invocation builds a new CompositeDisposable, so callers never receive a shared instance.
 */
package com.privovio.chipkstockholder.view.stockdetail.majorshareholder

import io.reactivex.disposables.CompositeDisposable

internal object CompositeDisposableFactory : () -> CompositeDisposable {

    override operator fun invoke() = CompositeDisposable()
}
