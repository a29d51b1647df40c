/*
 * Wraps a fragment as a no-argument function that returns that same fragment on every call.
 */
package com.privovio.chipkstockholder.view.stockdetail.legalperson

import androidx.fragment.app.Fragment

private class FragmentProvider(
    private val fragment: Fragment
) : (() -> Fragment) {
    override fun invoke(): Fragment {
        return fragment
    }
}
