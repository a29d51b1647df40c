/*
 * Supplies a new VoucherFragment on every call, acting as one tab's page factory.
 */
package com.privovio.chipkstockholder.view.stockdetail

import androidx.fragment.app.Fragment

import com.privovio.chipkstockholder.view.stockdetail.voucher.VoucherFragment

internal object VoucherTabFactory : () -> Fragment {
    override fun invoke(): Fragment {
        return VoucherFragment.newInstance()
    }
}
