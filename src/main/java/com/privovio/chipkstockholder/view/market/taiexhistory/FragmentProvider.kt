/*
 * Function object that returns the same Fragment it was constructed with.
 */
package com.privovio.chipkstockholder.view.market.taiexhistory

import androidx.fragment.app.Fragment

private class FragmentProvider(
    private val fragment: Fragment
) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
