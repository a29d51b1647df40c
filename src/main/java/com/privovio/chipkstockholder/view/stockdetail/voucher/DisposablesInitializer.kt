/*
 * Creates a new, empty CompositeDisposable on every call to invoke.
 */
package com.privovio.chipkstockholder.view.stockdetail.voucher

import io.reactivex.disposables.CompositeDisposable

private object DisposablesInitializer : (() -> CompositeDisposable) {
    override fun invoke(): CompositeDisposable = CompositeDisposable()
}
