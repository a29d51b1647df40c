/*
 * Wraps a fragment as a no-argument function that returns that same instance on each call.
 */
package com.privovio.chipkstockholder.view.stockdetail.voucher

import androidx.fragment.app.Fragment

class FragmentProvider(private val fragment: Fragment) : () -> Fragment {

    override fun invoke(): Fragment {
        return fragment
    }
}
